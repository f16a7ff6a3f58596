/*
 * Preference panel with one text field that edits the output file path of an EpicFeature:
 * buildContents fills the field from the settings and saveSettings writes its text back.
 */
package MelvaVo;

import Viewer.Preferences.PreferencePanel;

import javax.swing.JTextField;

public class ArsMetroEpicPreferencesPanel extends PreferencePanel {
    private final EpicFeature settings;

    /**
     * Assigned in buildContents, so saveSettings needs buildContents to have run first.
     */
    private JTextField outputPathField;

    public ArsMetroEpicPreferencesPanel(EpicFeature settings) {
        super("Ars Metro Epic", settings.getSession().getPreferences().getPreferenceNode());
        this.settings = settings;
    }

    @Override
    protected void buildContents() {
        outputPathField = new JTextField(settings.getOutputFilePath(), 30);
        addLabeledRow("Output file path:", outputPathField);

        addVerticalGlue();
    }

    @Override
    protected void saveSettings() {
        settings.setOutputFilePath(outputPathField.getText());
    }
}
