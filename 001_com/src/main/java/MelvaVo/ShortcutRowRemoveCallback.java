package MelvaVo;

/**
 * Dialog callback for reset: saves the resolved conflicting shortcuts and then restores this
 * action's own default.
 */
class ShortcutRowRemoveCallback implements DialogOptions {

	final ShortcutConflicts conflicts;
	final ShortcutEditorRow row;

	ShortcutRowRemoveCallback(ShortcutEditorRow rowComponent, ShortcutConflicts conflicts) {
		this.conflicts = conflicts;
		this.row = rowComponent;
	}

	/**
	 * Remove conflicts and update the shortcut.
	 */
	@Override
	public void apply() {
		row.manager.applyShortcutMap(row.rowData.getActionDescriptor(), conflicts.merge());
		row.keyField.removeGlobalListener();
	}

	/**
	 * Rollback keyfield to starting value.
	 */
	@Override
	public void cancel() {
		row.cancelEdit();
	}

	/**
	 * Stop editing and then go to the conflict row.
	 */
	@Override
	public void goTo() {
		// Editing stops first, as jumping to another row starts editing there.
		row.keyField.removeGlobalListener();
		row.selectConflictRow(conflicts);
	}

}
