/*
 * Static constants for the coded concepts the viewer uses, each built through CodeSequence's
 * public three-argument constructor. That constructor registers it under scheme and value, so
 * CodeSequence.lookup hands back these very instances once the class is loaded. None of them has a
 * coding scheme version, so asDicomObject writes no version element for them. A later public
 * construction with the same value and scheme replaces the registered instance.
 */
package com.syrobex.datamodels.dicom;

/**
 * The coded concepts the viewer reads and writes in structured reports: mammography views and view
 * modifiers (DICOM CID 4014, 4015), findings and measurements, and units (UCUM). Codes of the
 * 99LOCAL scheme are the viewer's own.
 */
public final class CodeSequences {
    /**
     * Mammography view codes. equals and the registry key use only value and scheme, so a code
     * read with a different meaning still matches these.
     */
    public static final CodeSequence ML = new CodeSequence("R-10224", "medio-lateral", "SRT");
    public static final CodeSequence MLO = new CodeSequence("R-10226", "medio-lateral oblique", "SRT");
    public static final CodeSequence LM = new CodeSequence("R-10228", "latero-medial", "SRT");
    public static final CodeSequence LMO = new CodeSequence("R-10230", "latero-medial oblique", "SRT");
    public static final CodeSequence CC = new CodeSequence("R-10242", "cranio-caudal", "SRT");
    public static final CodeSequence FB = new CodeSequence("R-10244", "caudo-cranial (from below)", "SRT");
    public static final CodeSequence SIO = new CodeSequence("R-102D0", "superolateral to inferomedial oblique", "SRT");
    public static final CodeSequence XCC = new CodeSequence("R-102CF", "exaggerated cranio-caudal", "SRT");
    public static final CodeSequence XCCL = new CodeSequence("R-1024A", "cranio-caudal exaggerated laterally", "SRT");
    public static final CodeSequence XCCM = new CodeSequence("R-1024B", "cranio-caudal exaggerated medially", "SRT");
    /**
     * View modifier codes, with the same registry key rules as the views.
     */
    public static final CodeSequence CV = new CodeSequence("R-102C2", "cleavage", "SRT");
    public static final CodeSequence AT = new CodeSequence("R-102D2", "axillary tail", "SRT");
    public static final CodeSequence RL = new CodeSequence("R-102CA", "rolled lateral", "SRT");
    public static final CodeSequence RM = new CodeSequence("R-102C9", "rolled medial", "SRT");
    public static final CodeSequence RI = new CodeSequence("R-102CB", "rolled inferior", "SRT");
    public static final CodeSequence RS = new CodeSequence("R-102CC", "rolled superior", "SRT");
    public static final CodeSequence ID = new CodeSequence("R-102D3", "implant displaced", "SRT");
    public static final CodeSequence M = new CodeSequence("R-102D6", "magnification", "SRT");
    public static final CodeSequence S = new CodeSequence("R-102D7", "spot compression", "SRT");
    public static final CodeSequence TAN = new CodeSequence("R-102C4", "tangential", "SRT");
    /**
     * Local-scheme codes have their own keys, such as "99LOCAL|BTO", so they cannot collide with a
     * standard code that has the same value.
     */
    public static final CodeSequence BTO = new CodeSequence("BTO", "breast tomosynthesis", "99LOCAL");
    public static final CodeSequence BLANK_VIEW_CODE = new CodeSequence("BLANK", "blank view", "99LOCAL");
    /**
     * Finding codes mix the SRT and DCM schemes; because the scheme is part of the key, equal
     * values in two schemes stay distinct.
     */
    public static final CodeSequence CalcificationCluster = new CodeSequence("F-01775", "Calcification Cluster", "SRT");
    public static final CodeSequence IndividualCalcification = new CodeSequence("F-01776", "Individual Calcification", "SRT");
    public static final CodeSequence MassWithCalcifications = new CodeSequence("111459", "Mass with calcifications", "DCM");
    public static final CodeSequence BreastDensity = new CodeSequence("F-01796", "Mammography breast density", "SRT");
    public static final CodeSequence Findings = new CodeSequence("121070", "Findings", "DCM");
    public static final CodeSequence Finding = new CodeSequence("121071", "Finding", "DCM");
    public static final CodeSequence SourceOfMeasurement = new CodeSequence("121112", "Source of Measurement", "DCM");
    public static final CodeSequence TrackingIdentifier = new CodeSequence("112039", "Tracking Identifier", "DCM");
    public static final CodeSequence LesionIdentifier = new CodeSequence("121151", "Lesion Identifier", "DCM");
    /**
     * The long meanings are only text for display; matching depends on value and scheme alone.
     */
    public static final CodeSequence PresentationRequired = new CodeSequence("111150", "Presentation Required: Rendering device is expected to present", "DCM");
    public static final CodeSequence PresentationOptional = new CodeSequence("111151", "Presentation Optional: Rendering device may present", "DCM");
    public static final CodeSequence NotForPresentation = new CodeSequence("111152", "Not for Presentation: Rendering device expected not to present", "DCM");
    /**
     * Quantity names. Volume here is the measured concept, while CM3 further down is its unit.
     */
    public static final CodeSequence Length = new CodeSequence("G-A22A", "Length", "SRT");
    public static final CodeSequence Area = new CodeSequence("G-A166", "Area", "SRT");
    public static final CodeSequence Volume = new CodeSequence("G-D705", "Volume", "SRT");
    public static final CodeSequence Mean = new CodeSequence("R-00317", "Mean", "SRT");
    public static final CodeSequence StandardDeviation = new CodeSequence("R-10047", "Standard Deviation", "SRT");
    /**
     * Angle and AngleMeasurement are different codes, with keys "99LOCAL|ANGLE" and
     * "99LOCAL|ANGLE_MEASUREMENT".
     */
    public static final CodeSequence Angle = new CodeSequence("ANGLE", "Angle", "99LOCAL");
    /**
     * Local measurement-type codes, compared by identity after lookup just as the standard ones
     * are.
     */
    public static final CodeSequence PrsMeasurementReport = new CodeSequence("PRS_MEASUREMENT_REPORT", "Measurement Report", "99LOCAL");
    public static final CodeSequence LinearMeasurement = new CodeSequence("LINEAR", "Linear Measurement", "99LOCAL");
    public static final CodeSequence AngleMeasurement = new CodeSequence("ANGLE_MEASUREMENT", "Angle Measurement", "99LOCAL");
    public static final CodeSequence OrthogonalMeasurement = new CodeSequence("ORTHOGONAL", "Orthogonal Measurement", "99LOCAL");
    public static final CodeSequence EllipseRegionOfInterestMeasurement = new CodeSequence("ELLIPSE_ROI", "Ellipse Region of Interest Measurement", "99LOCAL");
    public static final CodeSequence FreehandRegionOfInterestMeasurement = new CodeSequence("FREEHAND_ROI", "Freehand Region of Interest Measurement", "99LOCAL");
    public static final CodeSequence VolumeRegionOfInterestMeasurement = new CodeSequence("VOLUME_ROI", "Volume Region of Interest Measurement", "99LOCAL");
    public static final CodeSequence VolumeRegionOfInterestMeasurementSnapshot = new CodeSequence("VOLUME_ROI_SNAPSHOT", "Volume Region of Interest Measurement Snapshot", "99LOCAL");
    /**
     * Unit codes; a lookup of ("cm", "UCUM") returns CM itself.
     */
    public static final CodeSequence CM = new CodeSequence("cm", "centimeter", "UCUM");
    public static final CodeSequence DEG = new CodeSequence("deg", "degree", "UCUM");
    /**
     * The braces belong to the code value, so the registry key is "UCUM|{pixels}".
     */
    public static final CodeSequence PIXELS = new CodeSequence("{pixels}", "pixels", "UCUM");
    public static final CodeSequence CM2 = new CodeSequence("cm2", "square centimeter", "UCUM");
    public static final CodeSequence CM3 = new CodeSequence("cm3", "cubic centimeter", "UCUM");
    public static final CodeSequence PIXELS2 = new CodeSequence("{pixels2}", "square pixels", "UCUM");
    /**
     * The value "1" gives the key "UCUM|1".
     */
    public static final CodeSequence NoUnits = new CodeSequence("1", "no units", "UCUM");

    /**
     * The constructor is private and the class has only static members, so it is never
     * instantiated.
     */
    private CodeSequences() {
    }

    /**
     * Registers these codes for {@link CodeSequence#lookup}; loading the class is enough.
     */
    public static void initialize() {
    }
}
