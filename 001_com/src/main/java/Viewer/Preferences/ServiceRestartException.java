/*
 * Signals that restarting the DICOM service failed or timed out.
 */
package Viewer.Preferences;

import java.io.IOException;

class ServiceRestartException extends IOException {
    public ServiceRestartException(String message) {
        super(message);
    }
}
