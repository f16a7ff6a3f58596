/*
 * Unchecked exception that carries only the cause of a recorder failure.
 */
package com.syrobex.rwl.integration.multimethodreporting.mmodal.audio;

public class CaptureRecorderException extends RuntimeException {
    
    public CaptureRecorderException(Throwable cause) {
        super(cause);
    }

}
