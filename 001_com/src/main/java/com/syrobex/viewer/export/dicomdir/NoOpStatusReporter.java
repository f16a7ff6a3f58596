/*
 * Status reporter that discards every message; it backs StatusReporter.NONE.
 */
package com.syrobex.viewer.export.dicomdir;

final class NoOpStatusReporter implements StatusReporter {

	@Override
	public void setStatus(final String status) {

	}

}
