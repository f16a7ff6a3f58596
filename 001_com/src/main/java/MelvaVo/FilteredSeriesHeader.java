/*
 * A DicomSeriesHeader built from a list of DICOM objects whose object lookups go through a filter
 * chain: the shared strippers, then a SeriesHeaderUpdater that takes this header as its source.
 * Each lookup resolves the UID to an ImageId in this header and points the updater at it before
 * delegating to the wrapped provider. An unknown UID yields null.
 */
package MelvaVo;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.google.common.collect.Lists;
import com.syrobex.lib.dicomtools.DefaultDicomObjectSupplier;
import com.syrobex.lib.dicomtools.DicomObjectFilter;
import com.syrobex.lib.dicomtools.DicomObjectProvider;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.DicomSeriesHeader;

import java.util.Collection;
import java.util.List;

final class FilteredSeriesHeader extends DicomSeriesHeader
{

    private final SeriesHeaderUpdater sliceFilter;
    private final DicomObjectProvider objectProvider;

    FilteredSeriesHeader(List list, DicomObjectProvider dicomobjectprovider)
        throws DicomException
    {
        super(DefaultDicomObjectSupplier.transform(list));
        // Runs after super(), so getSeriesModality can already read the header built from the
        // transformed list.
        sliceFilter = createSliceFilter();
        List list1 = Lists.newArrayList();
        FilteredDicomObjectProvider.addStrippers(list1);
        list1.add(sliceFilter);
        objectProvider = new DicomObjectFilter(dicomobjectprovider, list1);
    }

    @Override
    public DicomObject getDicomObjectByUid(String s)
    {
        ImageId imageid = findImageId(s, -1);
        if(imageid == null)
        {
            return null;
        } else
        {
            // The updater remembers this image until the next lookup, so it must be set before the
            // wrapped provider is queried.
            sliceFilter.setImageId(imageid);
            return objectProvider.getDicomObjectByUid(s);
        }
    }

    /**
     * getFilteredTags builds a new HashSet on each call, so the eight extra tags added here change
     * only this updater's set. Because it is a set, a tag that is already listed (such as 426 or
     * 63 from the base list) is not counted twice.
     */
    private SeriesHeaderUpdater createSliceFilter()
    {
        Collection collection = ResliceSeriesHeader.getFilteredTags(getSeriesModality());
        collection.add(new Integer(425));
        collection.add(new Integer(426));
        collection.add(new Integer(63));
        collection.add(new Integer(430));
        collection.add(new Integer(487));
        collection.add(new Integer(488));
        collection.add(new Integer(489));
        collection.add(new Integer(490));
        return new SeriesHeaderUpdater(this, collection);
    }
}
