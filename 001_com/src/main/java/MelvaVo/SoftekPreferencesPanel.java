/*
 * Preferences panel with one text field for the port kept in the settings: the field is filled
 * from getPort() when the contents are built, and its text is written back through setPort() on
 * save.
 */
package MelvaVo;

import Viewer.Preferences.PreferencePanel;

import javax.swing.JTextField;

public class SoftekPreferencesPanel extends PreferencePanel
{

    private final SoftekIlluminateSettings settings;
    private JTextField hostnameField;

    protected SoftekPreferencesPanel(String name, SoftekIlluminateSettings settings)
    {
        super(name, settings.getPreferenceNode());
        this.settings = settings;
    }

    @Override
    protected void buildContents()
    {
        hostnameField = new JTextField(settings.getPort(), 30);
        this.addLabeledRow("Hostname Port:", hostnameField);
        this.addVerticalGlue();
    }

    @Override
    protected void saveSettings()
    {
        settings.setPort(hostnameField.getText());
    }
}
