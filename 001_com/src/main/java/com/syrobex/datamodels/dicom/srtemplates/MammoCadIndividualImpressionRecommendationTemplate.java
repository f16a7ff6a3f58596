/*
 * Declares an impression container that holds, one level down, a mandatory rendering intent, an
 * optional included body, and repeated included composite features and single image findings.
 * Getters read the rendering intent as a code and return the two repeated rows as lists of
 * sub-template instances. Those instances are then read with MammoCadCompositeFeatureTemplate and
 * MammoCadSingleImageFindingTemplate.
 */
package com.syrobex.datamodels.dicom.srtemplates;

import com.syrobex.datamodels.dicom.CodeSequence;
import com.syrobex.datamodels.dicom.sr.RelationshipType;
import com.syrobex.datamodels.dicom.sr.ValueType;
import com.syrobex.datamodels.dicom.sr.template.DefaultSrTemplate;
import com.syrobex.datamodels.dicom.sr.template.RequirementType;
import com.syrobex.datamodels.dicom.sr.template.SrTemplateInstance;
import com.syrobex.datamodels.dicom.sr.template.SrTemplateUtils;
import com.syrobex.datamodels.dicom.sr.template.ValueMultiplicity;

import java.util.List;

/**
 * TID 4003 Mammography CAD Individual Impression/Recommendation: the impression on one lesion or
 * object, with the composite features and single image findings it rests on.
 */
public class MammoCadIndividualImpressionRecommendationTemplate extends DefaultSrTemplate {
    private static final int INDIVIDUAL_IMPRESSION_RECOMMENDATION = 1;
    private static final int RENDERING_INTENT = 2;
    private static final int BODY = 3;
    private static final int COMPOSITE_FEATURES = 4;
    private static final int SINGLE_IMAGE_FINDINGS = 5;

    /**
     * Created once at class load; building it first initializes the body, composite feature and
     * single image finding template classes whose instances the constructor reads.
     */
    public static final MammoCadIndividualImpressionRecommendationTemplate MammoCadIndividualImpressionRecommendation =
            new MammoCadIndividualImpressionRecommendationTemplate();

    private MammoCadIndividualImpressionRecommendationTemplate() {
        // The container relates to its parent by INFERRED_FROM, while its children use CONTAINS,
        // apart from the rendering intent modifier. Composite features and single image findings
        // are each MandatoryConditional and may repeat. The body is a plain user option.
        super("4003", "Mammography CAD Individual Impression/Recommendation",
                SrTemplateUtils.item(INDIVIDUAL_IMPRESSION_RECOMMENDATION, 1, RelationshipType.INFERRED_FROM,
                        ValueType.CONTAINER, SrTemplateCodes.IndividualImpressionRecommendation,
                        ValueMultiplicity.ONE, RequirementType.Mandatory,
                        SrTemplateUtils.item(RENDERING_INTENT, 2, RelationshipType.HAS_CONCEPT_MOD, ValueType.CODE,
                                SrTemplateCodes.RenderingIntent, ValueMultiplicity.ONE, RequirementType.Mandatory),
                        SrTemplateUtils.template(BODY, 2, RelationshipType.CONTAINS,
                                SrTemplateUtils.SrTemplateInclude.INCLUDE,
                                MammoCadImpressionRecommendationBodyTemplate.MammoCadImpressionRecommendationBody,
                                ValueMultiplicity.ONE, RequirementType.UserOption),
                        SrTemplateUtils.template(COMPOSITE_FEATURES, 2, RelationshipType.CONTAINS,
                                SrTemplateUtils.SrTemplateInclude.INCLUDE,
                                MammoCadCompositeFeatureTemplate.MammoCadCompositeFeature,
                                ValueMultiplicity.ONE_TO_N, RequirementType.MandatoryConditional),
                        SrTemplateUtils.template(SINGLE_IMAGE_FINDINGS, 2, RelationshipType.CONTAINS,
                                SrTemplateUtils.SrTemplateInclude.INCLUDE,
                                MammoCadSingleImageFindingTemplate.MammoCadSingleImageFinding,
                                ValueMultiplicity.ONE_TO_N, RequirementType.MandatoryConditional)));
    }

    /**
     * Rendering intent is Mandatory with multiplicity ONE, so a conforming instance carries one
     * code here.
     */
    public CodeSequence getRenderingIntent(SrTemplateInstance instance) {
        return SrTemplateUtils.getCodeSequence(instance, RENDERING_INTENT);
    }

    /**
     * Each element can be passed to MammoCadCompositeFeatureTemplate's getters, for example
     * getCompositeFeatureBody.
     */
    public List getCompositeFeatures(SrTemplateInstance instance) {
        return instance.getSubTemplateInstances(COMPOSITE_FEATURES);
    }

    /**
     * Findings attached inside a composite feature are read with
     * MammoCadCompositeFeatureTemplate.getSingleImageFindings on that feature's own instance.
     */
    public List getSingleImageFindings(SrTemplateInstance instance) {
        return instance.getSubTemplateInstances(SINGLE_IMAGE_FINDINGS);
    }
}
