package Viewer.KeyImage;

/**
 * Told when a DICOM upload has finished, whether or not it succeeded.
 */
public interface UploadCompletionListener {

    void onUploadComplete();
}
