/*
 * One-shot timer listener from StudyReceiveTask.refreshDisplay: redraws the task when its
 * 30-second activity window closes, so it can switch to done.
 */
package com.syrobex.viewer.taskmanagement;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StudyRefreshTimerListener implements ActionListener
{
	final StudyReceiveTask owner;

	StudyRefreshTimerListener(StudyReceiveTask manager)
	{
		super();
		owner = manager;
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		owner.refreshDisplay();
	}
}
