/*
 * Builds a set of sample recipients, installs the dark theme and enables the theme editor. It then
 * shows the broadcast dialog over an empty frame and ends the process once setVisible returns.
 */
package MelvaVo;

import GuiUtilities.LookAndFeel.Theme.MetalThemeEditor;
import GuiUtilities.LookAndFeel.Theme.MetalThemeFactory.Theme;
import GuiUtilities.LookAndFeel.Theme.ThemeUtils;

import com.google.common.collect.Sets;

import java.util.HashSet;

import javax.swing.JFrame;

final class BroadcastDialogDemo implements Runnable {

    public void run() {
        // SimpleRecipient does not override equals or hashCode, so all eight entries stay
        // distinct, including the two named Nuclear Medicine. The true flags make ATCs and
        // Technologists the preselected ones.
        final HashSet entries = Sets.newHashSet(
            SendBroadcastDialog.createRecipient("Group", "Radiologist", false),
            SendBroadcastDialog.createRecipient("Group", "ATCs", true),
            SendBroadcastDialog.createRecipient("Group", "Technologists", true),
            SendBroadcastDialog.createRecipient("Group", "Clinicians", false),
            SendBroadcastDialog.createRecipient("Group", "Acme", false),
            SendBroadcastDialog.createRecipient("Group", "Nuclear Medicine", false),
            SendBroadcastDialog.createRecipient("Group", "None", false),
            SendBroadcastDialog.createRecipient("Specialty", "Nuclear Medicine", false)
        );

        ThemeUtils.installTheme(Theme.DARK);
        MetalThemeEditor.getInstance().setEnabled(true);
        JFrame frame = new JFrame("empty frame");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        SendBroadcastDialog dialog = new SendBroadcastDialog(frame, entries);
        dialog.setVisible(true);
        // Runs as soon as setVisible returns and ends the whole process, however the dialog was
        // closed.
        System.exit(0);
    }
}
