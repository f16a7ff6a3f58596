package Viewer.Event;

import java.util.EventObject;

/**
 * Event about one series, carrying four strings: the patient id, the accession number, the study
 * instance UID and the series instance UID.
 */
public class MultiStringEvent extends EventObject
{
    private final String patientId;
    private final String accessionNumber;
    private final String studyUid;
    private final String uid;

    public MultiStringEvent(Object source, String patientId, String accessionNumber, String studyUid, String uid)
    {
        super(source);
        this.patientId = patientId;
        this.accessionNumber = accessionNumber;
        this.studyUid = studyUid;
        this.uid = uid;
    }

    public String getPatientId()
    {
        return patientId;
    }

    public String getAccessionNumber()
    {
        return accessionNumber;
    }

    public String getStudyUid()
    {
        return studyUid;
    }

    /**
     * The series instance UID.
     */
    public String getUid()
    {
        return uid;
    }

    @Override
    public String toString()
    {
        return getClass().getSimpleName() + "[patient " + patientId + ", accession " + accessionNumber + ", study "
                + studyUid + ", series " + uid + "]";
    }
}
