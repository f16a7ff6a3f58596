/*
 * Predicate that accepts a DataModel whose Modality property is the structured-report modality, as
 * tested by StructuredReportFeature.isStructuredReport.
 */
package MelvaVo;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;

import org.apache.commons.collections.Predicate;

final class SrModalityPredicate implements Predicate {
    @Override
    public boolean evaluate(Object object) {
        DataModel dm = (DataModel) object;

        String modality = (String) dm.getProperty(DicomAttribute.Modality);
        return StructuredReportFeature.isStructuredReport(modality);
    }
}
