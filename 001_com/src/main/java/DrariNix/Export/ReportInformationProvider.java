package DrariNix.Export;

/**
 * The report information of an export together with what the export dialog may offer: other
 * reports of the patient and key images.
 */
public interface ReportInformationProvider extends BasicReportInformation {
    boolean containsRequestedProcedureId();

    boolean containsMultipleReports();

    boolean containsSingleOrder();

    /** True when the order being exported is the exam the key images belong to. */
    boolean keyImageOrderSelected();

    boolean currentStudyHasImages();

    boolean mainStudyHasImage();
}
