/*
 * Declares a recursive template: a coded composite feature item carrying a rendering intent, an
 * included body, and inferred-from links to further composite features and to single image
 * findings. The further composite features use this same template. Getters read the feature code
 * and the rendering intent by row, return the body as one sub-template instance, and return the
 * single image findings as a list. The self-reference goes through a provider, so the template can
 * name itself before its own static field is assigned.
 */
package com.syrobex.datamodels.dicom.srtemplates;

import com.syrobex.datamodels.dicom.CodeSequence;
import com.syrobex.datamodels.dicom.sr.RelationshipType;
import com.syrobex.datamodels.dicom.sr.ValueType;
import com.syrobex.datamodels.dicom.sr.template.DefaultSrTemplate;
import com.syrobex.datamodels.dicom.sr.template.DelayedTemplateItemDescription;
import com.syrobex.datamodels.dicom.sr.template.RequirementType;
import com.syrobex.datamodels.dicom.sr.template.SrTemplate;
import com.syrobex.datamodels.dicom.sr.template.SrTemplateInstance;
import com.syrobex.datamodels.dicom.sr.template.SrTemplateUtils;
import com.syrobex.datamodels.dicom.sr.template.ValueMultiplicity;

import java.util.List;

/**
 * TID 4004 Mammography CAD Composite Feature: a feature formed from related findings, for example
 * the same mass seen on two views; made of other composite features and single image findings.
 */
public class MammoCadCompositeFeatureTemplate extends DefaultSrTemplate {
    private static final int COMPOSITE_FEATURE = 1;
    private static final int RENDERING_INTENT = 2;
    private static final int COMPOSITE_FEATURE_BODY = 3;
    private static final int COMPOSITE_FEATURES = 4;
    private static final int SINGLE_IMAGE_FINDINGS = 5;

    /**
     * Assigned only after the constructor returns, so this field is still null while the
     * constructor runs; row 4 therefore cannot pass it directly.
     */
    public static final MammoCadCompositeFeatureTemplate MammoCadCompositeFeature =
            new MammoCadCompositeFeatureTemplate();

    private MammoCadCompositeFeatureTemplate() {
        // Rows 2 to 5 all nest at level 2 under the feature item on row 1. Rendering intent and
        // body are Mandatory, while the two inferred-from rows are each MandatoryConditional and
        // may repeat.
        super("4004", "Mammography CAD Composite Feature",
                SrTemplateUtils.item(COMPOSITE_FEATURE, 1, RelationshipType.CONTAINS, ValueType.CODE,
                        SrTemplateCodes.CompositeFeature, ValueMultiplicity.ONE, RequirementType.Mandatory,
                        SrTemplateUtils.item(RENDERING_INTENT, 2, RelationshipType.HAS_CONCEPT_MOD, ValueType.CODE,
                                SrTemplateCodes.RenderingIntent, ValueMultiplicity.ONE, RequirementType.Mandatory),
                        SrTemplateUtils.template(COMPOSITE_FEATURE_BODY, 2, RelationshipType.HAS_PROPERTIES,
                                SrTemplateUtils.SrTemplateInclude.INCLUDE,
                                MammoCadCompositeFeatureBodyTemplate.MammoCadCompositeFeatureBody,
                                ValueMultiplicity.ONE, RequirementType.Mandatory),
                        SrTemplateUtils.template(COMPOSITE_FEATURES, 2, RelationshipType.INFERRED_FROM,
                                SrTemplateUtils.SrTemplateInclude.INCLUDE,
                                new DelayedTemplateItemDescription.SrTemplateDescriptionProvider() {
                                    // Called later, not during construction; by then
                                    // MammoCadCompositeFeature is assigned. Passing the field
                                    // directly would capture null, because the constructor runs
                                    // inside that field's own initializer.
                                    public SrTemplate getSrTemplateDescription() {
                                        return MammoCadCompositeFeature;
                                    }
                                }, ValueMultiplicity.ONE_TO_N, RequirementType.MandatoryConditional),
                        SrTemplateUtils.template(SINGLE_IMAGE_FINDINGS, 2, RelationshipType.INFERRED_FROM,
                                SrTemplateUtils.SrTemplateInclude.INCLUDE,
                                MammoCadSingleImageFindingTemplate.MammoCadSingleImageFinding,
                                ValueMultiplicity.ONE_TO_N, RequirementType.MandatoryConditional)));
    }

    /**
     * @return the kind of feature, for example a mass or a calcification cluster
     */
    public CodeSequence getCompositeFeatureType(SrTemplateInstance instance) {
        return SrTemplateUtils.getCodeSequence(instance, COMPOSITE_FEATURE);
    }

    /**
     * Reads the modifier nested under the feature item by its row number alone; no path through
     * row 1 is given.
     */
    public CodeSequence getRenderingIntent(SrTemplateInstance instance) {
        return SrTemplateUtils.getCodeSequence(instance, RENDERING_INTENT);
    }

    /**
     * Returns the included body instance, whose contents are read with
     * MammoCadCompositeFeatureBodyTemplate, for example its getAlgorithmIdentification.
     */
    public SrTemplateInstance getCompositeFeatureBody(SrTemplateInstance instance) {
        return SrTemplateUtils.getSubTemplateInstance(instance, COMPOSITE_FEATURE_BODY);
    }

    /**
     * @return the single image findings the feature was inferred from
     */
    public List getSingleImageFindings(SrTemplateInstance instance) {
        // Asks the instance for the list directly because row 5 may repeat (ONE_TO_N), while the
        // single-instance helper is used for the body, which occurs once.
        return instance.getSubTemplateInstances(SINGLE_IMAGE_FINDINGS);
    }
}
