package MelvaVo;

import GuiUtilities.Util.LabelValuePair;

import StringUtilities.StringCheck;

import com.syrobex.lib.controlfile.ControlFile;
import com.syrobex.lib.controlfile.ControlFileException;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.patientsearch.lib.PatientNameTreatment;
import com.syrobex.patientsearch.lib.SearchConfiguration;
import com.syrobex.patientsearch.lib.SearchField;
import com.syrobex.table.lib.TableColumnProperties;
import com.syrobex.viewer.patientsearch.client.search.SearchOptions;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Control file Helper.
 *
 * <p>Returns values from the control file relavent to the patient search.</p>
 */

public class PatientSearchConfig {

    /**
     * Section read for the search form fields and display columns.
     */
    public static final String searchFormSection = "SEARCH_FORM_ENGLISH";

    /**
     * Control file section for fetching user's modality query.
     */
    public static final String modalityQuerySection = "MODALITY_QUERY";

    /**
     * Control file section containing various parameters required for
     * patient search communication with the DICOM source.
     */
    private static final String patientSearchSection = "PATIENT_SEARCH";

    /**
     * Control file section describing the PACS source that the application
     * can search.
     */
    private static final String searchableSourceKey = "PATIENT_SEARCHABLE_SOURCE";

    /**
     * Control file key to determine the URL of the SeriesMover servlet.
     */
    private static final String seriesMoverServletKey = "SERIES_MOVER_SERVLET";

    /**
     * Control file key to determine if the patient IDs returned by the
     * search servlet are delimited with a backslash rather than a caret.
     */
    private static final String backslashDelimiterKey = "backslashPatientIdDelimiter";

    /**
     * Control file key to determine how patient names returned by the search
     * servlet shall be cleaned up for display in the patient search UI.
     */
    private static final String patientNameTreatmentKey = "patientNameTreatment";

    /**
     * Control file key to determine the type of PACS source that the
     * patient search servlet communicates with.
     */
    private static final String searchableSourceTypeKey = "SEARCHABLE_SOURCE_TYPE";

    /**
     * Control file key to determine the name of the PACS that the patient
     * search servlet searches.  This is used in UI message strings to tell
     * the user where the search results come from.
     */
    private static final String dicomSourceNameKey = "DICOM_SOURCE_NAME";

    /**
     * Column names used to identify columns in the result tables
     */
    public static final String patientNameColumn = "PName";
    public static final String patientIdColumn = "PatID";
    public static final String accessionNumberColumn = "AccNum";
    public static final String studyDateColumn = "StuDate";
    public static final String modalityColumn = "Mod";
    public static final String seriesColumn = "Ser%";
    public static final String studyDescriptionColumn = "StuDes";
    public static final String seriesDateColumn = "SerDate";
    public static final String seriesNumberColumn = "SerNum";
    public static final String imagesColumn = "Image%";
    public static final String seriesDescriptionColumn = "SerDes";

    /**
     * Scale factor for result table columns.
     */
    private static final int columnWidthScale = 12;

    /**
     * Default search field configurations to use if none are found in the
     * control file.
     */
    static final SearchField[] defaultSearchFields = new SearchField[] {
            new SearchField("patientId", "Patient ID", "B", "StudyLevel.PatParent"),
            new SearchField("patientName", "Patient Name", "B", "StudyLevel.GroupName"),
            new SearchField("accessionNumber", "Requisition Number", "C", "StudyLevel.AccNum"),
            new SearchField("referringPhysician", "Referring Physican", "B", "StudyLevel.RefPhyNam"),
            new SearchField("studyDescription", "Study Description", "C", "StudyLevel.StuDes"),
            new SearchField("seriesDescription", "Series Description", "C", "SeriesLevel.SerDes") };

