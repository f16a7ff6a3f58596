package MelvaVo;

import Viewer.Session.ViewerSession;

import com.archimed.dicom.DicomObject;
import com.syrobex.lib.dicomtools.DicomObjectCopier;
import com.syrobex.lib.dicomtools.DicomObjectProvider;

/**
 * A DicomObjectSource is capable of producing DicomObject instances. The
 * object is fetched on first use and kept for later requests.
 */
public abstract class DicomObjectSource implements DicomObjectProvider {
    /**
     * Returns a fresh DicomObject copy.
     */
    @Override
    public DicomObject getDicomObjectByUid(String sopInstanceUid) {
        if (this.dicomObject == null) {
            loadDicomObject();
        }
        // Callers receive a copy made by DicomObjectCopier, not the cached object itself.
        return DicomObjectCopier.copy(this.dicomObject);
    }

    /**
     * Uses the fetchDicomObject implementation to try to load the object.
     * 
     * @return true if an object was obtained, false otherwise.
     * @see #fetchDicomObject()
     */
    public boolean loadDicomObject() {
        // Replaces any cached object, including with null when the fetch fails.
        this.dicomObject = fetchDicomObject();
        return this.dicomObject != null;
    }

    /**
     * Implementation performs the object loading.
     */
    abstract protected DicomObject fetchDicomObject();

    private DicomObject dicomObject = null;

    /**
     * Returns a DicomObjectSource implementation which loads its data for the
     * given session and series.
     */
    public static DicomObjectSource forSession(ViewerSession session, Series2 series) {
        return new SourceDicomObjectLoader((DataSet) series, session);
    }

    /**
     * Returns a DicomObjectSource implementation, which simply returns a copy
     * of the provided object when it is asked.
     */
    public static DicomObjectSource forDicomObject(DicomObject dicomObj) {
        return new CopyingObjectProvider(dicomObj);
    }
}
