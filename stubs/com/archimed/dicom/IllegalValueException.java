// Stand-in for the com.archimed.dicom toolkit: a value, constant or PDU field that is not allowed.
package com.archimed.dicom;

public class IllegalValueException extends Exception {
    public IllegalValueException(String message) {
        super(message);
    }
}
