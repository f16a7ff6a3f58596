/*
 * Swing action whose click runs a task that can be swapped, so a button can be built before its
 * behavior is chosen.
 */
package com.syrobex.rwl.multimethodreporting.ui;

import com.google.common.base.Preconditions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class TaskableAction extends AbstractAction{
	/**
	 * Starts as NOOP, so a click before setTask does nothing.
	 */
	private ActionTask mTask = ActionTask.NOOP;

	public TaskableAction(String name) {
		super(name);
	}

	public interface ActionTask{
		ActionTask NOOP = new ActionTask(){

			@Override
			public void execute() {
				// do nothing
			}

		};

		void execute();
	}

	public void setTask(ActionTask task){
		mTask = Preconditions.checkNotNull(task);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		mTask.execute();
	}

}
