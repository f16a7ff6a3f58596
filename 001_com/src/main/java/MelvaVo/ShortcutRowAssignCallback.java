package MelvaVo;

/**
 * Dialog callback that saves the typed keys and applies the resolved shortcuts of the conflicting
 * actions.
 */
class ShortcutRowAssignCallback implements DialogOptions {

	final ShortcutConflicts conflicts;
	final ShortcutEditorRow row;

	ShortcutRowAssignCallback(ShortcutEditorRow rowComponent, ShortcutConflicts conflicts) {
		this.row = rowComponent;
		this.conflicts = conflicts;
	}

	/**
	 * Resolve conflicts and update the shortcut to the current key field value.
	 */
	@Override
	public void apply() {
		// Resolved conflicts go in together with the new keys, so no two actions keep the same
		// sequence.
		row.manager.applyShortcut(row.rowData.getActionDescriptor(), row.getShortcutKeys(), conflicts);
		row.keyField.removeGlobalListener();
	}

	/**
	 * Rollback keyfield to starting value.
	 */
	@Override
	public void cancel() {
		row.cancelEdit();
	}

	@Override
	public void goTo() {
		row.keyField.removeGlobalListener();
		row.selectConflictRow(conflicts);
	}

}
