package com.syrobex.datamodels.dicom.srtemplates;

import com.syrobex.datamodels.dicom.CodeSequence;
import com.syrobex.datamodels.dicom.sr.RelationshipType;
import com.syrobex.datamodels.dicom.sr.ValueType;
import com.syrobex.datamodels.dicom.sr.template.DefaultSrTemplate;
import com.syrobex.datamodels.dicom.sr.template.RequirementType;
import com.syrobex.datamodels.dicom.sr.template.SrTemplateInstance;
import com.syrobex.datamodels.dicom.sr.template.SrTemplateUtils;
import com.syrobex.datamodels.dicom.sr.template.ValueMultiplicity;

import java.util.ArrayList;
import java.util.List;

/**
 * TID 4017 CAD Detection Performed: one detection algorithm that was run, with its identification,
 * its operating points and the images it ran on.
 */
public class CadDetectionPerformedTemplate extends DefaultSrTemplate {
    private static final int DETECTION_PERFORMED = 1;
    private static final int ALGORITHM_IDENTIFICATION = 2;
    private static final int OPERATING_POINTS = 3;
    private static final int IMAGE_BY_REFERENCE = 4;
    private static final int IMAGE = 5;

    public static final CadDetectionPerformedTemplate CadDetectionPerformed = new CadDetectionPerformedTemplate();

    private CadDetectionPerformedTemplate() {
        super("4017", "CAD Detection Performed",
                SrTemplateUtils.item(DETECTION_PERFORMED, 1, RelationshipType.CONTAINS, ValueType.CODE,
                        SrTemplateCodes.DetectionPerformed, ValueMultiplicity.ONE, RequirementType.Mandatory,
                        SrTemplateUtils.template(ALGORITHM_IDENTIFICATION, 2, RelationshipType.HAS_PROPERTIES,
                                SrTemplateUtils.SrTemplateInclude.INCLUDE,
                                CadAlgorithmIdentificationTemplate.CadAlgorithmIdentification, ValueMultiplicity.ONE,
                                RequirementType.Mandatory),
                        SrTemplateUtils.template(OPERATING_POINTS, 2, RelationshipType.HAS_PROPERTIES,
                                SrTemplateUtils.SrTemplateInclude.INCLUDE,
                                CadOperatingPointsTemplate.CadOperatingPoints, ValueMultiplicity.ONE,
                                RequirementType.UserOption),
                        SrTemplateItems.image(IMAGE_BY_REFERENCE, 2, RelationshipType.R_HAS_PROPERTIES,
                                ValueMultiplicity.ONE_TO_N),
                        SrTemplateItems.image(IMAGE, 2, RelationshipType.HAS_PROPERTIES, ValueMultiplicity.ONE_TO_N)));
    }

    /**
     * @return the kind of detection that was run, for example a calcification cluster detection
     */
    public CodeSequence getDetectionPerformed(SrTemplateInstance instance) {
        return SrTemplateUtils.getCodeSequence(instance, DETECTION_PERFORMED);
    }

    public SrTemplateInstance getAlgorithmIdentification(SrTemplateInstance instance) {
        return SrTemplateUtils.getSubTemplateInstance(instance, ALGORITHM_IDENTIFICATION);
    }

    /**
     * @return null when the detection gives no operating points
     */
    public SrTemplateInstance getOperatingPoints(SrTemplateInstance instance) {
        return SrTemplateUtils.getSubTemplateInstance(instance, OPERATING_POINTS);
    }

    /**
     * @return the identifiers of the images the detection ran on: those referenced in the Image
     * Library first, then those given by value
     */
    public List getReferencedImageIdentifiers(SrTemplateInstance instance) {
        List identifiers = new ArrayList(SrTemplateUtils.getRReferencedImageIdentifiers(instance, IMAGE_BY_REFERENCE));
        identifiers.addAll(SrTemplateUtils.getReferencedImageIdentifiers(instance, IMAGE));
        return identifiers;
    }
}
