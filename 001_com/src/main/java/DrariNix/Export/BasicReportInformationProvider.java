/*
 * Passes the exam fields of a BasicReportInformation through for an export the server performs,
 * and gives fixed answers to the questions about the export's shape.
 */
package DrariNix.Export;

/**
 * Report information of an export done by the server: one report, and no key images to choose.
 */
public class BasicReportInformationProvider implements ReportInformationProvider {
    private final BasicReportInformation mInformation;

    public BasicReportInformationProvider(BasicReportInformation information) {
        mInformation = information;
    }

    public String getAccessionNumber() {
        return mInformation.getAccessionNumber();
    }

    public String getModality() {
        return mInformation.getModality();
    }

    public String getPatientId() {
        return mInformation.getPatientId();
    }

    public String getPatientName() {
        return mInformation.getPatientName();
    }

    public String getStudyDescription() {
        return mInformation.getStudyDescription();
    }

    public String getRequestedProcedureId() {
        return mInformation.getRequestedProcedureId();
    }

    /**
     * True for any non-null id, an empty string included.
     */
    public boolean containsRequestedProcedureId() {
        return mInformation.getRequestedProcedureId() != null;
    }

    /**
     * The answers below are fixed: one order, no multiple reports, no key image order chosen and
     * no images, whatever the wrapped information holds.
     */
    public boolean containsMultipleReports() {
        return false;
    }

    public boolean containsSingleOrder() {
        return true;
    }

    public boolean keyImageOrderSelected() {
        return false;
    }

    public boolean currentStudyHasImages() {
        return false;
    }

    public boolean mainStudyHasImage() {
        return false;
    }
}
