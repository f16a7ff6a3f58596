/*
 * Builds the toolbar of library actions and runs each action through one shared flow. The flow
 * reads the selected entry from the library model, may confirm with the user in a dialog, and
 * calls startTask to start the progress view and build a callback. It then hands the item to the
 * asynchronous repository with that callback. updateActionStates sets the enabled flags and
 * "Disabled" tooltips from the selection, the entry's public, deletable and editable flags, the
 * public-modify privilege and whether public storage is reachable. handleSaveResult turns a
 * concurrent-modification conflict into a save-as-new prompt.
 */
package com.syrobex.viewer.layout.protocol.manager;

import DataModels.SearchFramework.Match;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.Dialog.ValueValidator;
import GuiUtilities.Util.GuiUtilities;

import StringUtilities.StringCheck;

import Viewer.Util.Log;
import Viewer.Util.LogicalModality;

import com.syrobex.preferences.persistence.exception.PersistentPreferenceItemConflictException;
import com.syrobex.tools.lib.concurrent.easyasync.AsyncResult;
import com.syrobex.tools.lib.concurrent.easyasync.AsyncReturn;
import com.syrobex.viewer.layout.protocol.ProtocolDefinition;
import com.syrobex.viewer.layout.protocol.ProtocolItem;
import com.syrobex.viewer.layout.protocol.manager.protocollibrary.ProtocolLibraryController;
import com.syrobex.viewer.layout.protocol.manager.protocollibrary.ProtocolLookup;
import com.syrobex.viewer.layout.protocol.persistence.AsyncProtocolItemRepository;
import com.syrobex.viewer.studyclassifiermatchingrules.MatchingRuleDialog;
import com.syrobex.viewer.studyclassifiermatchingrules.MatchingRuleType;

