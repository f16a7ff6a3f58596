/*
 * Preference pane with a single application path field backed by a GeAwSettings object.
 * buildContents fills the field from the settings and attaches a listener, so any later edit shows
 * the restart notice. When the server URLs are missing, the field and its label are disabled and a
 * configuration error is shown instead. saveSettings writes the field text back to the settings.
 */
package MelvaVo;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;

import StringUtilities.StringCheck;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class GeAwPreferencesPanel extends Viewer.Preferences.PreferencePanel {
    private static final String sessionNotice = "Changes to these settings will only take effect in your next MelvaVo session.";
    private static final String configError = "The GE AW integration is not properly configured. Please contact your PACS Administrator.";
    private final GeAwSettings panelConfig;
    private JTextField pathField;
    private JLabel pathLabel;
    private Viewer.Preferences.PreferencesWarningPanel restartNotice;

    public GeAwPreferencesPanel(GeAwSettings config) {
        super("GE AW", config.getSession().getPreferences().getPreferenceNode());
        this.panelConfig = config;
    }

    public void buildContents() {
        ConfigChangeListener listener = new ConfigChangeListener(this);
        this.pathField = new JTextField(this.panelConfig.getApplicationPath(), 30);
        this.pathField.getDocument().addDocumentListener(listener);
        this.pathLabel = new JLabel("GE AW Application Path:");
        this.addRow(this.pathLabel, this.pathField);
        // No edit can reach showRestartNotice before this line runs, because the initial text is
        // set in the JTextField constructor before the listener is attached.
        this.restartNotice = new Viewer.Preferences.PreferencesWarningPanel(this);
        // The error goes into the same notice panel the restart message uses; disabling the field
        // stops edits that would replace it.
        if (!this.panelConfig.hasServerUrls()) {
            this.restartNotice.showMessage("The GE AW integration is not properly configured. Please contact your PACS Administrator.");
            this.pathField.setEnabled(false);
            this.pathLabel.setEnabled(false);
        }

        this.addVerticalGlue();
    }

    final void showRestartNotice() {
        this.restartNotice.showMessage("Changes to these settings will only take effect in your next MelvaVo session.");
    }

    /**
     * Returns the chosen option index, which saveSettings ignores; the dialog is parented on the
     * parent of this pane's component.
     */
    private int showError(String title, String message) {
        return MultiMonitorOptionDialog.showOptionDialog(this.getComponent().getParent(), message, title, JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, null, null, null);
    }

    public void saveSettings() {
        String path = this.pathField.getText();
        // The path is stored before validation, so a blank path is saved anyway; the dialog only
        // warns, and only when both server URLs are set.
        this.panelConfig.setApplicationPath(path);
        if (this.panelConfig.hasServerUrls() && StringCheck.isStringBlank(path)) {
            this.showError("Invalid configuration for GE AW", "Configuration is invalid. Please verify that the application path is correct.");
        }

    }
}
