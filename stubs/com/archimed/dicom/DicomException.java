// Stand-in for the com.archimed.dicom toolkit (not served by any registry): a failure reading,
// writing or interpreting DICOM data.
package com.archimed.dicom;

public class DicomException extends Exception {
    public DicomException() {
        super();
    }

    public DicomException(String message) {
        super(message);
    }

    public DicomException(int key, String message) {
        super(message + " (key " + key + ")");
    }
}
