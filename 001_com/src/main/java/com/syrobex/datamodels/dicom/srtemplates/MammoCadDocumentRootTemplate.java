/*
 * Declares the root container of a document as a tree three levels deep. Under the report
 * container sit the language with its optional country, and the image library holding repeated
 * entry templates. Beside them sit the included overall impression and two coded summaries, each
 * of which may carry an included template of what was performed. Getters reach into the tree by
 * row number alone, returning included templates as sub-template instances, or as a list for the
 * repeated library entries, and the detection summary as its code.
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
 * TID 4000 Mammography CAD Document Root: the root of a Mammography CAD SR document, holding the
 * language (TID 1204), the Image Library, the overall impression with the CAD results, and the
 * summaries of the detections and analyses that were attempted.
 */
public class MammoCadDocumentRootTemplate extends DefaultSrTemplate {
    /**
     * Rows are numbered depth-first in declaration order, so children follow their parent: 2 under
     * 1, 3 under 2, 5 under 4, 8 under 7 and 10 under 9.
     */
    private static final int MAMMOGRAPHY_CAD_REPORT = 1;
    private static final int LANGUAGE = 2;
    private static final int COUNTRY_OF_LANGUAGE = 3;
    private static final int IMAGE_LIBRARY = 4;
    private static final int IMAGE_LIBRARY_ENTRIES = 5;
    private static final int OVERALL_IMPRESSION_RECOMMENDATION = 6;
    private static final int SUMMARY_OF_DETECTIONS = 7;
    private static final int DETECTIONS_PERFORMED = 8;
    private static final int SUMMARY_OF_ANALYSES = 9;
    private static final int ANALYSES_PERFORMED = 10;

    /**
     * Created once at class load; building it first initializes every included template class
     * whose shared instance the constructor reads.
     */
    public static final MammoCadDocumentRootTemplate MammoCadDocumentRoot = new MammoCadDocumentRootTemplate();

    private MammoCadDocumentRootTemplate() {
        // The root item passes null as its relationship type because, as the top content item of
        // an SR document, it has no parent to relate to; every other row names how it relates to
        // its parent. Each summary is Mandatory, but the performed-detections and
        // performed-analyses templates beneath them are only MandatoryConditional.
        super("4000", "Mammography CAD Document Root",
                SrTemplateUtils.item(MAMMOGRAPHY_CAD_REPORT, 1, null, ValueType.CONTAINER,
                        SrTemplateCodes.MammographyCadReport, ValueMultiplicity.ONE, RequirementType.Mandatory,
                        SrTemplateUtils.item(LANGUAGE, 2, RelationshipType.HAS_CONCEPT_MOD, ValueType.CODE,
                                SrTemplateCodes.LanguageOfContentItemAndDescendants, ValueMultiplicity.ONE,
                                RequirementType.Mandatory,
                                SrTemplateUtils.item(COUNTRY_OF_LANGUAGE, 3, RelationshipType.HAS_CONCEPT_MOD,
                                        ValueType.CODE, SrTemplateCodes.CountryOfLanguage, ValueMultiplicity.ONE,
                                        RequirementType.UserOption)),
                        SrTemplateUtils.item(IMAGE_LIBRARY, 2, RelationshipType.CONTAINS, ValueType.CONTAINER,
                                SrTemplateCodes.ImageLibrary, ValueMultiplicity.ONE, RequirementType.Mandatory,
                                SrTemplateUtils.template(IMAGE_LIBRARY_ENTRIES, 3, RelationshipType.CONTAINS,
                                        SrTemplateUtils.SrTemplateInclude.INCLUDE,
                                        CadImageLibraryEntryTemplate.CadImageLibraryEntry, ValueMultiplicity.ONE_TO_N,
                                        RequirementType.Mandatory)),
                        SrTemplateUtils.template(OVERALL_IMPRESSION_RECOMMENDATION, 2, RelationshipType.CONTAINS,
                                SrTemplateUtils.SrTemplateInclude.INCLUDE,
                                MammoCadOverallImpressionRecommendationTemplate.MammoCadOverallImpressionRecommendation,
                                ValueMultiplicity.ONE, RequirementType.Mandatory),
                        SrTemplateUtils.item(SUMMARY_OF_DETECTIONS, 2, RelationshipType.CONTAINS, ValueType.CODE,
                                SrTemplateCodes.SummaryOfDetections, ValueMultiplicity.ONE, RequirementType.Mandatory,
                                SrTemplateUtils.template(DETECTIONS_PERFORMED, 3, RelationshipType.INFERRED_FROM,
                                        SrTemplateUtils.SrTemplateInclude.INCLUDE,
                                        CadDetectionsPerformedTemplate.CadDetectionsPerformed, ValueMultiplicity.ONE,
                                        RequirementType.MandatoryConditional)),
                        SrTemplateUtils.item(SUMMARY_OF_ANALYSES, 2, RelationshipType.CONTAINS, ValueType.CODE,
                                SrTemplateCodes.SummaryOfAnalyses, ValueMultiplicity.ONE, RequirementType.Mandatory,
                                SrTemplateUtils.template(ANALYSES_PERFORMED, 3, RelationshipType.INFERRED_FROM,
                                        SrTemplateUtils.SrTemplateInclude.INCLUDE,
                                        CadAnalysesPerformedTemplate.CadAnalysesPerformed, ValueMultiplicity.ONE,
                                        RequirementType.MandatoryConditional))));
    }

    /**
     * @return the TID 4001 instance: the CAD Processing and Findings Summary and its impressions
     */
    public SrTemplateInstance getOverallImpressionRecommendation(SrTemplateInstance instance) {
        // Row 6 is Mandatory with multiplicity ONE, so a conforming root holds exactly one such
        // instance.
        return SrTemplateUtils.getSubTemplateInstance(instance, OVERALL_IMPRESSION_RECOMMENDATION);
    }

    /**
     * @return the TID 4020 instances of the Image Library, in document order
     */
    public List getImageLibraryEntries(SrTemplateInstance instance) {
        // Reads the list from the instance directly because row 5 may repeat; in this template the
        // single-instance helper is used only for rows of multiplicity ONE.
        return instance.getSubTemplateInstances(IMAGE_LIBRARY_ENTRIES);
    }

    /**
     * @return the value of the Summary of Detections, for example succeeded or not attempted
     */
    public CodeSequence getDetectionResultStatus(SrTemplateInstance instance) {
        // The summary row is a coded item that also parents row 8, so its own code is the status
        // while the detections performed hang one level below it.
        return SrTemplateUtils.getCodeSequence(instance, SUMMARY_OF_DETECTIONS);
    }

    /**
     * @return the TID 4015 instance, or null when no detection was attempted
     */
    public SrTemplateInstance getDetectionsPerformed(SrTemplateInstance instance) {
        // Row 8 sits at level 3 under the summary and is read by its row number alone, without
        // going through row 7.
        return SrTemplateUtils.getSubTemplateInstance(instance, DETECTIONS_PERFORMED);
    }
}
