/*
 * Lets callers show, hide and query the visibility of a window.
 */
package com.syrobex.rwl.integration.multimethodreporting;

public interface MmrWindowModel {

	void setVisible(boolean visible);

	boolean isVisible();
	
}
