package com.syrobex.datamodels.dicom.srtemplates;

import com.syrobex.datamodels.dicom.sr.RelationshipType;
import com.syrobex.datamodels.dicom.sr.ValueType;
import com.syrobex.datamodels.dicom.sr.template.DefaultSrTemplate;
import com.syrobex.datamodels.dicom.sr.template.RequirementType;
import com.syrobex.datamodels.dicom.sr.template.SrTemplateInstance;
import com.syrobex.datamodels.dicom.sr.template.SrTemplateUtils;
import com.syrobex.datamodels.dicom.sr.template.ValueMultiplicity;

import java.util.Collections;
import java.util.List;

/**
 * TID 4015 CAD Detections Performed: the detection algorithms attempted, grouped into those that
 * succeeded and those that failed (each a TID 4017 instance).
 */
public class CadDetectionsPerformedTemplate extends DefaultSrTemplate {
    private static final int SUCCESSFUL = 1;
    private static final int SUCCESSFUL_DETECTION = 2;
    private static final int FAILED = 3;
    private static final int FAILED_DETECTION = 4;

    public static final CadDetectionsPerformedTemplate CadDetectionsPerformed = new CadDetectionsPerformedTemplate();

    private CadDetectionsPerformedTemplate() {
        super("4015", "CAD Detections Performed",
                SrTemplateUtils.item(SUCCESSFUL, 1, RelationshipType.INFERRED_FROM, ValueType.CONTAINER,
                        SrTemplateCodes.SuccessfulDetections, ValueMultiplicity.ONE,
                        RequirementType.MandatoryConditional,
                        SrTemplateUtils.template(SUCCESSFUL_DETECTION, 2, RelationshipType.CONTAINS,
                                SrTemplateUtils.SrTemplateInclude.INCLUDE,
                                CadDetectionPerformedTemplate.CadDetectionPerformed, ValueMultiplicity.ONE_TO_N,
                                RequirementType.Mandatory)),
                SrTemplateUtils.item(FAILED, 1, RelationshipType.INFERRED_FROM, ValueType.CONTAINER,
                        SrTemplateCodes.FailedDetections, ValueMultiplicity.ONE, RequirementType.MandatoryConditional,
                        SrTemplateUtils.template(FAILED_DETECTION, 2, RelationshipType.CONTAINS,
                                SrTemplateUtils.SrTemplateInclude.INCLUDE,
                                CadDetectionPerformedTemplate.CadDetectionPerformed, ValueMultiplicity.ONE_TO_N,
                                RequirementType.Mandatory)));
    }

    /**
     * @param instance the detections performed; null when the document lists none (detection not
     * attempted)
     * @return the TID 4017 instances of the successful detections
     */
    public List getSuccessfulDetections(SrTemplateInstance instance) {
        return instance == null ? Collections.EMPTY_LIST : instance.getSubTemplateInstances(SUCCESSFUL_DETECTION);
    }

    /**
     * @param instance the detections performed; null when the document lists none
     * @return the TID 4017 instances of the failed detections
     */
    public List getFailedDetections(SrTemplateInstance instance) {
        return instance == null ? Collections.EMPTY_LIST : instance.getSubTemplateInstances(FAILED_DETECTION);
    }
}
