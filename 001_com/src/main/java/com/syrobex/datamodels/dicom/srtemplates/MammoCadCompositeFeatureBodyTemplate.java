/*
 * Declares the body of a composite feature as a fixed list of rows. Some rows are plain coded or
 * numeric items, some are whole included templates (algorithm identification and geometry), and
 * one is a measurement subtree built with SrTemplateItems. The getter returns the included
 * algorithm template instance rather than a value. Building the singleton reads the shared
 * instances of the included template classes, so Java initializes those classes first and their
 * instances exist before this list is built.
 */
package com.syrobex.datamodels.dicom.srtemplates;

import com.syrobex.datamodels.dicom.sr.RelationshipType;
import com.syrobex.datamodels.dicom.sr.ValueType;
import com.syrobex.datamodels.dicom.sr.template.DefaultSrTemplate;
import com.syrobex.datamodels.dicom.sr.template.RequirementType;
import com.syrobex.datamodels.dicom.sr.template.SrTemplateInstance;
import com.syrobex.datamodels.dicom.sr.template.SrTemplateUtils;
import com.syrobex.datamodels.dicom.sr.template.ValueMultiplicity;

/**
 * TID 4005 Mammography CAD Composite Feature Body: how the findings of a composite feature are
 * related, the algorithm that related them, and the feature's certainty, pathology, measurements,
 * geometry and temporal differences.
 */
public class MammoCadCompositeFeatureBodyTemplate extends DefaultSrTemplate {
    private static final int COMPOSITE_TYPE = 1;
    private static final int SCOPE_OF_FEATURE = 2;
    private static final int ALGORITHM_IDENTIFICATION = 3;
    private static final int CERTAINTY_OF_FEATURE = 4;
    private static final int PROBABILITY_OF_CANCER = 5;
    private static final int PATHOLOGY = 6;
    /**
     * The measurement subtree uses four rows: 7 for the numeric value, 8 (MEASUREMENT + 1) for the
     * spatial coordinates it was inferred from, and 9 and 10 for the image selected by reference
     * or by value.
     */
    private static final int MEASUREMENT = 7;
    /**
     * Starts at 11 because rows 7 to 10 belong to the measurement subtree; a row added after
     * MEASUREMENT must skip that range or it collides with MEASUREMENT + 1 to + 3.
     */
    private static final int GEOMETRY = 11;
    private static final int TEMPORAL_DIFFERENCE = 12;
    private static final int QUALITATIVE_DIFFERENCE = 13;
    private static final int DESCRIPTION_OF_CHANGE = 14;

    /**
     * The only instance, created once when the class loads; other templates include it by this
     * field.
     */
    public static final MammoCadCompositeFeatureBodyTemplate MammoCadCompositeFeatureBody =
            new MammoCadCompositeFeatureBodyTemplate();

    private MammoCadCompositeFeatureBodyTemplate() {
        // Composite type, scope and algorithm identification are Mandatory. Probability of cancer,
        // qualitative difference and description of change are conditional options, and the other
        // rows are plain options. Measurement and temporal difference rows fix no concept name, so
        // any numeric concept may fill them. Their nested spatial coordinates sit at level 2 and
        // the source images at level 3, one level deeper each time.
        super("4005", "Mammography CAD Composite Feature Body",
                SrTemplateUtils.item(COMPOSITE_TYPE, 1, RelationshipType.HAS_PROPERTIES, ValueType.CODE,
                        SrTemplateCodes.CompositeType, ValueMultiplicity.ONE, RequirementType.Mandatory),
                SrTemplateUtils.item(SCOPE_OF_FEATURE, 1, RelationshipType.HAS_PROPERTIES, ValueType.CODE,
                        SrTemplateCodes.ScopeOfFeature, ValueMultiplicity.ONE, RequirementType.Mandatory),
                SrTemplateUtils.template(ALGORITHM_IDENTIFICATION, 1, RelationshipType.HAS_PROPERTIES,
                        SrTemplateUtils.SrTemplateInclude.INCLUDE,
                        CadAlgorithmIdentificationTemplate.CadAlgorithmIdentification, ValueMultiplicity.ONE,
                        RequirementType.Mandatory),
                SrTemplateUtils.item(CERTAINTY_OF_FEATURE, 1, RelationshipType.HAS_PROPERTIES, ValueType.NUM,
                        SrTemplateCodes.CertaintyOfFeature, ValueMultiplicity.ONE, RequirementType.UserOption),
                SrTemplateUtils.item(PROBABILITY_OF_CANCER, 1, RelationshipType.HAS_PROPERTIES, ValueType.NUM,
                        SrTemplateCodes.ProbabilityOfCancer, ValueMultiplicity.ONE,
                        RequirementType.UserOptionConditional),
                SrTemplateUtils.item(PATHOLOGY, 1, RelationshipType.HAS_PROPERTIES, ValueType.CODE,
                        SrTemplateCodes.Pathology, ValueMultiplicity.ONE_TO_N, RequirementType.UserOption),
                // linear, area and volume measurements (TID 1400 - 1402) with their measured path
                SrTemplateItems.anyConcept(MEASUREMENT, 1, RelationshipType.HAS_PROPERTIES, ValueType.NUM,
                        ValueMultiplicity.ONE_TO_N, SrTemplateItems.NONE,
                        SrTemplateItems.anyConcept(MEASUREMENT + 1, 2, RelationshipType.INFERRED_FROM,
                                ValueType.SCOORD, ValueMultiplicity.ONE_TO_N, SrTemplateItems.NONE,
                                SrTemplateItems.image(MEASUREMENT + 2, 3, RelationshipType.R_SELECTED_FROM,
                                        ValueMultiplicity.ONE),
                                SrTemplateItems.image(MEASUREMENT + 3, 3, RelationshipType.SELECTED_FROM,
                                        ValueMultiplicity.ONE))),
                SrTemplateUtils.template(GEOMETRY, 1, RelationshipType.HAS_PROPERTIES,
                        SrTemplateUtils.SrTemplateInclude.INCLUDE, MammoCadGeometryTemplate.MammoCadGeometry,
                        ValueMultiplicity.ONE_TO_N, RequirementType.UserOption),
                SrTemplateItems.anyConcept(TEMPORAL_DIFFERENCE, 1, RelationshipType.HAS_PROPERTIES, ValueType.NUM,
                        ValueMultiplicity.ONE_TO_N, SrTemplateItems.NONE),
                SrTemplateUtils.item(QUALITATIVE_DIFFERENCE, 1, RelationshipType.HAS_PROPERTIES, ValueType.CODE,
                        SrTemplateCodes.QualitativeDifference, ValueMultiplicity.ONE_TO_N,
                        RequirementType.UserOptionConditional),
                SrTemplateUtils.item(DESCRIPTION_OF_CHANGE, 1, RelationshipType.HAS_PROPERTIES, ValueType.TEXT,
                        SrTemplateCodes.DescriptionOfChange, ValueMultiplicity.ONE,
                        RequirementType.UserOptionConditional));
    }

    /**
     * @return the algorithm that formed the composite feature
     */
    public SrTemplateInstance getAlgorithmIdentification(SrTemplateInstance instance) {
        // Returns the nested template instance found under row 3 rather than a coded or numeric
        // value. The row is Mandatory with multiplicity ONE, so a conforming body carries exactly
        // one.
        return SrTemplateUtils.getSubTemplateInstance(instance, ALGORITHM_IDENTIFICATION);
    }
}
