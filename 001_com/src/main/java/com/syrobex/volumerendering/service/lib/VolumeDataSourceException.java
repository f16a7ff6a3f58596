/*
 * Checked volume load error; the server session puts I/O and consumer errors in its cause.
 */
package com.syrobex.volumerendering.service.lib;

public class VolumeDataSourceException extends Exception {

	public VolumeDataSourceException(String message, Throwable cause) {
		super(message, cause);
	}

}
