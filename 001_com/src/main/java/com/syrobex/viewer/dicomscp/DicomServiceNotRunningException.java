package com.syrobex.viewer.dicomscp;

import java.net.ProtocolException;

/**
 * Exception used to indicate that the DICOM service wasn't running when we tried to connect to it
 * This exception is also thrown if the service shuts down before it has a change to send its response
 */
public class DicomServiceNotRunningException extends ProtocolException {

	/**
	 * ProtocolException has no constructor taking a cause, so the cause is attached afterwards.
	 */
	public DicomServiceNotRunningException(String message, Exception cause) {
		super(message);
		initCause(cause);
	}
}
