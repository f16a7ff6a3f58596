/*
 * Passes key-field events to its row. On a change it closes any open popup and stops if the keys
 * are reserved, because a reserved-key popup is shown instead. Otherwise it hands the change to
 * the row's conflict check. On cancel it closes the popup, detaches the key field's global
 * listener and cancels tree editing.
 */
package MelvaVo;

import com.syrobex.lib.guiutilities.actions.ActionDescriptor;
import com.syrobex.lib.guiutilities.actions.ShortcutKeysSequence;

class ShortcutEditorListener implements ShortcutEditListener {

	final ShortcutEditorRow row;

	ShortcutEditorListener(ShortcutEditorRow rowComponent) {
		this.row = rowComponent;
	}

	@Override
	public void onShortcutChanged(ActionDescriptor actionDescriptor, ShortcutKeysSequence keys, boolean stopEditing) {
		row.closePopup();
		if (row.showConflictPopup(keys)) {
			return;
		}
		row.handleShortcutChange(actionDescriptor, keys, stopEditing);
	}

	@Override
	public void onCancel() {
		row.closePopup();
		row.keyField.removeGlobalListener();
		row.manager.cancelEditing();
	}

}
