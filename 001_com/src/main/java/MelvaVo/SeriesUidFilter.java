/*
 * Guava predicate that accepts data models whose SeriesInstanceUID property is in the given set;
 * the set is held by reference, so later changes to it affect matching.
 */
package MelvaVo;

import com.google.common.base.Predicate;
import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;

import java.util.Set;

final class SeriesUidFilter implements Predicate {
    final Set uids;

    SeriesUidFilter(Set seriesUids) {
        uids = seriesUids;
    }

    public boolean matchesSeriesUid(DataModel dataModel) {
        return uids.contains(dataModel.getProperty(DicomAttribute.SeriesInstanceUID));

    }

    public boolean apply(Object input) {
        return matchesSeriesUid((DataModel) input);
    }

}
