/*
 * Handles clicks on the support dialog's link by opening the support site in a browser through
 * UrlLauncher.
 */
package MelvaVo;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;

import Viewer.Util.Log;

import com.syrobex.lib.process.UrlLauncher;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.JOptionPane;

class SupportLinkListener implements ActionListener {

    final LicenseManager owner;

    SupportLinkListener(LicenseManager owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        try {
            UrlLauncher urlLauncher = new UrlLauncher(new URL("https://support.vendor.example"), "VendorSupport", true);
            urlLauncher.launch();
        }
        catch (Exception ex) {
            Log.exception("Error launching explorer.", ex);
            MultiMonitorOptionDialog.showConfirmDialog(null,
                               "Please launch manualy an internet browser and use the link provided on the wizard panel.",
                               "Cannot launch the default internet browser",
                               JOptionPane.DEFAULT_OPTION,
                               JOptionPane.ERROR_MESSAGE );
        }
    }
}
