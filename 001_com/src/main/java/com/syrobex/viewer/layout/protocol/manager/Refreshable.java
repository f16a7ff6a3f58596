/*
 * A callback for objects that can redo their state or display when asked.
 */
package com.syrobex.viewer.layout.protocol.manager;

public interface Refreshable {
	void refresh();

}