import java.awt.BorderLayout;
import java.util.UUID;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class LibraryActionsController {

	private static final String NEW_LABEL = "New";
	private static final String EDIT_LABEL = "Edit";
	private static final String DELETE_LABEL = "Delete";
	private static final String DUPLICATE_LABEL = "Duplicate";
	private static final String SHARE_LABEL = "Share";
	private static final String RENAME_LABEL = "Rename";
	private static final String IMPORT_LABEL = "Import...";
	private static final String EXPORT_LABEL = "Export...";
	private static final String EDIT_RULE_LABEL = "Edit Rule...";

	private final Action newAction;
	private final Action editAction;
	private final Action deleteAction;
	private final Action duplicateAction;
	private final Action shareAction;
	private final Action renameAction;
	private final Action exportAction;
	private final Action importAction;
	private final Action editRuleAction;

	/**
	 * Built once at the end of the constructor; getToolbar always returns this same component.
	 */
	private final JComponent toolbar;

	final AsyncProtocolItemRepository repository;
	final ProtocolLibraryView progressView;
	final AbstractProtocolLibrary libraryModel;
	final String itemTypeName;

	/**
	 * Privilege flag: without it, public entries cannot be edited, deleted or renamed and private
	 * entries cannot be shared.
	 */
	private final boolean canModifyPublic;

	final LogicalModality modality;

	/**
	 * NONE yields an empty toolbar and COMPLETE adds rename, import/export and possibly edit-rule.
	 * Any other mode (NON_PROTOCOL) shows only new, duplicate, edit, share and delete.
	 */
	public enum LibraryActionsMode {
		COMPLETE,
		NONE,
		NON_PROTOCOL
	}

	public LibraryActionsController(
			AsyncProtocolItemRepository repository,
			AbstractProtocolLibrary libraryModel, boolean canModifyPublic,
			ProtocolLibraryView progressView,
			LibraryActionsMode mode,
			String itemTypeName,
			LogicalModality modality) {

		this.repository = repository;
		this.libraryModel = libraryModel;
		this.canModifyPublic = canModifyPublic;
		this.progressView = progressView;
		this.itemTypeName = itemTypeName;

		this.modality = modality;

		// Every action receives this controller and must exist before buildToolbar runs, because
		// the button panels are built from these fields.
		newAction = createNewAction(NEW_LABEL);
		editAction = createEditAction(EDIT_LABEL);
		renameAction = createRenameAction(RENAME_LABEL);
		exportAction = createExportAction(EXPORT_LABEL);
		importAction = createImportAction(IMPORT_LABEL);
		deleteAction = createDeleteAction(DELETE_LABEL);
		duplicateAction = createDuplicateAction(DUPLICATE_LABEL);
		shareAction = createShareAction(SHARE_LABEL);

		// The edit-rule action is created only in COMPLETE mode for modalities other than MG;
		// everywhere else the field stays null, so each use checks for null.
		boolean shouldEnabledEditRule = (mode == LibraryActionsMode.COMPLETE) && modality != LogicalModality.MG;
		editRuleAction = shouldEnabledEditRule ? createEditRuleAction(EDIT_RULE_LABEL) : null;

		toolbar = buildToolbar(mode);
	}

	public JComponent getToolbar() {
		return toolbar;
	}

	/**
	 * Places the action buttons on the west side and import/export on the east side of a
	 * BorderLayout panel.
	 */
	private JComponent buildToolbar(LibraryActionsMode mode) {
		if (mode == LibraryActionsMode.NONE) {
			return new JPanel();
		}
		JPanel actionPanel;
		if (mode == LibraryActionsMode.COMPLETE) {
			if (editRuleAction == null) {
				actionPanel = PanelUtilities.createButtonPanel(newAction,
						duplicateAction, editAction, renameAction,
						shareAction, deleteAction);
			} else {
				actionPanel = PanelUtilities.createButtonPanel(newAction,
						duplicateAction, editAction, renameAction, 
						shareAction, deleteAction, editRuleAction);
			}
		} else {
			actionPanel = PanelUtilities.createButtonPanel(newAction,
					duplicateAction, editAction, shareAction, deleteAction);
		}
		// Outside COMPLETE mode an empty panel stays in the east slot, so the layout keeps the
		// same two regions.
		JPanel importExportPanel = new JPanel();
		if (mode == LibraryActionsMode.COMPLETE) {
			importExportPanel = PanelUtilities.createButtonPanel(importAction,
					exportAction);
		}
		JPanel result = new JPanel(new BorderLayout());
		result.add(actionPanel, BorderLayout.WEST);
		result.add(importExportPanel, BorderLayout.EAST);
		return result;
	}

	public Action getEditAction() {
		return editAction;
	}

	/**
	 * Import and export are left untouched here; updateActionStates enables the others again from
	 * the current selection.
	 */
	public void disableActions() {
		newAction.setEnabled(false);
		editAction.setEnabled(false);
		deleteAction.setEnabled(false);
		duplicateAction.setEnabled(false);
		shareAction.setEnabled(false);
		renameAction.setEnabled(false);
		if (editRuleAction != null)
			editRuleAction.setEnabled(false);
	}

	/**
	 * Example: one private entry that is deletable and editable enables duplicate, edit, delete
	 * and rename. Share is also enabled if public storage is reachable and canModifyPublic is set.
	 * For a public entry without the privilege, edit, delete, rename and edit-rule turn off, while
	 * duplicate stays on.
	 */
	public void updateActionStates() {
		// The entry is only dereferenced after the exactly-one-item check, through short-circuit
		// && here and early returns in the tooltip helpers.
		ProtocolEntry entry = libraryModel.getRootContext();
		boolean singleSelected = libraryModel.getItems().size() == 1;

		boolean modifiable = singleSelected && isModifiable(entry);
		boolean deletable = singleSelected && entry.isDeletable();
		// Editable also requires deletable, so an entry that is editable but not deletable cannot
		// be duplicated, edited or renamed.
		boolean editable = singleSelected && (deletable && entry.isEditable());

		// Creating a new item never depends on the selection.
		newAction.setEnabled(true);
		duplicateAction.setEnabled(singleSelected && editable);
		editAction.setEnabled(modifiable && editable);
		deleteAction.setEnabled(modifiable && deletable);
		renameAction.setEnabled(modifiable && editable);
		// Sharing is only offered for a single private, deletable entry when public storage is
		// reachable and the user holds the public-modify privilege.
		shareAction.setEnabled(repository.isPublicAccessible() && singleSelected && !entry.isPublicProtocol()
				&& canModifyPublic && deletable);
		String tooltip = getModifyTooltip(entry);

		if (editRuleAction != null) {
			// This cast requires the library model to be a ProtocolLibraryController whenever the
			// edit-rule action exists. Rule editing is disabled while the table shows the ALL
			// rule.
			MatchingRuleType type = ((ProtocolLibraryController) libraryModel).getTable().getMatchingRule();
			editRuleAction.setEnabled(
					modifiable && type != MatchingRuleType.ALL && editable);
			editRuleAction.putValue(Action.SHORT_DESCRIPTION, tooltip);
		}

		editAction.putValue(Action.SHORT_DESCRIPTION, tooltip);
		deleteAction.putValue(Action.SHORT_DESCRIPTION, tooltip);
		renameAction.putValue(Action.SHORT_DESCRIPTION, tooltip);
		shareAction.putValue(Action.SHORT_DESCRIPTION, getShareTooltip(entry));
	}

	/**
	 * Private entries are always modifiable; public ones need both the privilege and reachable
	 * public storage.
	 */
	private boolean isModifiable(ProtocolEntry entry) {
		return !entry.isPublicProtocol()
				|| (entry.isPublicProtocol() && canModifyPublic && repository.isPublicAccessible());
	}

	/**
	 * Returns null, meaning no tooltip, unless exactly one public entry is selected and something
	 * blocks changes. The privilege is checked before offline mode, so a user lacking both sees
	 * the privilege message.
	 */
	private String getModifyTooltip(ProtocolEntry entry) {
		if (libraryModel.getItems().size() != 1) {
			return null;
		}

		if (!entry.isPublicProtocol()) {
			return null;
		}

		if (!canModifyPublic) {
			return GuiUtilities.getToolTip("Disabled",
					"You do not have the necessary privileges to modify the public " + itemTypeName + "s.");
		}
		if (!repository.isPublicAccessible()) {
			return GuiUtilities.getToolTip("Disabled", "You cannot modify the public " + itemTypeName + "s in offline mode.");
		}

		return null;
	}

	/**
	 * Same pattern as the modify tooltip: an already public entry is reported first, then a
	 * missing privilege, then offline mode.
	 */
	private String getShareTooltip(ProtocolEntry entry) {
		if (libraryModel.getItems().size() != 1) {
			return null;
		}

		if (entry.isPublicProtocol()) {
			return GuiUtilities.getToolTip("Disabled", "The " + itemTypeName + " is already public.");
		}

		if (!canModifyPublic) {
			return GuiUtilities.getToolTip("Disabled",
					"You do not have the necessary privileges to share your private " + itemTypeName + "s.");
		}

		if (!repository.isPublicAccessible()) {
			return GuiUtilities.getToolTip("Disabled", "You cannot share your private  " + itemTypeName + "s in offline mode.");
		}

		return null;
	}

	private Action createNewAction(String name) {
		return new EnableModeAction(this, name);
	}

	private Action createEditAction(String name) {
		return new DisableModeAction(this, name);
	}

	private Action createRenameAction(String name) {
		return new SaveAction(this, name);
	}

	private Action createDeleteAction(String name) {
		return new DeleteAction(this, name);
	}

	private Action createShareAction(String name) {
		return new RenameAction(this, name);
	}

	private Action createDuplicateAction(String name) {
		return new CopyAction(this, name);
	}

	private Action createEditRuleAction(String name) {
		return new MoveAction(this, name);
	}

	private Action createExportAction(String name) {
		return new ExportProtocolsAction(this, name);
	}

	private Action createImportAction(String name) {
		return new ImportProtocolsAction(this, name);
	}

	/**
	 * Short form for non-save operations that passes AsyncReturn.NullAsyncReturn.NULL_INSTANCE as
	 * the outer result.
	 */
	private AsyncReturn startTask(String message, String completeMessage, String cancelMessage, String errorMessage) {
		return startTask(message, completeMessage, cancelMessage, errorMessage, false, AsyncReturn.NullAsyncReturn.NULL_INSTANCE);
	}
	
	/**
	 * Starts the progress view, shows the start message through showWarning and reloads the
	 * model's items. It then returns a ProtocolOperationCallback that carries the completion,
	 * cancel and error texts. Callers run this before the repository call so the callback exists
	 * to hand over.
	 */
	private AsyncReturn startTask(String message, String completeMessage, String cancelMessage, String errorMessage, boolean isSaveOperation, AsyncReturn result) {
		progressView.beginOperation();
		progressView.showWarning(message);
		libraryModel.reloadItems();
		return new ProtocolOperationCallback(this, completeMessage, cancelMessage, errorMessage, isSaveOperation,result);
	}

	/* package */void rename() {
		// Without a selected entry the rename does nothing.
		ProtocolEntry entry = libraryModel.getRootContext();
		if (entry == null)
			return;

		// The validator is built from the current item so the dialog can reject unacceptable names
		// before any work starts.
		ValueValidator validator = libraryModel.createValidator((ProtocolItem) entry.getValue());
		JFrame window = (JFrame) SwingUtilities.windowForComponent(libraryModel.getContentPanel());
		String name = ProtocolLookup.askNewName(window, "Rename " + itemTypeName,
				"Rename", entry.getLabel(), validator);

		// A blank or null answer from the dialog counts as the user cancelling, and no task is
		// started.
		if (StringCheck.isStringBlank(name)) {
			return;
		}
		Log.trace("Renaming " + itemTypeName + " '" + entry.getLabel() + "' to '" + name + "'");

		// The completion text is built from the old label before renameItem produces the renamed
		// copy, which is then stored asynchronously.
		AsyncReturn callback = startTask("Renaming " + itemTypeName, itemTypeName + " '" + entry.getLabel() + "' renamed to '" + name + "'", "Rename canceled.", "Error while renaming " + itemTypeName);
		ProtocolItem renamed = libraryModel.renameItem((ProtocolItem) entry.getValue(), name);
		repository.storeProtocolAsync(renamed, callback);
	}

	/* package */void duplicate() {
		ProtocolEntry entry = libraryModel.getRootContext();
		if (entry == null)
			return;

		// Duplication asks for no confirmation and goes straight to copying.
		AsyncReturn callback = startTask("Duplicating " + itemTypeName, itemTypeName + " duplicated.", "Duplication canceled.", "Error duplicating " + itemTypeName);
		duplicateItem((ProtocolItem) entry.getValue(), callback);
	}

	/**
	 * Copies the item through the model and passes the copy with the given callback to
	 * fetchProtocol. handleSaveResult also uses this path to save a conflicting edit as a new
	 * item.
	 */
	private void duplicateItem(ProtocolItem item, AsyncReturn callback) {

		ProtocolItem duplicated = libraryModel.copyItem(item);
		repository.fetchProtocol(duplicated, callback);
	}

	/* package */void delete() {
		ProtocolEntry entry = libraryModel.getRootContext();
		if (entry == null)
			return;

		// Index 0 is "Delete", and "Cancel" is the default button.
		Object[] options = new Object[] { "Delete", "Cancel" };
		int selection = MultiMonitorOptionDialog.showOptionDialog(
				SwingUtilities.windowForComponent(libraryModel.getContentPanel()),
				"Are you sure you want to delete the selected " + itemTypeName + " ?", "Delete " + itemTypeName,
				JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options,
				options[1]);

		// Any selection other than "Delete", including Cancel, leaves the item untouched.
		if (selection != 0) {
			return;
		}

		AsyncReturn callback = startTask("Deleting " + itemTypeName, itemTypeName + " deleted.", "Deletion canceled", "Error deleting " + itemTypeName);
		repository.deleteProtocol((ProtocolItem) entry.getValue(), callback);
	}

	/* package */void share() {
		ProtocolEntry entry = libraryModel.getRootContext();
		if (entry == null)
			return;

		// updateActionStates keeps share disabled for public entries, so reaching this line means
		// the action was invoked some other way.
		if (entry.isPublicProtocol())
			throw new UnsupportedOperationException("Only private items can be promoted");

		// The task starts before the branch below, so progress shows whether or not the item needs
		// transforming.
		AsyncReturn callback = startTask("Sharing " + itemTypeName,
				itemTypeName + " shared successfully",
				"Sharing " + itemTypeName + " canceled.",
				"Error while sharing " + itemTypeName);

		ProtocolItem item = (ProtocolItem) entry.getValue();
		// If prepareItem returns an item equal to the original, it is saved as is. Otherwise the
		// transformed item is stored, and the task callback is wrapped in a ProtocolApplyCallback.
		ProtocolItem promoted = libraryModel.prepareItem(item);
		if (promoted.equals(item)) {
			Log.trace("Promote Private " + itemTypeName + " to Public");
			repository.saveProtocol(item, callback);
		} else {
			Log.trace("Promote Private " + itemTypeName + " to Public (with anonymous transform)");
			AsyncReturn storeProtocolAsyncCallback = new ProtocolApplyCallback(this, callback);
			repository.storeProtocolAsync(promoted, storeProtocolAsyncCallback);
		}
	}

	/* package */void editRule() {
		// Expects the library model to be a ProtocolLibraryController and a selected entry whose
		// value is a ProtocolDefinition; no null check is made here.
		ProtocolLibraryController libraryModel = (ProtocolLibraryController) this.libraryModel;

		MatchingRuleType type = libraryModel.getTable().getMatchingRule();

		ProtocolDefinition definition = (ProtocolDefinition) this.libraryModel.getRootContext().getValue();
		// The existing match for the table's current rule type pre-fills the dialog.
		Match previous = findMatch(definition, type);

		Log.trace("Editing '" + type + "' Rule for " + itemTypeName +" " + definition.getName());
		JFrame window = (JFrame) SwingUtilities.windowForComponent(this.libraryModel.getContentPanel());
		Match match = MatchingRuleDialog.edit(window,
				"Edit Rule " + definition.getName(),
				true, libraryModel.getClassifier(), previous, type, definition.getModality());
		// The dialog returns null when the user cancels, and nothing is saved.
		if (match == null) {
			Log.trace("User cancelled the Rule editing ");
			return;
		}

		AsyncReturn callback = startTask("Saving rules for " + itemTypeName, itemTypeName + " rule saved ", "Saving canceled.", "Error while saving " + itemTypeName);
		// The model builds a definition carrying the new match, and that definition is the one
		// stored.
		repository.storeProtocolAsync(libraryModel.applyMatchCriteria(definition, match), callback);
	}

	/**
	 * PROCEDURE_CODE maps to the secondary match, STUDY_DESCRIPTION to the primary and USD to the
	 * tertiary. Any other type, such as ALL, throws IllegalStateException; the action is disabled
	 * for ALL.
	 */
	private Match findMatch(ProtocolDefinition definition, MatchingRuleType type) {
		if (type == MatchingRuleType.PROCEDURE_CODE) {
			return definition.getCriteria().getSecondaryMatch();
		}
		if (type == MatchingRuleType.STUDY_DESCRIPTION) {
			return definition.getCriteria().getPrimaryMatch();
		}
		if (type == MatchingRuleType.USD) {
			return definition.getCriteria().getTertiaryMatch();
		}
		throw new IllegalStateException();
	}

	/**
	 * For a new protocol the item stays null, and saveItem treats null as creation.
	 */
	void editSelected(boolean newProtocol) {
		ProtocolItem item = null;
		// if we're editing the selected protocol, we need to pull out the
		// item
		if (!newProtocol) {
			ProtocolEntry entry = libraryModel.getRootContext();

			item = entry == null ? null : (ProtocolItem) entry.getValue();

			// Editing with no selected entry, or an entry without a value, returns quietly.
			if (item == null)
				return;
		}

		saveItem(item, true, AsyncReturn.NullAsyncReturn.NULL_INSTANCE);
	}

	/**
	 * A null item switches to creation messages with an empty cancel text. Example: saveItem(null,
	 * true, r) shows "Creating …" and wraps the task callback in a ProtocolOwnerCallback with
	 * newProtocol true and a null UUID. With isFetch false, the task callback goes to applyItem
	 * unwrapped.
	 */
	public void saveItem(ProtocolItem item, boolean isFetch, AsyncReturn result) {
		String message = "Editing " + itemTypeName;
		String completeMessage = itemTypeName + " saved.";
		String cancelMessage = "Editing canceled.";
		String errorMessage = "Error saving changes to " + itemTypeName;

		boolean newProtocol = item == null;

		if (newProtocol) {
			message = "Creating " + itemTypeName;
			completeMessage = "New " + itemTypeName + " saved.";
			cancelMessage = "";
			errorMessage = "Error saving new " + itemTypeName;
		}

		// The caller's result is passed into startTask as the outer result, and the save flag is
		// set.
		AsyncReturn callback = startTask(message, completeMessage, cancelMessage, errorMessage, true, result);

		UUID protocolBeingEditedUUID = item == null ? null : item.getUuid();
		AsyncReturn saveCallback = new ProtocolOwnerCallback(this, callback, newProtocol, protocolBeingEditedUUID);

		if (isFetch) {
			libraryModel.applyItem(item, saveCallback);
		} else {
			libraryModel.applyItem(item, callback);
		}
	}

	/* package */void promoteItem(ProtocolItem item, AsyncReturn callback) {
		// Only locally stored items go through prepareItem before storing; all others are stored
		// unchanged.
		if (repository.isStoredLocally(item)) {
			item = libraryModel.prepareItem(item);
		}

		repository.storeProtocolAsync(item, callback);
	}

	/**
	 * get() rethrows a failed operation. Only an exception whose direct cause is
	 * PersistentPreferenceItemConflictException prompts the user. Save re-runs the item through
	 * duplicateItem into the same result, and Discard sets a cancel result. Any other failure is
	 * forwarded unchanged.
	 */
	void handleSaveResult(ProtocolItem protocol, AsyncResult fetchResult, AsyncReturn result) {
		try {
			fetchResult.get();
			result.set(fetchResult);
		}
		catch (Exception e) {
			if (e.getCause() instanceof PersistentPreferenceItemConflictException) {
				// another user modified the item in the meantime
				if (confirmSaveAsNew()) {
					duplicateItem(protocol, result);
				} else {
					result.set(AsyncResult.cancel());
				}
			} else {
				result.set(fetchResult);
			}
		}
	}

	public void refresh(AsyncReturn result) {
		// The caller's result becomes the outer result of the task, and the loaded protocols reach
		// it through a MapResultCallback wrapper.
		AsyncReturn callback = startTask("Refreshing content", "Content refreshed", "Content refresh canceled", "Error refreshing " + itemTypeName + "s", false, result);
		MapResultCallback wrapper = new MapResultCallback(this, callback);
		repository.loadAllProtocols(wrapper);
	}

	/**
	 * "Save" is the default button. Only index 0 returns true, so closing the dialog or choosing
	 * Discard returns false.
	 */
	private boolean confirmSaveAsNew() {
		Object[] options = new Object[] {
				"Save",
				"Discard"
		};
		int selection = MultiMonitorOptionDialog.showOptionDialog(
				SwingUtilities.windowForComponent(libraryModel.getContentPanel()),
				"The " + itemTypeName + " was modified by another user.\n "
						+ "Save your changes as a new " + itemTypeName + " or discard your changes.\n",
				"Save as a new " + itemTypeName,
				JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE,
				null, options, options[0]);

		return selection == 0;
	}
}
