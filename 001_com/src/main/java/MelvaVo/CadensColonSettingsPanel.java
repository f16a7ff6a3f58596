package MelvaVo;

import Viewer.Preferences.PreferencePanel;
import Viewer.Session.ViewerSession;

import javax.swing.JTextField;

/**
 * Preference page of the Cadens Colon integration: the heavy client command and the user name.
 * Saving stores both and lets the launch action recheck whether it is enabled.
 */
class CadensColonSettingsPanel extends PreferencePanel {
    private final CadensColonPreferences preferences;
    private final CadensColonFeature feature;
    private JTextField commandField;
    private JTextField usernameField;

    CadensColonSettingsPanel(ViewerSession session, CadensColonPreferences preferences, CadensColonFeature feature, String name) {
        super(name, session.getPreferences().getPreferenceNode());
        this.preferences = preferences;
        this.feature = feature;
    }

    @Override
    public void buildContents() {
        commandField = new JTextField(preferences.getApplicationPath(), 30);
        commandField.setToolTipText("Enter the full file path of the " + getName() + " executable, followed by any arguments.");
        addLabeledRow(getName() + " Command:", commandField);
        usernameField = new JTextField(preferences.getUsername(), 30);
        addLabeledRow(getName() + " User Name:", usernameField);
        addVerticalGlue();
    }

    @Override
    public void saveSettings() {
        preferences.setApplicationPath(commandField.getText());
        preferences.setUsername(usernameField.getText());
        feature.updateState();
    }
}
