/*
 * Describes the TID 4001 section as one tree of item descriptions. The root is a mandatory CODE
 * row named CAD Processing and Findings Summary. Under it sit two included templates: an optional
 * impression body, linked by HAS_PROPERTIES, and one or more individual impressions, linked by
 * INFERRED_FROM. The private constructor builds that tree once for the shared singleton.
 * getIndividualImpressionRecommendations then reads back, from a parsed instance, the sub-template
 * instances that matched the third row.
 */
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
 * TID 4001 Mammography CAD Overall Impression/Recommendation: the CAD Processing and Findings
 * Summary with the individual impressions it was inferred from.
 */
public class MammoCadOverallImpressionRecommendationTemplate extends DefaultSrTemplate {
    /**
     * Row numbers tie each item description to the values later read from a matched instance. The
     * getter asks for INDIVIDUAL_IMPRESSION_RECOMMENDATIONS, so that constant must stay equal to
     * the row given to the INFERRED_FROM template.
     */
    private static final int FINDINGS_SUMMARY = 1;
    private static final int BODY = 2;
    private static final int INDIVIDUAL_IMPRESSION_RECOMMENDATIONS = 3;

    public static final MammoCadOverallImpressionRecommendationTemplate MammoCadOverallImpressionRecommendation =
            new MammoCadOverallImpressionRecommendationTemplate();

    private MammoCadOverallImpressionRecommendationTemplate() {
        super("4001", "Mammography CAD Overall Impression/Recommendation",
                SrTemplateUtils.item(FINDINGS_SUMMARY, 1, RelationshipType.CONTAINS, ValueType.CODE,
                        SrTemplateCodes.CadProcessingAndFindingsSummary, ValueMultiplicity.ONE,
                        RequirementType.Mandatory,
                        SrTemplateUtils.template(BODY, 2, RelationshipType.HAS_PROPERTIES,
                                SrTemplateUtils.SrTemplateInclude.INCLUDE,
                                MammoCadImpressionRecommendationBodyTemplate.MammoCadImpressionRecommendationBody,
                                ValueMultiplicity.ONE, RequirementType.UserOption),
                        SrTemplateUtils.template(INDIVIDUAL_IMPRESSION_RECOMMENDATIONS, 2,
                                RelationshipType.INFERRED_FROM, SrTemplateUtils.SrTemplateInclude.INCLUDE,
                                MammoCadIndividualImpressionRecommendationTemplate.MammoCadIndividualImpressionRecommendation,
                                ValueMultiplicity.ONE_TO_N, RequirementType.MandatoryConditional)));
    }

    /**
     * @param instance the overall impression; null when the document has no findings sub-tree
     * @return the TID 4003 instances; empty when there are no findings
     */
    public List getIndividualImpressionRecommendations(SrTemplateInstance instance) {
        // A null instance yields an empty list rather than an exception, so callers can loop over
        // the result without checking for null first.
        if (instance == null) {
            return Collections.emptyList();
        }
        return instance.getSubTemplateInstances(INDIVIDUAL_IMPRESSION_RECOMMENDATIONS);
    }
}
