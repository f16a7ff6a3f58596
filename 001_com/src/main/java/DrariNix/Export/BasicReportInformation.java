package DrariNix.Export;

/**
 * What an exported report is about: the patient and the exam.
 */
public interface BasicReportInformation {
    String getAccessionNumber();

    String getModality();

    String getPatientId();

    String getPatientName();

    String getStudyDescription();

    String getRequestedProcedureId();
}
