/*
 * Holds the layout settings a report exporter reads when it builds a PDF. HeaderFieldType
 * registers each named field in a static map as its constant is built, so getInstance can turn
 * configuration names into the shared constants. HeaderColumnType's index picks one of the two
 * lists in mHeaderFields. Labels set by field override each field's default label. Every setting
 * starts at a default, so a new configuration is usable as it stands.
 */
package DrariNix.Export;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * How exported reports look: page margins in inches, the logo, the title, and the header, which
 * shows the exam's fields in two columns with one field set apart. The exporter id picks the local
 * or the server's exporter.
 */
public class ExportConfiguration {

    /** A field of the header, by the name the configuration uses. */
    public static class HeaderFieldType {
        /**
         * This must be declared above the constants. Static initializers run in textual order, so
         * each constructor below puts into this map while the constants are being built; declared
         * later, it would still be null then. Being linked, the map keeps declaration order.
         */
        private static final Map INSTANCES = new LinkedHashMap();

        public static final HeaderFieldType PATIENT_NAME = new HeaderFieldType("patientName", "Patient Name");
        public static final HeaderFieldType PATIENT_ID = new HeaderFieldType("patientId", "Patient ID");
        public static final HeaderFieldType BIRTH_DATE = new HeaderFieldType("birthDate", "Date of Birth");
        public static final HeaderFieldType SEX = new HeaderFieldType("sex", "Sex");
        public static final HeaderFieldType ACCESSION = new HeaderFieldType("accession", "Accession");
        public static final HeaderFieldType MODALITY = new HeaderFieldType("modality", "Modality");
        public static final HeaderFieldType STUDY_DATE = new HeaderFieldType("studyDate", "Study Date");
        public static final HeaderFieldType DESCRIPTION = new HeaderFieldType("description", "Description");
        public static final HeaderFieldType STATUS = new HeaderFieldType("status", "Status");
        public static final HeaderFieldType REFERRING_PHYSICIAN = new HeaderFieldType("referringPhysician", "Referring Physician");
        public static final HeaderFieldType REPORTING_MD = new HeaderFieldType("reportingMd", "Reporting Physician");
        public static final HeaderFieldType ORGANIZATION = new HeaderFieldType("organization", "Organization");

        private final String mName;
        private final String mDefaultLabel;

        private HeaderFieldType(String name, String defaultLabel) {
            mName = name;
            mDefaultLabel = defaultLabel;
            // Registers the instance under its name. A second instance with the same name would
            // replace the first here, and getInstance would then return only the later one.
            INSTANCES.put(name, this);
        }

        /**
         * The lookup is by exact, case-sensitive name, so "PatientName" is rejected while
         * "patientName" is found. A null name finds nothing and throws as well.
         */
        public static HeaderFieldType getInstance(String name) throws InvalidHeaderFieldTypeException {
            HeaderFieldType type = (HeaderFieldType) INSTANCES.get(name);
            if (type == null) {
                throw new InvalidHeaderFieldTypeException(name);
            }
            return type;
        }

        public String getName() {
            return mName;
        }

        public String getDefaultLabel() {
            return mDefaultLabel;
        }

        public String toString() {
            return mName;
        }
    }

    /** One of the two columns of the header. */
    public static class HeaderColumnType {
        /**
         * The constructor is private, so these are the only columns, and their indexes 0 and 1 fit
         * the two-element mHeaderFields array.
         */
        public static final HeaderColumnType FIRST_COLUMN = new HeaderColumnType(0);
        public static final HeaderColumnType SECOND_COLUMN = new HeaderColumnType(1);

        /**
         * Read directly by ExportConfiguration to index mHeaderFields.
         */
        private final int mIndex;

        private HeaderColumnType(int index) {
            mIndex = index;
        }
    }

    /** A header field name that no HeaderFieldType has. */
    public static class InvalidHeaderFieldTypeException extends Exception {
        public InvalidHeaderFieldTypeException(String name) {
            super("Unknown header field type: " + name);
        }
    }

    /**
     * Each configuration copies these into its own ArrayLists, so editing a configuration's
     * columns leaves these arrays unchanged.
     */
    public static final HeaderFieldType[] DEFAULT_COLUMN_1_FIELDS = { HeaderFieldType.PATIENT_ID, HeaderFieldType.BIRTH_DATE,
            HeaderFieldType.SEX, HeaderFieldType.REFERRING_PHYSICIAN };
    public static final HeaderFieldType[] DEFAULT_COLUMN_2_FIELDS = { HeaderFieldType.ACCESSION, HeaderFieldType.STUDY_DATE,
            HeaderFieldType.MODALITY, HeaderFieldType.DESCRIPTION };
    public static final HeaderFieldType DEFAULT_PROMINENT_FIELD = HeaderFieldType.PATIENT_NAME;

