/*
 * Builds the Swing actions behind the quick text editor dialog, all working through one
 * QuickTextEditorScreen for its content, change state, dialog and closing. Save reads the current
 * quick text on the event thread, picks an add or an update task from the mode, and runs it
 * through a GlassPaneExecutor over the dialog. After the persister returns the stored item, the
 * task hands it to the after-save task. Close and Cancel close at once when nothing has changed;
 * otherwise they show a confirmation, and the Close confirmation is given the shared Save action.
 */
package com.syrobex.lib.desktoputilities.quicktext.gui;

import com.syrobex.datamodels.worklistcommon.mmr.QuickText;
import com.syrobex.lib.desktoputilities.editor.EditorException;
import com.syrobex.lib.desktoputilities.persistence.CachingPersister;
import com.syrobex.lib.desktoputilities.quicktext.gui.QuickTextEditorDialog.Mode;
import com.syrobex.lib.desktoputilities.util.DialogUtils;
import com.syrobex.lib.desktoputilities.util.task.GlassPaneExecutor;
import com.syrobex.lib.desktoputilities.util.task.SimpleNamedTask;
import com.syrobex.lib.desktoputilities.util.task.TaskExceptionHandler;
import com.syrobex.lib.logging.DebugUtilities;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class QuickTextEditorActions {

	/**
	 * Shared with the dialog, which supplies the content, the change check, the JDialog and the
	 * close operation used by every action here.
	 */
	final QuickTextEditorScreen mQuickTextEditorScreen;
	final CachingPersister mQuickTextProvider;
	private final Action mSaveAndCloseAction;
	final Mode mMode;
	final SimpleNamedTask mAfterSaveTask;
	final TaskExceptionHandler mTaskExceptionHandler;

	QuickTextEditorActions(QuickTextEditorScreen quickTextEditorScreen,
			CachingPersister quickTextProvider, Mode mode, SimpleNamedTask afterSaveTask,
			TaskExceptionHandler taskExceptionHandler) {
		mQuickTextEditorScreen = quickTextEditorScreen;
		mQuickTextProvider = quickTextProvider;
		mMode = mode;
		mAfterSaveTask = afterSaveTask;
		mTaskExceptionHandler = taskExceptionHandler;
		// Built once so that getSaveAndCloseAction always returns the same instance; the dialog
		// enables and disables that instance and the close confirmation reuses it.
		mSaveAndCloseAction = createSaveAndCloseAction();
	}

	public Action getSaveAndCloseAction() {
		return mSaveAndCloseAction;
	}

	private Action createSaveAndCloseAction() {
		return new AbstractAction("Save") {  //NON-NLS
			@Override
			public void actionPerformed(ActionEvent event) {
				logAction(this);
				// Read before the task starts; if the editor throws, the RuntimeException from
				// retrieveQuickText escapes actionPerformed and no task is run.
				QuickText quickText = retrieveQuickText();

				SimpleNamedTask task;
				// CREATE and DUPLICATE both store a new item through addItem; only EDIT replaces
				// an existing one through updateItem.
				switch (mMode) {
					case CREATE:
					case DUPLICATE:
						task = createAddQuickTextTask();
						break;
					case EDIT:
						task = createUpdateQuickTextTask();
						break;
					default:
						throw new IllegalStateException(  //NON-NLS
								"Quick text editor does not support mode " + mMode.name());
				}
				// The task receives the quick text as its data argument, and the dialog is passed
				// so its glass pane covers it while the service call runs.
				GlassPaneExecutor.build(mQuickTextEditorScreen.getDialog(), mTaskExceptionHandler, true)
						.executeTask(task, quickText, "Contacting service to " + task.getActionName()  //NON-NLS
								+ " quick text...");
			}
		};
	}

	/**
	 * Turns the checked EditorException into an unchecked one so it can be thrown from
	 * actionPerformed.
	 */
	final QuickText retrieveQuickText() {
		QuickText quickText;
		try {
			quickText = mQuickTextEditorScreen.getQuickText();
		} catch (EditorException exception) {
			throw new RuntimeException("Cannot save editor content.", exception);  //NON-NLS
		}
		return quickText;
	}

	final SimpleNamedTask createAddQuickTextTask() {
		return new SimpleNamedTask("create", "quick text") {
			@Override
			protected void executeInternal(Object data) throws Exception {
				QuickText quickText = (QuickText)data;
				// The item returned by the persister, not the edited input, is what the after-save
				// task receives.
				QuickText savedQuickText = (QuickText)mQuickTextProvider.addItem(quickText);
				mAfterSaveTask.execute(savedQuickText);
			}
		};
	}

	final SimpleNamedTask createUpdateQuickTextTask() {
		return new SimpleNamedTask("update", "quick text") {
			@Override
			protected void executeInternal(Object data) throws Exception {
				QuickText quickText = (QuickText)data;
				QuickText updatedQuickText = (QuickText)mQuickTextProvider.updateItem(quickText);
				mAfterSaveTask.execute(updatedQuickText);
			}
		};
	}

	/**
	 * Unlike Save, a new Close action instance is created on each call.
	 */
	Action createCloseAction() {
		return new AbstractAction("Close") {  //NON-NLS
			@Override
			public void actionPerformed(ActionEvent event) {
				logAction(this);
				if (silentClose()) {
					return;
				}
				// Changes exist here, so the user is asked first, with the Save action offered as
				// one way out.
				DialogUtils.showCloseConfirmation(getSaveAndCloseAction(), mQuickTextEditorScreen.getDialog());
			}
		};
	}

	Action createCancelAction() {
		return new AbstractAction("Cancel") {  //NON-NLS
			@Override
			public void actionPerformed(ActionEvent event) {
				logAction(this);
				if (silentClose()) {
					return;
				}
				// Unlike Close, the cancel confirmation is not given the Save action.
				DialogUtils.showCancelConfirmation(mQuickTextEditorScreen.getDialog());
			}
		};
	}

	/**
	 * Returns true only when the screen reports no changes and has been closed, so callers return
	 * without prompting; false leaves the window open.
	 */
	final boolean silentClose() {
		// no dirty content means that we can silently close the window
		if (!mQuickTextEditorScreen.hasChanges()) {
			DebugUtilities.printTrace(
					"Closing Quick Text Editor without prompting user, no changes were detected.");  //NON-NLS
			mQuickTextEditorScreen.close();
			return true;
		}
		return false;
	}

	final void logAction(Action action) {
		// Action.NAME holds the label given to the AbstractAction constructor, such as "Save" or
		// "Close".
		String actionName = (String)action.getValue(Action.NAME);
		DebugUtilities.printTrace("User pressed " + actionName + " in the quick text editor in "  //NON-NLS
				+ mMode + " mode.");
	}
}
