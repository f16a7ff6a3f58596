/*
 * Action that asks the user to confirm resetting all shortcuts and, on confirmation, calls
 * resetToDefaults on the owning panel. The prompt opens on the window that holds the panel. It
 * offers "Reset All" and "Cancel", with "Reset All" preselected.
 */
package MelvaVo;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

class ResetAllAction extends AbstractAction {

    final ResetShortcutsPanel owner;

    ResetAllAction(ResetShortcutsPanel resetShortcutsPanel, String resetLabel) {
        super(resetLabel);
        owner = resetShortcutsPanel;
    }

    public void actionPerformed(ActionEvent event) {
        String okLabel = "Reset All";
        // The choice of default named in the prompt depends only on useMelvaVoDefaults.
        String message = "Do you want to reset all shortcuts to " + (owner.useMelvaVoDefaults ? "the MelvaVo default?\n" : "the site default?\n");
        int response = MultiMonitorOptionDialog.showOptionDialog(
            SwingUtilities.windowForComponent(owner.getComponent()),
            "All custom shortcuts will be deleted.\n" + message,
            "Confirm Reset All Shortcuts to Default",
            JOptionPane.OK_CANCEL_OPTION,
            JOptionPane.WARNING_MESSAGE,
            null,
            new String[] {
                okLabel, "Cancel"
            },
            okLabel
        );
        // Index 0 is the first option, "Reset All". Any other answer leaves the shortcuts
        // untouched.
        if (response == 0) {
            owner.resetToDefaults();
        }
    }
}