    /**
     * Default study columns configuration to use if none is found in the
     * control file.
     */
    static final TableColumnProperties[] defaultStudyColumns = new TableColumnProperties[] {
            new TableColumnProperties("Patient Name", 20, patientNameColumn),
            new TableColumnProperties("Patient ID", 14, patientIdColumn),
            new TableColumnProperties("Acc. No.", 12, accessionNumberColumn),
            new TableColumnProperties("Study Date", 18, studyDateColumn),
            new TableColumnProperties("Mod", 5, modalityColumn),
            new TableColumnProperties("Series", 7, seriesColumn),
            new TableColumnProperties("Study Description", 30, studyDescriptionColumn) };

    /**
     * Default series columns configuration to use if none is found in the
     * control file.
     */
    static final TableColumnProperties[] defaultSeriesColumns = new TableColumnProperties[] {
            new TableColumnProperties("Patient Name", 20, patientNameColumn),
            new TableColumnProperties("Patient ID", 14, patientIdColumn),
            new TableColumnProperties("Series Date", 18, seriesDateColumn),
            new TableColumnProperties("Mod", 5, modalityColumn),
            new TableColumnProperties("Series #", 8, seriesNumberColumn),
            new TableColumnProperties("Images", 8, imagesColumn),
            new TableColumnProperties("Series Description", 30, seriesDescriptionColumn) };

    /**
     * Searchable source type value that marks a DICOM source.
     */
    private static final String dicomSourceType = "DICOM";

    /**
     * Default row count; this class never reads it itself.
     */
    public static final int defaultRowCount = 6;

    private ControlFile controlFile;
    private SearchOptions modalityQuery;
    private SearchConfiguration searchConfiguration;
    private String externalPacsName;
    private boolean dicomSearchable;
    private String seriesMoverServletUrl;
    private String patientIdDelimiter;
    private PatientNameTreatment patientNameTreatment;


    /**
     * Reads the patient search settings from the given control file.
     *
     * @param controlFile ControlFile
     */
    public PatientSearchConfig(ControlFile controlFile) {
        this.controlFile = controlFile;
        loadModalityQuery();
        initSearchFields();
        loadSeriesMoverUrl();
        loadDicomSource();
        loadPatientIdDelimiter();
        loadPatientNameTreatment();
    }

    public List getModalities() {
        return modalityQuery.getKeys();
    }

    public List getModalityLabels() {
        return modalityQuery.getLabelValuePairs();
    }

    public SearchField getSearchField(int index) {
        return searchConfiguration.getSearchField(index);
    }

    public String getSourceName() {
        return externalPacsName;
    }

    public boolean isDicomSearchable() {
        return dicomSearchable;
    }

    public String getSeriesMoverServletUrl() {
        return seriesMoverServletUrl;
    }

    public Map getStudyDisplayFields() {
        return searchConfiguration.getStudyDisplayFieldMap();
    }

    public Map getSeriesDisplayFields() {
        return searchConfiguration.getSeriesDisplayFieldMap();
    }

    /**
     * Gets the delimiter to use with patient IDs sent to the patient
     * search servlet.
     */
    public String getPatientIdDelimiter() {
        return patientIdDelimiter;
    }

    /**
     * Gets the patient name treatment.
     *
     * @see PatientNameTreatment
     */
    public PatientNameTreatment getPatientNameTreatment() {
        return patientNameTreatment;
    }

    /**
     * Fetches the modality query, using all defaults if necessary.
     */
    private void loadModalityQuery() {
        // If the section is missing, a null result means the modality query uses the no-argument
        // SearchOptions defaults.
        Map modalityQueryKeys = controlFile.GetSectionOrdered(modalityQuerySection);
        if (modalityQueryKeys == null) {
            modalityQuery = new SearchOptions();
            DebugUtilities.printTrace("MODALITY_QUERY section not found. Setting default modalities.");
        } else {
            modalityQuery = new SearchOptions(modalityQueryKeys);
            DebugUtilities.printTrace("Found " + modalityQueryKeys.size() + " site default keys in section " + modalityQuerySection + ":");
            for (Iterator it = modalityQuery.getLabelValuePairs().iterator(); it.hasNext();) {
                LabelValuePair pair = (LabelValuePair)it.next();
                DebugUtilities.printTrace("    Found key " + pair.getLabel());
            }
        }
    }

