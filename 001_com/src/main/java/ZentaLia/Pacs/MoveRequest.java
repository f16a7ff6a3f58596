package ZentaLia.Pacs;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;

/**
 * The identifier of a C-MOVE: the query level and the UIDs of what is to be moved, made into a
 * DICOM identifier when the move is sent.
 */
public class MoveRequest {
    private final String mLevel;
    private final String mStudyInstanceUid;
    private final String mSeriesInstanceUid;

    private MoveRequest(String level, String studyInstanceUid, String seriesInstanceUid) {
        mLevel = level;
        mStudyInstanceUid = studyInstanceUid;
        mSeriesInstanceUid = seriesInstanceUid;
    }

    /** A copy of another request. */
    public MoveRequest(MoveRequest other) {
        this(other.mLevel, other.mStudyInstanceUid, other.mSeriesInstanceUid);
    }

    public static MoveRequest createSeriesMoveRequest(String studyInstanceUid, String seriesInstanceUid) {
        return new MoveRequest("SERIES", studyInstanceUid, seriesInstanceUid);
    }

    /**
     * @return a new identifier: query/retrieve level, study and series instance UIDs
     * @throws DicomException when a value cannot be set
     */
    public DicomObject getDicomObject() throws DicomException {
        DicomObject identifier = new DicomObject();
        identifier.set(78, mLevel);
        identifier.set(425, mStudyInstanceUid);
        identifier.set(426, mSeriesInstanceUid);
        return identifier;
    }

    public String toString() {
        return "MoveRequest[" + mLevel + " " + mStudyInstanceUid + " " + mSeriesInstanceUid + "]";
    }
}
