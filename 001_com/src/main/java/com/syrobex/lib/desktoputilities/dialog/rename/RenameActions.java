/*
 * Supplies the Rename and Cancel actions for the rename dialog. Rename reads the typed name from
 * the RenameActionsContext. An unchanged name just closes the dialog; any other name runs the
 * SimpleNamedTask with it through a GlassPaneExecutor over the dialog, showing a progress message.
 * Both close paths go through cancel, which requires the event dispatch thread.
 */
package com.syrobex.lib.desktoputilities.dialog.rename;

import GuiUtilities.Event.EventQueueUtilities;

import com.syrobex.lib.desktoputilities.util.task.GlassPaneExecutor;
import com.syrobex.lib.desktoputilities.util.task.SimpleNamedTask;
import com.syrobex.lib.desktoputilities.util.task.TaskExceptionHandler;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

class RenameActions {

	final RenameActionsContext mRenameActionsContext;
	final String mOriginalName;

	private final Action mCancelAction;
	private final Action mRenameAction;
	final SimpleNamedTask mRenameTask;
	final TaskExceptionHandler mTaskExceptionHandler;

	RenameActions(String aOriginalName, RenameActionsContext aContext,
			SimpleNamedTask aRenameTask, TaskExceptionHandler aExceptionHandler) {
		mOriginalName = aOriginalName;
		mRenameActionsContext = aContext;
		mRenameTask = aRenameTask;
		mTaskExceptionHandler = aExceptionHandler;

		mCancelAction = createCancelAction();
		mRenameAction = createRenameAction();
	}

	Action getRenameAction() {
		return mRenameAction;
	}

	Action getCancelAction() {
		return mCancelAction;
	}

	private Action createRenameAction() {
		return new AbstractAction("Rename") {

			@Override
			public void actionPerformed(ActionEvent aE) {
				// Needed because callers such as the dialog's ok() invoke actionPerformed
				// directly, bypassing the disabled state.
				if (!isEnabled()) {
					return;
				}

				String newName = mRenameActionsContext.getNewName();
				// Compared exactly, so a case-only change such as "a" to "A" still runs the task.
				if (mOriginalName.equals(newName)) {
					cancel();
					return;
				}
				GlassPaneExecutor executor = GlassPaneExecutor.build(mRenameActionsContext.getComponent(),
						mTaskExceptionHandler, true);

				String glassPaneMessage = "Contacting service to " + mRenameTask.getActionName()
					+ " " + mRenameTask.getItemName() + "...";
				executor.executeTask(mRenameTask, newName, glassPaneMessage);
			}
		};
	}

	private Action createCancelAction() {
		return new AbstractAction("Cancel") {

			@Override
			public void actionPerformed(ActionEvent aE) {
				cancel();
			}

		};
	}

	final void cancel() {
		// Reached from the Cancel action and from an unchanged-name Rename; it closes the dialog
		// through the context and must be called on the event dispatch thread.
		EventQueueUtilities.ensureEventDispatcherThread();
		mRenameActionsContext.close();
	}

}
