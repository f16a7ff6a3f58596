/*
 * Builds a capture series of copied slices from a viewer stack: each getSliceImage call turns the
 * requested image into a filtered DicomObject and adds it, with its pixels, to one SeriesDataset.
 * The first call, and any call after reset or after the source series changes, creates the dataset
 * from a FilteredSeriesHeader and a fresh filter list that renumbers instances, sets new UIDs and
 * sets a description. Later calls append to it. Pixel values are shifted from the source encoding
 * to the capture's, and each returned image adds a view reference to the capture series.
 */
package MelvaVo;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.SeriesDataset;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.google.common.collect.Lists;
import com.syrobex.lib.dicomtools.DicomObjectProvider;
import com.syrobex.lib.dicomtools.DicomObjectValueAccessor;
import com.syrobex.lib.dicomtools.InstanceNumberUpdater;
import com.syrobex.lib.dicomtools.InstanceUidUpdater;
import com.syrobex.lib.dicomtools.StringAttributeUpdater;
import com.syrobex.lib.dicomtools.Uid;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.DicomSeriesHeader;
import com.syrobex.lib.imaging.series.SeriesHeaderUtils;

import java.util.Collections;
import java.util.List;

public class ResliceDatasetBuilder
    implements Viewer.Imaging.Dataset.BufferFactory
{
    /**
     * Store in which each new capture dataset is created.
     */
    private final DatasetStore sourceProvider;
    /**
     * Gives the DICOM view of a viewer dataset. It supplies both the series UID that keys a
     * capture and the provider that the capture header reads from.
     */
    private final DatasetDicomAdapter sourceFactory;
    /**
     * Filters that every object built for the current capture gets; cleared and refilled only when
     * a new capture starts.
     */
    private List filterList;
    /**
     * Null before the first capture and after reset; otherwise holds every image captured so far
     * from the series named by sourceSeriesUid.
     */
    private SeriesDataset captureDataset;
    private String sourceSeriesUid;

    public ResliceDatasetBuilder(DatasetStore datasetstore, DatasetDicomAdapter datasetdicomadapter)
    {
        filterList = Lists.newArrayList();
        captureDataset = null;
        sourceSeriesUid = null;
        sourceProvider = datasetstore;
        sourceFactory = datasetdicomadapter;
    }

    @Override
    public Viewer.Imaging.Dataset.SeriesImage getSliceImage(Viewer.Imaging.SliceDisplay.ViewerStack viewerstack, ImageId imageid)
    {
        ImageDataset imagedataset = viewerstack.getDataset().getDatasetFor(imageid);
        // With no capture yet, sourceSeriesUid is null, equals returns false and reset does
        // nothing. A different series ends the current capture, so two series never share one
        // capture dataset.
        if(!getSeriesUid(imagedataset).equals(sourceSeriesUid))
            reset();
        ImageId imageid1;
        try
        {
            // Appends when a capture exists, otherwise creates one; both paths leave
            // captureDataset non-null for the lines below.
            imageid1 = ((ImageId) (captureDataset != null ? ((Object) (appendToCapture(viewerstack, imageid))) : ((Object) (createCapture(viewerstack, imageid)))));
        }
        catch(DicomException dicomexception)
        {
            throw new IllegalStateException("Failed to create a DicomObject for " + ((Object) (imagedataset)) + ": " + ((Object) (dicomexception)));
        }
        // One reference is added per returned image, while reset removes only one, however many
        // images were returned.
        captureDataset.getSeries().addViewReference();
        return new Viewer.Imaging.Dataset.SeriesImage(captureDataset, imageid1);
    }

    public void reset()
    {
        // After the first call, repeated calls do nothing because captureDataset is already null.
        if(captureDataset != null)
        {
            captureDataset.getSeries().removeViewReference();
            captureDataset = null;
        }
    }

    private ImageId createCapture(Viewer.Imaging.SliceDisplay.ViewerStack viewerstack, ImageId imageid)
        throws DicomException
    {
        Viewer.Imaging.Dataset.ImageDataset imagedataset = viewerstack.getDataset();
        // Filters from an earlier capture are dropped. Uid.getRandomUid() runs once here, so every
        // image appended to this capture shares that value.
        filterList.clear();
        filterList.add(new InstanceNumberUpdater());
        filterList.add(new InstanceUidUpdater(imagedataset.getSeriesHeader().getStudyInstanceUid(), Uid.getRandomUid(), true));
        filterList.add(new StringAttributeUpdater(97, "MPR auxiliary images"));
        DicomSeriesHeader dicomseriesheader = createHeader(viewerstack, imageid);
        captureDataset = SeriesDataset.create(sourceProvider, dicomseriesheader);
        // A header built from one DicomObject must give exactly one image; this is only checked
        // when assertions are enabled.
        assert captureDataset.getImageCount() == 1;
        // Recorded so the next getSliceImage call can tell whether the source series has changed.
        sourceSeriesUid = getSeriesUid(imagedataset);
        ImageId imageid1 = captureDataset.getFirstImageId();
        copyPixels(imagedataset, imageid, imageid1);
        return imageid1;
    }

    private String getSeriesUid(Viewer.Imaging.Dataset.ImageDataset imagedataset)
    {
        return sourceFactory.toDataset(imagedataset).getSeriesHeader().getSeriesInstanceUid();
    }

    private DicomSeriesHeader createHeader(Viewer.Imaging.SliceDisplay.ViewerStack viewerstack, ImageId imageid)
        throws DicomException
    {
        Viewer.Imaging.Dataset.ImageDataset imagedataset = viewerstack.getDataset();
        DicomObject dicomobject = createDicomObject(viewerstack, imageid);
        // The header holds only the new object, but its own lookups go to the source dataset's
        // DICOM provider through FilteredSeriesHeader's chain.
        return new FilteredSeriesHeader(Collections.singletonList(dicomobject), sourceFactory.getDicomProvider(imagedataset));
    }

    private ImageId appendToCapture(Viewer.Imaging.SliceDisplay.ViewerStack viewerstack, ImageId imageid)
        throws DicomException
    {
        DicomObject dicomobject = createDicomObject(viewerstack, imageid);
        // addDicomImage reports failure with null, which becomes an exception, so no image without
        // pixels is returned.
        ImageId imageid1 = captureDataset.addDicomImage(dicomobject);
        if(imageid1 == null)
        {
            throw new IllegalStateException("Failed to add new referenced image to reslice image capture dataset");
        } else
        {
            copyPixels(viewerstack.getDataset(), imageid, imageid1);
            return imageid1;
        }
    }

    private DicomObject createDicomObject(Viewer.Imaging.SliceDisplay.ViewerStack viewerstack, ImageId imageid)
        throws DicomException
    {
        String s = viewerstack.getDataset().getSeriesHeader().getImageSopInstanceUid(imageid);
        // A new provider wraps only the object built for this image, then is queried by the
        // image's SOP instance UID so FilteredDicomObjectProvider can map it back to an ImageId.
        return createProvider(viewerstack, imageid).getDicomObjectByUid(s);
    }

    private DicomObjectProvider createProvider(Viewer.Imaging.SliceDisplay.ViewerStack viewerstack, ImageId imageid)
        throws DicomException
    {
        Viewer.Imaging.Dataset.ImageDataset imagedataset = viewerstack.getDataset();
        ImageObjectBuilder imageobjectbuilder = ImageObjectBuilder.createFromSeries(imagedataset.getSeries(), imageid);
        // The stack's renderer acts as the display state for window-level updates, and filterList
        // is appended after the built-in filters.
        return new FilteredDicomObjectProvider(imagedataset.getSeriesHeader(), DicomObjectSource.forDicomObject(imageobjectbuilder.buildObject(false)), viewerstack.getRenderer(), filterList);
    }

    private void copyPixels(Viewer.Imaging.Dataset.ImageDataset imagedataset, ImageId imageid, ImageId imageid1)
    {
        Viewer.Imaging.Dataset.VolumeImageBuffer volumeimagebuffer = imagedataset.getImageBuffer(imageid);
        // The whole source buffer is read into one short per pixel, sized by the buffer.
        short aword0[] = new short[volumeimagebuffer.size()];
        volumeimagebuffer.readAllPixelValues(aword0);
        int i1 = computePixelValueShift(new Viewer.Imaging.Dataset.SeriesImage(imagedataset, imageid), new Viewer.Imaging.Dataset.SeriesImage(captureDataset, imageid1));
        // The shift is applied to the copy before it is written; statistics are then copied from
        // the source unchanged.
        shiftPixels(i1, aword0);
        Viewer.Imaging.Dataset.VolumeImageBuffer volumeimagebuffer1 = captureDataset.getImageBuffer(imageid1);
        volumeimagebuffer1.setImagePixels(aword0, 0, aword0.length, 1);
        volumeimagebuffer1.getStatistics().copyFrom(volumeimagebuffer.getStatistics());
    }

    private void shiftPixels(int i1, short aword0[])
    {
        // A zero shift leaves the array as read.
        if(i1 == 0)
            return;
        for(int j1 = 0; j1 < aword0.length; j1++)
        {
            // Each value is read unsigned (0 to 65535), shifted, and cut back to 16 bits, so
            // results wrap modulo 65536: 65530 shifted by 10 gives 65540, stored as 4.
            int k1 = aword0[j1] & 0xffff;
            k1 += i1;
            aword0[j1] = (short)k1;
        }

    }

    private static int computePixelValueShift(Viewer.Imaging.Dataset.SeriesImage seriesimage, Viewer.Imaging.Dataset.SeriesImage seriesimage1)
    {
        int i1 = SeriesHeaderUtils.getPixelValueShift(seriesimage.getSeries().getSeriesHeader(), seriesimage.getImageId());
        int j1 = DicomObjectValueAccessor.getPixelValueShift(seriesimage1.getSeries().getSeriesHeader().getValueAccessor(seriesimage1.getImageId()));
        // Capture shift minus source shift: a source shift of 1024 and a capture shift of 0 give
        // -1024, lowering every stored value by 1024.
        return j1 - i1;
    }

}
