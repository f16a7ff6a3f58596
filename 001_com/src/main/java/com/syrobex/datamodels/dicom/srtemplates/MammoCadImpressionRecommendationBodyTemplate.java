/*
 * Declares a body of coded, text, numeric and date rows and offers no getters. The class is
 * package-private, so only code in this package can include it. Three coded rows are built by a
 * helper that pairs each with a laterality modifier on the following row, which is why the
 * constructor passes literal row numbers with gaps.
 */
package com.syrobex.datamodels.dicom.srtemplates;

import com.syrobex.datamodels.dicom.CodeSequence;
import com.syrobex.datamodels.dicom.sr.RelationshipType;
import com.syrobex.datamodels.dicom.sr.ValueType;
import com.syrobex.datamodels.dicom.sr.template.DefaultSrTemplate;
import com.syrobex.datamodels.dicom.sr.template.ItemDescription;
import com.syrobex.datamodels.dicom.sr.template.RequirementType;
import com.syrobex.datamodels.dicom.sr.template.SrTemplateUtils;
import com.syrobex.datamodels.dicom.sr.template.ValueMultiplicity;

/**
 * TID 4002 Mammography CAD Impression/Recommendation Body: assessment, impression and follow-up
 * recommendation. Read only so that the impressions of a document are recognised.
 */
class MammoCadImpressionRecommendationBodyTemplate extends DefaultSrTemplate {
    /**
     * Package-private shared instance, included by
     * MammoCadIndividualImpressionRecommendationTemplate in this package.
     */
    static final MammoCadImpressionRecommendationBodyTemplate MammoCadImpressionRecommendationBody =
            new MammoCadImpressionRecommendationBodyTemplate();

    private MammoCadImpressionRecommendationBodyTemplate() {
        // Row numbers skip after each withLaterality call because the helper also takes the next
        // row: 1 and 2, 3 and 4, 6 and 7. Rows 5, 8, 9 and 10 are single items, so no two rows
        // share a number.
        super("4002", "Mammography CAD Impression/Recommendation Body",
                withLaterality(1, ValueType.CODE, SrTemplateCodes.AssessmentCategory),
                withLaterality(3, ValueType.CODE, SrTemplateCodes.DifferentialDiagnosisImpression),
                SrTemplateUtils.item(5, 1, RelationshipType.CONTAINS, ValueType.TEXT,
                        SrTemplateCodes.ImpressionDescription, ValueMultiplicity.ONE,
                        RequirementType.MandatoryConditional),
                withLaterality(6, ValueType.CODE, SrTemplateCodes.RecommendedFollowUp),
                SrTemplateUtils.item(8, 1, RelationshipType.CONTAINS, ValueType.NUM,
                        SrTemplateCodes.RecommendedFollowUpInterval, ValueMultiplicity.ONE,
                        RequirementType.MandatoryConditional),
                SrTemplateUtils.item(9, 1, RelationshipType.CONTAINS, ValueType.DATE,
                        SrTemplateCodes.RecommendedFollowUpDate, ValueMultiplicity.ONE,
                        RequirementType.MandatoryConditional),
                SrTemplateUtils.item(10, 1, RelationshipType.CONTAINS, ValueType.NUM,
                        SrTemplateCodes.CertaintyOfImpression, ValueMultiplicity.ONE,
                        RequirementType.UserOptionConditional));
    }

    /**
     * A coded row that may be qualified by the side it applies to; takes this row and the next.
     */
    private static ItemDescription withLaterality(int row, ValueType valueType, CodeSequence conceptName) {
        // Nests the laterality one level down under the coded item at level 1. The coded item may
        // repeat, while each one carries at most one laterality. Calling it with row 5 would claim
        // rows 5 and 6, so any new caller must leave row + 1 free.
        return SrTemplateUtils.item(row, 1, RelationshipType.CONTAINS, valueType, conceptName,
                ValueMultiplicity.ONE_TO_N, RequirementType.MandatoryConditional,
                SrTemplateUtils.item(row + 1, 2, RelationshipType.HAS_CONCEPT_MOD, ValueType.CODE,
                        SrTemplateCodes.Laterality, ValueMultiplicity.ONE, RequirementType.UserOption));
    }
}
