package ZentaLia.Pacs;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;

/**
 * The identifier of a C-MOVE: the query level and the UIDs of what is to be moved.
 */
public class MoveRequest {
    private final DicomObject mDicomObject;

    private MoveRequest(DicomObject dicomObject) {
        mDicomObject = dicomObject;
    }

    /** A copy whose identifier can be changed without changing the original's. */
    public MoveRequest(MoveRequest other) {
        mDicomObject = new DicomObject();
        mDicomObject.addGroups(other.mDicomObject);
    }

    public static MoveRequest createSeriesMoveRequest(String studyInstanceUid, String seriesInstanceUid) {
        try {
            DicomObject identifier = new DicomObject();
            identifier.set(78, "SERIES");
            identifier.set(425, studyInstanceUid);
            identifier.set(426, seriesInstanceUid);
            return new MoveRequest(identifier);
        } catch (DicomException e) {
            throw new IllegalArgumentException("Cannot build a move request for series " + seriesInstanceUid, e);
        }
    }

    public DicomObject getDicomObject() {
        return mDicomObject;
    }

    public String toString() {
        return "MoveRequest[" + mDicomObject.get(78) + " " + mDicomObject.get(425) + " " + mDicomObject.get(426) + "]";
    }
}
