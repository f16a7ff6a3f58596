// Stand-in for the com.archimed.dicom toolkit: a UID string that is in no UID table.
package com.archimed.dicom;

public class UnknownUIDException extends Exception {
    public UnknownUIDException(String message) {
        super(message);
    }
}
