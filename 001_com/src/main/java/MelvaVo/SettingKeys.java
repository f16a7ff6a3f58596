/*
 * Constant names for stored settings: node paths, window and search-mode keys, servlet and DICOM
 * source keys, default search field specs and modality codes. Because interface fields are
 * implicitly public, static and final, every implementor, such as WindowSettings, inherits them.
 */
package MelvaVo;

public interface SettingKeys {

    /**
     * Path segments that callers join to locate a settings node.
     */
    public static final String patientSearchPath = "/Syrobex Medical Systems/Patient Search Tool";
    public static final String patientSearchToolPath = "/Patient Search Tool";
    public static final String clinicalViewerPath = "/Syrobex Medical Systems/Clinical Viewer";
    public static final String usersPath = "/Users";
    public static final String siteUserDefaultPath = "/Site User Default";
    public static final String guiPath = "/Gui";

    /**
     * Keys for the main window geometry and layout, matching the getters and setters of
     * WindowSettings; searchModeKey takes advancedKey or basicKey as its value.
     */
    public static final String mainWindowXKey = "Main Window X";
    public static final String mainWindowYKey = "Main Window Y";
    public static final String mainWindowWidthKey = "Main Window Width";
    public static final String mainWindowHeightKey = "Main Window Height";
    public static final String mainWindowMaximizedKey = "Main Window Maximized";
    public static final String dividerLocationKey = "Divider Location";
    public static final String searchModeKey = "Search Mode";
    public static final String advancedKey = "Advanced";
    public static final String basicKey = "Basic";

    /**
     * Keys for the search and series mover servlet URLs and for the searchable DICOM source's
     * type, AE title and name.
     */
    public static final String searchServletUrlKey = "Search Servlet URL";
    public static final String seriesMoverServletUrlKey = "Series Mover Servlet URL";
    public static final String dicomSearchableSourceKey = "DICOM Searchable Source";
    public static final String dicomSourceAeTitleKey = "DICOM Source AE Title";
    public static final String dicomSourceNameKey = "DICOM Source Name";

    /**
     * Each spec packs a label, a code letter and a qualified field name, separated by '|', in the
     * same order as the last three SearchField constructor arguments in PatientSearchConfig.
     */
    public static final String patientIdFieldSpec = "Patient ID|B|StudyLevel.PatParent";
    public static final String patientNameFieldSpec = "Patient Name|B|StudyLevel.GroupName";
    public static final String requisitionNumberFieldSpec = "Requisition Number|C|StudyLevel.AccNum";
    public static final String referralPhysicianFieldSpec = "Referral Physican|B|StudyLevel.RefPhyNam";
    public static final String studyDescriptionFieldSpec = "Study Description|C|StudyLevel.StuDes";
    public static final String seriesDescriptionFieldSpec = "Series Description|C|SeriesLevel.SerDes";

    public static final String availableModalitiesKey = "Available Modalities";
    /**
     * Twelve two-letter DICOM modality codes, listed in this order.
     */
    public static final String[] supportedModalities = new String[]{"CR", "CT", "DM", "DX", "ES", "LP", "MR", "MG", "NM", "RF", "US", "XA"};

    public static final int defaultColumnCount = 3;
    public static final String versionKey = "Version";
}
