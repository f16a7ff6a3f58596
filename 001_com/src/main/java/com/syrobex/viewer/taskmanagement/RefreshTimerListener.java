/*
 * Swing timer listener that calls SendTaskManager.refresh on each tick of the repeating refresh
 * timer that start creates.
 */
package com.syrobex.viewer.taskmanagement;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshTimerListener implements ActionListener
{
	final SendTaskManager owner;

	RefreshTimerListener(SendTaskManager manager)
	{
		super();
		owner = manager;
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		owner.refresh();
	}
}
