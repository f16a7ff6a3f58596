/*
 * Opens one of two preference editors over the main frame, depending on the command.
 * USER-PREFERENCES-XML shows a UserPreferencesXmlDialog, and USER-PREFERENCES-EDITOR shows a
 * UserPreferenceXmlEditor centred on the frame. Other commands do nothing.
 */
package Viewer.Handler;

import GuiUtilities.Util.GuiUtilities;

import MelvaVo.UserPreferenceXmlEditor;
import MelvaVo.UserPreferencesXmlDialog;

import Viewer.Gui.Mainframe.BaseViewerFrame;

import java.awt.event.ActionEvent;

public class UserPreferencesEditorHandler extends AbstractActionHandler {

    private BaseViewerFrame mainFrame;

    public UserPreferencesEditorHandler(BaseViewerFrame frame) {
        this.mainFrame = frame;
    }

    @Override
    public void executeAction(ActionEvent evt) {

        if (evt.getActionCommand().equals("USER-PREFERENCES-XML")) {
            showXmlEditor();
        } else if (evt.getActionCommand().equals("USER-PREFERENCES-EDITOR")) {
            showEditor();
        }
    }

    /**
     * Public, so callers can open the dialog directly without an action event; each call creates a
     * new dialog.
     */
    public void showXmlEditor() {
        UserPreferencesXmlDialog dialog = new UserPreferencesXmlDialog(this.mainFrame);
        dialog.show();
    }

    public void showEditor() {
        
        // Centred on the main frame before show so it first appears in place; its title is a fixed
        // English string.
        UserPreferenceXmlEditor dialog = new UserPreferenceXmlEditor(this.mainFrame, "User Preference XML Editor");
        GuiUtilities.centerWindowOnParent(this.mainFrame, dialog);
        dialog.show();
    }
}
