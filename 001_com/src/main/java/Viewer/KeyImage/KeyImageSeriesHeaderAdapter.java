/*
 * Presents the reader's list of PR DICOM objects as a series header, with one image per object in
 * list order. Element values, display shutters and lookups by SOP instance UID are read straight
 * from the objects; pixel shift and percentiles are not available. addSopInstance appends a new
 * object to the shared list unless its SOP instance UID is already known.
 */
package Viewer.KeyImage;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.datamodels.dicom.SeriesType;
import com.syrobex.lib.dicomtools.DicomObjectProvider;
import com.syrobex.lib.dicomtools.DicomObjectValueAccessor;
import com.syrobex.lib.imaging.DisplayShutter;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.AbstractSeriesHeader;
import com.syrobex.lib.imaging.series.DicomSeriesHeader;
import com.syrobex.lib.imaging.series.SeriesHeaderMissingValueException;

import java.util.Collections;
import java.util.List;

/**
 * Provides an adapter for a series of key image DICOM objects.
 */
class KeyImageSeriesHeaderAdapter extends AbstractSeriesHeader implements DicomObjectProvider
{
    final KeyImageSeriesReader series;

    KeyImageSeriesHeaderAdapter(KeyImageSeriesReader series)
    {
        this.series = series;
    }

    @Override
    public int getNumberOfImages()
    {
        return series.dicomObjects.size();
    }

    @Override
    public int getImagePixelValueShift(int index) throws SeriesHeaderMissingValueException
    {
        throw new SeriesHeaderMissingValueException("not implemented");
    }

    @Override
    public int getImageFrameNumber(int index) throws SeriesHeaderMissingValueException
    {
        // Every image reports frame 0.
        return 0;
    }

    @Override
    public boolean hasImagePercentile(int index, String percentile)
    {
        return false;
    }

    @Override
    public double getImagePercentile(int index, String percentile) throws SeriesHeaderMissingValueException
    {
        throw new SeriesHeaderMissingValueException("not implemented");
    }

    @Override
    public DisplayShutter getImageDisplayShutter(int index)
    {
        return DicomSeriesHeader.getImageDisplayShutter((DicomObject)series.dicomObjects.get(index));
    }

    @Override
    public Object getElementValue(int imageIndex, int elementId)
    {
        // An index of -1 reads from the first object, so series-level values come from object 0.
        if (imageIndex == -1) {
            imageIndex = 0;
        }
        return DicomSeriesHeader.getElementValue(
            new DicomObjectValueAccessor((DicomObject)series.dicomObjects.get(imageIndex)), elementId);
    }

    @Override
    public DicomObject getDicomObjectByUid(String sopInstanceUid)
    {
        return DicomSeriesHeader.getDicomObjectByUid(series.dicomObjects, sopInstanceUid);
    }

    @Override
    public synchronized List addSopInstance(DicomObject object)
    {
        // The persistent id map is updated before it is searched by SOP instance UID.
        updatePersistentImageIdMap();
        try {
            ImageId existingImage = findImageId(object.getS(63), -1);
            if (existingImage != null) {
                // Already present: nothing is added and no new id is returned.
                return Collections.emptyList();
            }
        } catch (DicomException e) {
            // An object whose UID cannot be read is dropped in the same way.
            return Collections.emptyList();
        }
        series.dicomObjects.add(object);
        // The new object is last in the list, so its id is at index size - 1; with 3 objects after
        // appending, that is index 2.
        return Collections.singletonList(getImageId(series.dicomObjects.size() - 1));
    }

    @Override
    public SeriesType getSeriesType()
    {
        return SeriesType.IMS_KEY_IMAGE;
    }
}