    /**
     * Margins are in inches; LocalReportExporter multiplies them by 72 to get points, so 0.5
     * becomes 36.
     */
    private float mLeftMargin = 0.5f;
    private float mRightMargin = 0.25f;
    private float mTopMargin = 0.5f;
    private float mBottomMargin = 0.5f;
    /**
     * Reserved below the bottom margin for the page footer; the exporter adds the two, so the
     * defaults give 0.75 inch.
     */
    private float mFooterMargin = 0.25f;
    private boolean mIncludeLogo = true;
    private boolean mIncludeHeader = true;
    private boolean mIncludeLineSeparator = false;
    private boolean mRepeatHeader = true;
    /**
     * An empty title means the exporter writes no title line.
     */
    private String mReportTitle = "";
    private String mExporterId = "LocalExporter";
    private HeaderFieldType mProminentHeaderField = DEFAULT_PROMINENT_FIELD;
    /**
     * One list per column, at the index of its HeaderColumnType: FIRST_COLUMN at 0, SECOND_COLUMN
     * at 1.
     */
    private final List[] mHeaderFields = { new ArrayList(Arrays.asList(DEFAULT_COLUMN_1_FIELDS)),
            new ArrayList(Arrays.asList(DEFAULT_COLUMN_2_FIELDS)) };
    /**
     * Keyed by HeaderFieldType. HeaderFieldType does not override equals, so lookups match the
     * registered constants by identity, and a key given as a field's name string is never found.
     */
    private final Map mHeaderFieldLabels = new HashMap();

    public float getLeftMargin() {
        return mLeftMargin;
    }

    public void setLeftMargin(float inches) {
        mLeftMargin = inches;
    }

    public float getRightMargin() {
        return mRightMargin;
    }

    public void setRightMargin(float inches) {
        mRightMargin = inches;
    }

    public float getTopMargin() {
        return mTopMargin;
    }

    public void setTopMargin(float inches) {
        mTopMargin = inches;
    }

    public float getBottomMargin() {
        return mBottomMargin;
    }

    public void setBottomMargin(float inches) {
        mBottomMargin = inches;
    }

    public float getFooterMargin() {
        return mFooterMargin;
    }

    public void setFooterMargin(float inches) {
        mFooterMargin = inches;
    }

    public boolean isIncludeLogo() {
        return mIncludeLogo;
    }

    public void setIncludeLogo(boolean includeLogo) {
        mIncludeLogo = includeLogo;
    }

    public boolean isIncludeHeader() {
        return mIncludeHeader;
    }

    public void setIncludeHeader(boolean includeHeader) {
        mIncludeHeader = includeHeader;
    }

    public boolean isIncludeLineSeparator() {
        return mIncludeLineSeparator;
    }

    public void setIncludeLineSeparator(boolean includeLineSeparator) {
        mIncludeLineSeparator = includeLineSeparator;
    }

    public boolean isRepeatHeader() {
        return mRepeatHeader;
    }

    public void setRepeatHeader(boolean repeatHeader) {
        mRepeatHeader = repeatHeader;
    }

    public String getReportTitle() {
        return mReportTitle;
    }

    public void setReportTitle(String reportTitle) {
        mReportTitle = reportTitle;
    }

    public String getExporterId() {
        return mExporterId;
    }

    public void setExporterId(String exporterId) {
        mExporterId = exporterId;
    }

    public HeaderFieldType getProminentHeaderField() {
        return mProminentHeaderField;
    }

    public void setProminentHeaderField(HeaderFieldType field) {
        mProminentHeaderField = field;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it change this configuration.
     */
    public List getHeaderFields(HeaderColumnType column) {
        return mHeaderFields[column.mIndex];
    }

    /**
     * Stores a copy, so the caller's list can change afterwards without affecting the header.
     */
    public void setHeaderFields(List fields, HeaderColumnType column) {
        mHeaderFields[column.mIndex] = new ArrayList(fields);
    }

    /** Adds labels by field; a field without one shows its default label. */
    public void setHeaderFieldLabels(Map labels) {
        // Merges into the labels already set: an entry for the same field replaces the earlier
        // label, and other labels stay.
        mHeaderFieldLabels.putAll(labels);
    }

    public String getHeaderFieldLabel(HeaderFieldType field) {
        String label = (String) mHeaderFieldLabels.get(field);
        // A field with no label, or with a null one, shows its default label, such as "Patient
        // ID".
        return label != null ? label : field.getDefaultLabel();
    }
}
