/*
 * Receives export status text; NONE ignores every message.
 */
package com.syrobex.viewer.export.dicomdir;

public interface StatusReporter {
	public static final StatusReporter NONE = new NoOpStatusReporter();

	public void setStatus(String status);
}
