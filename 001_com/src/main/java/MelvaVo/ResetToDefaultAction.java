/*
 * Button action that restores the owning row's shortcut by calling its resetToDefault; the label
 * becomes the button text.
 */
package MelvaVo;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ResetToDefaultAction extends AbstractAction {

	final ShortcutEditorRow row;

	ResetToDefaultAction(ShortcutEditorRow rowComponent, String label) {
		super(label);
		this.row = rowComponent;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		row.resetToDefault();
	}

}
