/*
 * Client exception for a failed DICOM load that carries two texts: the plain message goes to the
 * superclass, and getLocalizedMessage returns the localized text taken from the same
 * LocalizedMessage.
 */
package Viewer.Load;

import ZentaLia.Client.DicomClientException;

import com.syrobex.lib.guiutilities.localization.LocalizedMessage;

public class DicomLoadException extends DicomClientException {
    private String localizedMessage;

    public DicomLoadException(LocalizedMessage exceptionMessage, Throwable cause) {
        super(exceptionMessage.getMessage(), cause);
        this.localizedMessage = exceptionMessage.getLocalizedMessage();        
    }
    
    @Override
    public String getLocalizedMessage() {
        return localizedMessage;
    }
}
