/*
 * Single-method callback that editor parts hold and trigger through execute.
 */
package com.syrobex.viewer.layout.protocol.manager.vieweditor;

public interface ViewEditorAction {

	public void execute();
}
