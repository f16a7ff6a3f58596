/*
 * Shows the license expiry warning with a caller-chosen first button and a Purchase button. It
 * opens the licensing wizard only when Purchase is chosen. LicenseManager builds the message and
 * runs this task on the event dispatch thread, waiting until it finishes.
 */
package MelvaVo;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

class ExpiryDialogTask implements Runnable {

    final String message;
    final String buttonLabel;
    final LicenseManager owner;

    ExpiryDialogTask(LicenseManager owner, String message, String buttonLabel) {
        this.owner = owner;
        this.message = message;
        this.buttonLabel = buttonLabel;
    }

    public void run() {
        JPanel contentPanel = new JPanel(new BorderLayout(10, 10));
        contentPanel.add(new JLabel(message), BorderLayout.CENTER);

        String[] buttonTexts = new String[] { buttonLabel, "Purchase" };
        int returnCode = MultiMonitorOptionDialog.showOptionDialog(null,
                                                       contentPanel,
                                                       ViewerInfo.getAppName(),
                                                       JOptionPane.YES_NO_OPTION,
                                                       JOptionPane.WARNING_MESSAGE,
                                                       ViewerIconLoader.loadIcon("warning.png"),
                                                       buttonTexts,
                                                       buttonTexts[0]);
        // Option index 1 is the Purchase button. Choosing the first button (index 0) or closing
        // the dialog returns without further action.
        if (returnCode != 1) {
            return;
        }
        if (returnCode != JOptionPane.CLOSED_OPTION) {
            owner.showLicensingWizard(null);
        }
    }
}
