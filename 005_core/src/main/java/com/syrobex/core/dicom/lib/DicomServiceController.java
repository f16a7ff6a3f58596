package com.syrobex.core.dicom.lib;

/**
 * Starts and stops the listening of a DICOM service's device.
 */
public interface DicomServiceController {

    void start() throws DicomException;

    void stop();
}
