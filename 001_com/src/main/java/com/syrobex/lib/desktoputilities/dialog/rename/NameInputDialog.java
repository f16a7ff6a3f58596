/*
 * Builds a modal, non-resizable name-entry dialog in two variants that share one layout: a
 * validating text field above Done/Rename and Cancel buttons. showRenameDialog wires the OK button
 * to a RenameActions task run behind a glass pane. getNameFromInputDialog waits until the dialog
 * closes and returns the accepted name, or absent if none was accepted. In both variants the
 * actions are built before the dialog exists, so they reach it through a Supplier backed by an
 * AtomicReference that is filled only once createDialog returns. The OK button is enabled only
 * while the field reports it can save.
 */
package com.syrobex.lib.desktoputilities.dialog.rename;

import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.Util.EnhancedDialog;
import GuiUtilities.Util.GuiUtilities;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.base.Supplier;
import com.syrobex.lib.desktoputilities.util.task.SimpleNamedTask;
import com.syrobex.lib.desktoputilities.util.task.TaskExceptionHandler;
import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;
import com.syrobex.lib.desktoputilities.validation.UniqueValueValidator;
import com.syrobex.lib.desktoputilities.validation.ui.ValidatingTextField;
import com.syrobex.lib.desktoputilities.validation.ui.ValueChangedListener;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.border.Border;

public class NameInputDialog {

	public static final int MAXIMUM_NAME_LENGTH = 35;

	private static final String FIELD_NAME = "name";
	private static final String TEXT_FIELD_LABEL = "Enter new name";

	private static final int SMALL_INSET = 5;
	private static final int LARGE_INSET = 10;

	public NameInputDialog() {}

	public static void showRenameDialog(Window aParentWindow, String aDialogName, String aOriginalName,
			Set<String> aExistingNames, SimpleNamedTask aRenameTask, TaskExceptionHandler aExceptionHandler,
			int aMaxNameLength) {

		// Empty until the dialog is created below; the supplier reads it lazily, so the actions
		// built in between see the dialog only when they run.
		AtomicReference<JDialog> commentDialog = new AtomicReference<JDialog>();
		Supplier<JDialog> commentDialogSupplier = createDialogSupplier(commentDialog);
		DialogContext context =
				createRenameDialogContext(aOriginalName, aExistingNames, aRenameTask, aExceptionHandler,
						commentDialogSupplier, aMaxNameLength);

		commentDialog.set(createDialog(context, aParentWindow, aDialogName));
		// The dialog is application-modal, so setVisible blocks until an action disposes it, and
		// the rename task is started from inside that modal loop.
		commentDialog.get().setVisible(true);

	}

	public static Optional<String> getNameFromInputDialog(Window aParentWindow, String aDialogName, String aOriginalName,
			Set<String> aExistingNames, int aMaxNameLength) {
		// Filled only by the Done action; if the dialog is disposed any other way it stays null
		// and the method returns Optional.absent().
		final AtomicReference<String> name = new AtomicReference<>();

		final AtomicReference<JDialog> dialog = new AtomicReference<>();
		final Supplier<JDialog> dialogSupplier = createDialogSupplier(dialog);
		DialogContext context = createChangeNameInputDialogContext(aOriginalName, aExistingNames, dialogSupplier, name,
				aMaxNameLength);

		dialog.set(createDialog(context, aParentWindow, aDialogName));
		// Blocks until the dialog is disposed, which is why name can be read right after.
		dialog.get().setVisible(true);

		return Optional.fromNullable(name.get());
	}

	/**
	 * Gives the actions a way to reach a dialog that does not exist yet when they are created.
	 */
	private static Supplier<JDialog> createDialogSupplier(final AtomicReference<JDialog> aDialog) {
		return new Supplier<JDialog>() {

			@Override
			public JDialog get() {
				return aDialog.get();
			}};
	}

	private static JPanel createMainPanel(DialogContext aDialogContext) {
		JPanel contentPanel = new JPanel(new BorderLayout());
		contentPanel.setBorder(createSpacingBorder(LARGE_INSET));

		contentPanel.add(aDialogContext.mInputControl, BorderLayout.CENTER);

		JPanel buttonPanel = createActionPanel(aDialogContext);
		contentPanel.add(buttonPanel, BorderLayout.SOUTH);
		return contentPanel;
	}

	private static JPanel createActionPanel(DialogContext aDialogContext) {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagBuilder gridBagBuilder = new GridBagBuilder().setInsets(SMALL_INSET, SMALL_INSET, SMALL_INSET,
				SMALL_INSET).setAnchor(GridBagConstraints.WEST);
		int col = 0;
		// Horizontal glue goes in the first and last columns, with the OK and Cancel buttons in
		// columns 1 and 2 between them.
		panel.add(Box.createHorizontalGlue(), gridBagBuilder.setFill(GridBagConstraints.HORIZONTAL, 1, 0).setLocation(
				col++, 0).getConstraints());
		panel.add(new JButton(aDialogContext.mOkAction), gridBagBuilder.setLocation(col++, 0).getConstraints());
		panel.add(new JButton(aDialogContext.mCancelAction), gridBagBuilder.setLocation(col++, 0).getConstraints());
		panel.add(Box.createHorizontalGlue(), gridBagBuilder.setFill(GridBagConstraints.HORIZONTAL, 1, 0).setLocation(
				col++, 0).getConstraints());
		return panel;
	}

	private static Border createSpacingBorder(int aSpacingSize) {
		return BorderFactory.createEmptyBorder(aSpacingSize,
				aSpacingSize, aSpacingSize, aSpacingSize);
	}

