/*
 * Callback receiving the ActionEvent when a built action fires.
 */
package com.syrobex.lib.guiutilities.actions;

import java.awt.event.ActionEvent;

public interface ActionHandler
{
	public void handle(ActionEvent e);
}
