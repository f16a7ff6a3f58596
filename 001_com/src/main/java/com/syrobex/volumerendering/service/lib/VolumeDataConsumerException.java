/*
 * Checked error from consumer callbacks, also used for cancellation and a closed stream.
 */
package com.syrobex.volumerendering.service.lib;

public class VolumeDataConsumerException extends Exception {

	public VolumeDataConsumerException(String pMessage, Throwable pCause) {
		super(pMessage, pCause);
	}
}