    /**
     * Fetches the search fields, using defaults if necessary.
     */
    private void initSearchFields() {
        // Missing fields are meant to be handled by DefaultingSearchConfiguration. Because of
        // that, a ControlFileException here is rethrown as an unchecked error.
        try {
            Map searchFormKeys = controlFile.GetSectionOrdered(searchFormSection);
            searchConfiguration = new DefaultingSearchConfiguration(this, "en", searchFormKeys);
        } catch (ControlFileException e) {
            throw new IllegalStateException(
                    "SearchFields initialization should never have thrown a ControlFileException "
                            + "since we catch missing fields and use default values!");
        }
    }

    /**
     * A value that is empty according to StringCheck counts as missing. The default is then
     * returned, and it may be null.
     */
    private String getStringOrDefault(String section, String key, String deflt) {
        String value = controlFile.GetStringValue(section, key);
        if (!StringCheck.isStringEmpty(value)) {
            return value;
        } else {
            DebugUtilities.printWarning(
                    "No value found for key " + key + " in [" + section + "] (using default value: " + deflt + ")");
            return deflt;
        }
    }

    /**
     * Any NumberFormatException from the control file falls back to the default, whether the key
     * is missing or unparsable.
     */
    private boolean getBooleanOrDefault(String section, String key, boolean deflt) {
        try {
            return controlFile.GetBooleanValue(section, key);
        } catch (NumberFormatException e) {
            DebugUtilities.printWarning(
                    "Missing or invalid boolean value found for key " + key + " in [" + section + "] (using default value: "
                            + deflt + ")");
            return deflt;
        }
    }

    /*
     * Reads the SeriesMover servlet URL. If the key is missing or empty, the
     * default (null) is used and loading continues.
     */
    private void loadSeriesMoverUrl() {
        // The URL stays null when it is not configured.
        seriesMoverServletUrl = getStringOrDefault(patientSearchSection, seriesMoverServletKey, null);
    }

    /**
     * Establishes whether or not this application can provide a DICOM source
     * via the search servlet, and the name of that source.
     */
    private void loadDicomSource() {
        // Searching is enabled only when the source type is exactly "DICOM", with the same case. A
        // missing type yields null, so the flag becomes false.
        dicomSearchable = dicomSourceType.equals(getStringOrDefault(searchableSourceKey, searchableSourceTypeKey, null));
        externalPacsName = getStringOrDefault(searchableSourceKey, dicomSourceNameKey, "External PACS");
    }

    private void loadPatientIdDelimiter() {
        // The delimiter falls back to the non-backslash form when the key is absent or invalid.
        boolean backslashDelimiter = getBooleanOrDefault(patientSearchSection, backslashDelimiterKey, false);
        patientIdDelimiter = SearchConfiguration.getPatientIdDelimiter(backslashDelimiter);
        DebugUtilities.printTrace("Using '" + patientIdDelimiter + "' as a patient ID delimiter in PACS searches.");
    }

    private void loadPatientNameTreatment() {
        PatientNameTreatment deflt = PatientNameTreatment.DICOM_COMMA;
        // getInstance returns null here both for a missing key and for an unrecognised value.
        // Either case falls back to DICOM_COMMA, so patientNameTreatment is never null after this
        // method.
        patientNameTreatment = PatientNameTreatment.getInstance(getStringOrDefault(
                patientSearchSection, patientNameTreatmentKey, null));
        if (patientNameTreatment == null) {
            DebugUtilities.printWarning(
                "Did not find key " + patientNameTreatmentKey + " in ["
                + patientSearchSection + "], or the value is invalid."
                + "  Will use default.");
            patientNameTreatment = deflt;
        }
        DebugUtilities.printTrace("Using patient name treatment: " +
                patientNameTreatment.getName());
    }

    public ControlFile getControlFile() {
        return controlFile;
    }
}
