/*
 * Wraps another DicomObjectProvider so that every object it returns passes through a chain of
 * filters. The chain runs in this order: the two shared strippers, a SeriesHeaderUpdater for the
 * tags ResliceSeriesHeader filters for this series' modality, a WindowLevelUpdater fed from the
 * display state, and then the caller's filters. Before each lookup, the UID is resolved to an
 * ImageId in the series header. Both updaters are pointed at that image, so the values they write
 * match it.
 */
package MelvaVo;

import Viewer.Imaging.SliceDisplay.DisplayState;

import com.archimed.dicom.DicomObject;
import com.syrobex.lib.dicomtools.DicomAttributeStripper;
import com.syrobex.lib.dicomtools.DicomObjectFilter;
import com.syrobex.lib.dicomtools.DicomObjectProvider;
import com.syrobex.lib.dicomtools.PrivateGroupStripper;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;

import java.util.ArrayList;
import java.util.List;

public class FilteredDicomObjectProvider implements DicomObjectProvider
{
    private final SeriesHeader seriesHeader;
    private final SeriesHeaderUpdater seriesDataHandler;
    private final WindowLevelUpdater sliceStateFilter;
    private final DicomObjectFilter objectFilter;

    public FilteredDicomObjectProvider(SeriesHeader seriesheader, DicomObjectProvider dicomobjectprovider, DisplayState displaystate, List list)
    {
        seriesHeader = seriesheader;
        seriesDataHandler = new SeriesHeaderUpdater(seriesHeader, ResliceSeriesHeader.getFilteredTags(seriesHeader.getSeriesModality()));
        sliceStateFilter = new WindowLevelUpdater(displaystate);
        // The fixed filters go in first and the caller's list is appended last, so caller filters
        // see objects the built-in ones have already changed.
        List list1 = new ArrayList();
        addStrippers(list1);
        list1.add(seriesDataHandler);
        list1.add(sliceStateFilter);
        list1.addAll(list);
        objectFilter = new DicomObjectFilter(dicomobjectprovider, list1);
    }

    /**
     * Appends the same two strippers that FilteredSeriesHeader puts at the head of its own chain,
     * so both chains start alike.
     */
    public static void addStrippers(List list)
    {
        list.add(new PrivateGroupStripper(true));
        list.add(new DicomAttributeStripper(123));
    }

    @Override
    public DicomObject getDicomObjectByUid(String s)
    {
        ImageId imageid = seriesHeader.findImageId(s, -1);
        // An unknown UID returns null before either updater is touched, so they keep the image
        // from the previous lookup.
        if(imageid == null)
        {
            return null;
        } else
        {
            // The updaters keep the current image as field state, so they must be set before the
            // filter runs on this UID.
            seriesDataHandler.setImageId(imageid);
            sliceStateFilter.setImageId(imageid);
            return objectFilter.getDicomObjectByUid(s);
        }
    }
}
