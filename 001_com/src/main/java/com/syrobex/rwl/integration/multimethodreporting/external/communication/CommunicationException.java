/*
 * Checked failure of the channel, thrown by Client.connect and extended by
 * Connection.TimeoutException.
 */
package com.syrobex.rwl.integration.multimethodreporting.external.communication;

public class CommunicationException extends Exception {

	public CommunicationException(String message) {
		super(message);
	}

	public CommunicationException(String message, Throwable throwable) {
		super(message, throwable);
	}

}
