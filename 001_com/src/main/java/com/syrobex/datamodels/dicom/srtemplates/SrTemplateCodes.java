/*
 * Holds the fixed concept names that the mammography CAD template descriptions are built with;
 * each is created as a static CodeSequence when the class initializes. Laterality and Shape are
 * built directly with the SRT scheme, and all the rest go through the dcm helper, which fixes the
 * scheme to DCM. The class is package-private and has a private constructor, so only code in this
 * package reaches the constants and no instance is ever made.
 */
package com.syrobex.datamodels.dicom.srtemplates;

import com.syrobex.datamodels.dicom.CodeSequence;

/**
 * Concept names of the mammography CAD SR templates (DICOM PS3.16, TID 4000 - 4023, TID 1204).
 * Codes the viewer already shares are taken from CodeSequences instead.
 */
final class SrTemplateCodes {
    /**
     * Each constant is one shared instance, so changing a code value, meaning or scheme here
     * changes the concept that every description in this package is built with.
     */
    static final CodeSequence MammographyCadReport = dcm("111036", "Mammography CAD Report");
    static final CodeSequence ImageLibrary = dcm("111028", "Image Library");
    static final CodeSequence LanguageOfContentItemAndDescendants = dcm("121049", "Language of Content Item and Descendants");
    static final CodeSequence CountryOfLanguage = dcm("121046", "Country of Language");
    static final CodeSequence SummaryOfDetections = dcm("111064", "Summary of Detections");
    static final CodeSequence SummaryOfAnalyses = dcm("111065", "Summary of Analyses");
    static final CodeSequence SuccessfulDetections = dcm("111063", "Successful Detections");
    static final CodeSequence FailedDetections = dcm("111025", "Failed Detections");
    static final CodeSequence SuccessfulAnalyses = dcm("111062", "Successful Analyses");
    static final CodeSequence FailedAnalyses = dcm("111024", "Failed Analyses");
    static final CodeSequence DetectionPerformed = dcm("111022", "Detection Performed");
    static final CodeSequence AnalysisPerformed = dcm("111004", "Analysis Performed");
    static final CodeSequence AlgorithmName = dcm("111001", "Algorithm Name");
    static final CodeSequence AlgorithmVersion = dcm("111003", "Algorithm Version");
    static final CodeSequence AlgorithmParameters = dcm("111002", "Algorithm Parameters");
    static final CodeSequence MaximumCadOperatingPoint = dcm("111072", "Maximum CAD Operating Point");
    static final CodeSequence RecommendedCadOperatingPoint = dcm("111092", "Recommended CAD Operating Point");
    static final CodeSequence CadOperatingPointTable = dcm("111093", "CAD Operating Point Table");
    static final CodeSequence XConcept = dcm("122698", "X-Concept");
    static final CodeSequence YConcept = dcm("122699", "Y-Concept");
    /**
     * Concept of the NUM row that the single image finding nests under its rendering intent as
     * OPERATING_POINT; getOperatingPoint reads it.
     */
    static final CodeSequence CadOperatingPoint = dcm("111071", "CAD Operating Point");
    static final CodeSequence CadOperatingPointDescription = dcm("111081", "CAD Operating Point Description");
    static final CodeSequence ImageLaterality = dcm("111027", "Image Laterality");
    static final CodeSequence ImageView = dcm("111031", "Image View");
    static final CodeSequence ImageViewModifier = dcm("111032", "Image View Modifier");
    static final CodeSequence PatientOrientationRow = dcm("111044", "Patient Orientation Row");
    static final CodeSequence PatientOrientationColumn = dcm("111043", "Patient Orientation Column");
    static final CodeSequence StudyDate = dcm("111060", "Study Date");
    static final CodeSequence StudyTime = dcm("111061", "Study Time");
    static final CodeSequence ContentDate = dcm("111018", "Content Date");
    static final CodeSequence ContentTime = dcm("111019", "Content Time");
    static final CodeSequence HorizontalPixelSpacing = dcm("111026", "Horizontal Pixel Spacing");
    static final CodeSequence VerticalPixelSpacing = dcm("111066", "Vertical Pixel Spacing");
    static final CodeSequence PositionerPrimaryAngle = dcm("112011", "Positioner Primary Angle");
    static final CodeSequence PositionerSecondaryAngle = dcm("112012", "Positioner Secondary Angle");
    /**
     * Concept of the mandatory root row of the overall impression template, FINDINGS_SUMMARY.
     */
    static final CodeSequence CadProcessingAndFindingsSummary = dcm("111017", "CAD Processing and Findings Summary");
    static final CodeSequence IndividualImpressionRecommendation = dcm("111034", "Individual Impression/Recommendation");
    /**
     * Concept of row 2 of the single image finding, a mandatory HAS_CONCEPT_MOD CODE item.
     */
    static final CodeSequence RenderingIntent = dcm("111056", "Rendering Intent");
    static final CodeSequence AssessmentCategory = dcm("111005", "Assessment Category");
    static final CodeSequence DifferentialDiagnosisImpression = dcm("111023", "Differential Diagnosis/Impression");
    static final CodeSequence ImpressionDescription = dcm("111033", "Impression Description");
    static final CodeSequence RecommendedFollowUp = dcm("111053", "Recommended Follow-up");
    static final CodeSequence RecommendedFollowUpInterval = dcm("111055", "Recommended Follow-up Interval");
    static final CodeSequence RecommendedFollowUpDate = dcm("111054", "Recommended Follow-up Date");
    static final CodeSequence CertaintyOfImpression = dcm("111013", "Certainty of Impression");
    /**
     * Built without dcm because its scheme is SRT. The code value is passed as written, with its
     * letter prefix and hyphen.
     */
    static final CodeSequence Laterality = new CodeSequence("G-C171", "Laterality", "SRT");
    static final CodeSequence CompositeFeature = dcm("111015", "Composite Feature");
    static final CodeSequence CompositeType = dcm("111016", "Composite type");
    static final CodeSequence ScopeOfFeature = dcm("111057", "Scope of Feature");
    static final CodeSequence CertaintyOfFeature = dcm("111011", "Certainty of Feature");
    /**
     * Used by the single image finding as an optional-conditional NUM row under HAS_PROPERTIES,
     * beside Certainty of Finding.
     */
    static final CodeSequence ProbabilityOfCancer = dcm("111047", "Probability of cancer");
    static final CodeSequence Pathology = dcm("111042", "Pathology");
    static final CodeSequence QualitativeDifference = dcm("111049", "Qualitative Difference");
    static final CodeSequence DescriptionOfChange = dcm("111021", "Description of Change");
    /**
     * Appears twice in the single image finding template: as the concept of its root row, and as
     * the one concept its catch-all CODE row refuses.
     */
    static final CodeSequence SingleImageFinding = dcm("111059", "Single Image Finding");
    static final CodeSequence CertaintyOfFinding = dcm("111012", "Certainty of Finding");
    static final CodeSequence CalcificationType = dcm("111009", "Calcification Type");
    static final CodeSequence CalcificationDistribution = dcm("111008", "Calcification Distribution");
    static final CodeSequence NumberOfCalcifications = dcm("111038", "Number of calcifications");
    /**
     * Like Laterality, this uses the SRT scheme, so it does not go through dcm.
     */
    static final CodeSequence Shape = new CodeSequence("M-02550", "Shape", "SRT");
    static final CodeSequence Margins = dcm("111037", "Margins");
    static final CodeSequence LesionDensity = dcm("111035", "Lesion Density");
    /**
     * Center and Outline are the two concepts that the single image finding's catch-all SCOORD row
     * refuses.
     */
    static final CodeSequence Center = dcm("111010", "Center");
    static final CodeSequence Outline = dcm("111041", "Outline");

    private SrTemplateCodes() {
    }

    /**
     * Fixes the scheme to DCM, so each constant above only has to supply its code value and
     * meaning.
     */
    private static CodeSequence dcm(String codeValue, String codeMeaning) {
        return new CodeSequence(codeValue, codeMeaning, "DCM");
    }
}