	private static JDialog createDialog(final DialogContext aContext, Window aParentWindow,
			String aDialogName) {
		// ok() and cancel() call the context's actions directly with a null event, which skips the
		// enabled check. The Rename action therefore tests isEnabled itself, and the Done action
		// relies on its canSave precondition, which throws IllegalStateException when the value is
		// invalid.
		JDialog dialog = new EnhancedDialog(aParentWindow, aDialogName, Dialog.ModalityType.APPLICATION_MODAL) {

			@Override
			public void ok() {
				aContext.mOkAction.actionPerformed(null);
			}

			@Override
			public void cancel() {
				aContext.mCancelAction.actionPerformed(null);
			}
		};

		dialog.setIconImage(DesktopUtilitiesGuiCache.loadImage("logo32.png").getImage());

		dialog.setResizable(false);
		dialog.getContentPane().add(createMainPanel(aContext));
		dialog.pack();
		// Centring is done only when there is a parent window; with null the dialog keeps its
		// default position.
		if (aParentWindow != null) {
			GuiUtilities.centerWindowOnParent(aParentWindow, dialog);
		}

		return dialog;
	}

	private static DialogContext createChangeNameInputDialogContext(String aOriginalName,
			final Set<String> aExistingNames, final Supplier<JDialog> aDialogSupplier, final AtomicReference<String> aName,
			int aMaxNameLength) {
		// Each call to getNameFromInputDialog creates a fresh reference, so it must still be empty
		// here.
		Preconditions.checkState(aName.get() == null);

		UniqueValueValidator validator = UniqueValueValidator.createCaseInsensitiveValidatorWithVerboseSame(aOriginalName,
				aExistingNames, FIELD_NAME, "Template", aMaxNameLength);
		final ValidatingTextField textField = new ValidatingTextField(aOriginalName, validator, TEXT_FIELD_LABEL,
				Math.max(aOriginalName.length(), aMaxNameLength));
		Action okAction = new AbstractAction("Done") {

			@Override
			public void actionPerformed(ActionEvent aE) {
				// Setting aName before disposing matters because the blocked setVisible returns on
				// dispose and the caller reads aName immediately.
				Preconditions.checkState(textField.canSave());
				aName.set(textField.getCurrentValue());
				aDialogSupplier.get().dispose();
			}
		};
		// Sets the starting enabled state from the original value; after that the listener keeps
		// it in step with edits.
		okAction.setEnabled(textField.canSave());

		Action cancelAction = new AbstractAction("Cancel") {

			@Override
			public void actionPerformed(ActionEvent aE) {
				aDialogSupplier.get().dispose();
			}
		};

		textField.setListener(createValueChangeListener(textField, okAction));

		return new DialogContext(okAction, cancelAction, textField.getComponent());
	}

	private static DialogContext createRenameDialogContext(String aOriginalName, Set<String> aExistingNames,
			SimpleNamedTask aRenameTask, TaskExceptionHandler aExceptionHandler,
			Supplier<JDialog> aDialogSupplier, int aMaxNameLength) {
		UniqueValueValidator validator = UniqueValueValidator.createCaseInsensitiveValidator(aOriginalName,
				aExistingNames, FIELD_NAME, aRenameTask.getItemName(), aMaxNameLength);
		ValidatingTextField textField = new ValidatingTextField(aOriginalName, validator,
				TEXT_FIELD_LABEL, aMaxNameLength);

		// Lets RenameActions read the typed name and close or reach the dialog without holding the
		// text field or the dialog directly.
		RenameActionsContext renameActionsContext = createRenameActionsContext(aDialogSupplier, textField);
		RenameActions renameActions = new RenameActions(aOriginalName, renameActionsContext, aRenameTask,
				aExceptionHandler);

		Action renameAction = renameActions.getRenameAction();
		renameAction.setEnabled(textField.canSave());
		// Same pattern as the Done action: the initial state comes from canSave, and each edit
		// re-evaluates it.
		textField.setListener(createValueChangeListener(textField, renameAction));
		Action cancelAction = renameActions.getCancelAction();

		return new DialogContext(renameAction, cancelAction, textField.getComponent());
	}

	/**
	 * On every value change, enables the given action exactly when the field's current value can
	 * be saved.
	 */
	private static ValueChangedListener createValueChangeListener(final ValidatingTextField aTextField,
			final Action aRenameAction) {
		return new ValueChangedListener() {

			@Override
			public void valueChanged(String aNewValue) {
				aRenameAction.setEnabled(aTextField.canSave());
			}
		};
	}

	private static RenameActionsContext createRenameActionsContext(
			final Supplier<JDialog> aDialogComponent, final ValidatingTextField aTextField) {
		return new RenameActionsContext() {

			@Override
			public String getNewName() {
				return aTextField.getCurrentValue();
			}

			@Override
			public void close() {
				aDialogComponent.get().dispose();
			}

			@Override
			public JDialog getComponent() {
				return aDialogComponent.get();
			}};
	}

	/**
	 * Holds the OK action, Cancel action and input component that createDialog and createMainPanel
	 * lay out and that the dialog's ok() and cancel() call.
	 */
	static class DialogContext {

		final Action mOkAction;
		final Action mCancelAction;
		final Component mInputControl;

		DialogContext(Action aRenameAction, Action aCancelAction, Component aInputControl) {
			mOkAction = aRenameAction;
			mCancelAction = aCancelAction;
			mInputControl = aInputControl;
		}
	}
}
