/*
 * Change callback accepted by LayoutController.addListener; it carries no details of what changed.
 */
package com.syrobex.viewer.layout.protocol.ui;

public interface Listener {
	public void onChange();
}
