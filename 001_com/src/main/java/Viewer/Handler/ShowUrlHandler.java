/*
 * Opens the URL of a configured UrlEntry when the action command equals the entry's name. A null
 * URL does nothing and a malformed URL is only logged. If launching fails with an I/O error, the
 * error is logged and shown in an error dialog titled with the URL.
 */
package Viewer.Handler;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;

import MelvaVo.ViewerLocalization;

import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Util.Log;

import com.syrobex.lib.process.UrlLauncher;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.net.MalformedURLException;
import java.text.MessageFormat;

import javax.swing.JOptionPane;

public class ShowUrlHandler extends AbstractActionHandler {
    private BaseViewerFrame mainFrame;
    private UrlEntry urlEntry;

    public ShowUrlHandler(BaseViewerFrame mainFrame, UrlEntry urlEntry) {
        this.mainFrame = mainFrame;
        this.urlEntry = urlEntry;
    }

    public void executeAction(ActionEvent event) {
        // Each ShowUrlHandler reacts only to its own entry's name, so several can share one action
        // source.
        if (event.getActionCommand().equals(urlEntry.getName())) {
           try {
              openUrl();
           } catch (MalformedURLException e) {
              // Only openUrl can throw this; it is logged without telling the user.
              Log.exception("cannot show url: " + urlEntry.getUrl(), e);
           }
        }
    }

    private void openUrl() throws MalformedURLException {
        if (urlEntry.getUrl() == null) {
            return ;
        }
        UrlLauncher urlLauncher = new UrlLauncher(urlEntry.getUrl(),"MelvaVoHelp", true);

       try {
       		urlLauncher.launch();
            
       } catch (IOException e) {
           Log.exception("Error launching explorer.", e);
           // The localized message is filled with the URL, and the dialog title uses the URL's
           // external form.
           String message = MessageFormat.format(
               ViewerLocalization.getLocalizedString("ShowUrlHandler.CannotDisplayDocument.Dialog.Message"),
               urlEntry.getUrl());
           MultiMonitorOptionDialog.showConfirmDialog(
               mainFrame,
               message,
               urlEntry.getUrl().toExternalForm(),
               JOptionPane.DEFAULT_OPTION,
               JOptionPane.ERROR_MESSAGE);
        }
    }
}
