/*
 * Asks for confirmation, then resets the modality selected in the editor's combo box to its
 * default radial menu.
 */
package Viewer.Preferences.UserConfiguration.RadialMenu;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;

import Viewer.Util.LogicalModality;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

class ResetToDefaultAction extends AbstractAction {

	final RadialMenuEditor editor;

	ResetToDefaultAction(RadialMenuEditor editor, String name) {
		super(name);
		this.editor = editor;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Object selectedItem = editor.modalityCombo.getSelectedItem();
		// Nothing is selected, so there is no modality to reset.
		if (selectedItem == null) {
			return;
		}
		String resetText = "Reset";
		LogicalModality modality = (LogicalModality) selectedItem;
		int result = MultiMonitorOptionDialog.showOptionDialog(
				SwingUtilities.windowForComponent(editor.getComponent()), 
				"Custom " + modality.getDisplayName() + " menu configuration will be deleted.\nDo you want to reset "
						+ "the menu to its default configuration?\n ", "Confirm Reset To Default",
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null, new String[] { resetText, "Cancel" },
				resetText);
		// The dialog's answer is the index of the chosen option, so Reset at index 0 equals
		// YES_OPTION (0). Choosing Cancel or closing the dialog gives another value and does
		// nothing.
		if (result == JOptionPane.YES_OPTION) {
			editor.resetModality(modality);
		}
	}

}
