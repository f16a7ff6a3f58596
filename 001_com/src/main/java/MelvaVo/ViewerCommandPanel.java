package MelvaVo;

import Viewer.Preferences.PreferencePanel;
import Viewer.Session.ViewerSession;

import javax.swing.JTextField;

/**
 * Preference page holding the command that starts one external viewer. Saving stores the command
 * and then lets the launch item recheck whether its action is enabled.
 */
class ViewerCommandPanel extends PreferencePanel {
    private final ExternalViewerSettings settings;
    private final LaunchHandler launchItem;
    private JTextField commandField;

    ViewerCommandPanel(String viewerName, ViewerSession session, ExternalViewerSettings settings, LaunchHandler launchItem) {
        super(viewerName, session.getPreferences().getPreferenceNode());
        this.settings = settings;
        this.launchItem = launchItem;
    }

    @Override
    public void buildContents() {
        commandField = new JTextField(settings.getApplicationPath(), 30);
        commandField.setToolTipText("Enter the full file path of the " + getName() + " executable, followed by any arguments.");
        addLabeledRow(getName() + " Command:", commandField);
        addVerticalGlue();
    }

    @Override
    public void saveSettings() {
        settings.setApplicationPath(commandField.getText());
        launchItem.updateState();
    }
}
