/*
 * A preference pane that lets the user pick the application language from a combo box.
 * buildContents lays out a label, the combo box and a message label in one row. It fills the combo
 * box from LanguageType and selects the stored language. saveSettings writes the chosen language
 * code both to this pane's preference node and to the launcher preferences, unless the placeholder
 * prompt is still selected. LanguageSelectionListener reads this pane's package-visible fields to
 * show or clear the restart warning.
 */
package Viewer.Preferences;

import GuiUtilities.Layouts.GridBagBuilder;

import MelvaVo.ViewerIconLoader;

import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

class ApplicationLanguagePane extends PreferencePanel {

    /**
     * Package-visible so LanguageSelectionListener can show it next to the restart message.
     */
    final static ImageIcon warningIcon = ViewerIconLoader.loadIcon("warning.png");

    private final static String paneTitle = PreferencesMessages
            .getLocalizedString("ApplicationLanguageSettingPane.Language.PreferencePane.Title");

    private final static String languageLabelText = PreferencesMessages
            .getLocalizedString("ApplicationLanguageSettingPane.ApplicationLanguage.Label");

    final static String mustRestartMessage = PreferencesMessages
            .getLocalizedString("ApplicationLanguageSettingPane.MustRestartIV.Message");

    /**
     * Placeholder entry offered only while no language is stored; the listener and saveSettings
     * compare the selection against it.
     */
    final static String selectPrompt = PreferencesMessages
    .getLocalizedString("ApplicationLanguageSettingPane.Select.Label");

    /**
     * Created in buildContents, so it is null until that runs; the selection listener reads it
     * directly.
     */
    JComboBox languageComboBox;

    final JLabel messageLabel = new JLabel();

    private final ItemListener selectionListener = new LanguageSelectionListener(this);

    public ApplicationLanguagePane(final PreferenceNodeInterface pvpNode) {
        super(paneTitle, pvpNode);
    }

    @Override
    protected void buildContents() {

        JPanel panel = new JPanel(new GridBagLayout());
        GridBagBuilder builder = new GridBagBuilder().setInsets(2, 2, 2, 2);

        languageComboBox = new JComboBox();
        panel.add(new JLabel(languageLabelText), builder.setLocation(0, 0).setAnchor(GridBagConstraints.WEST)
                .setFill(GridBagConstraints.NONE, 0, 0).getConstraints());
        panel.add(languageComboBox, builder.setLocation(1, 0).setAnchor(GridBagConstraints.WEST)
                .setFill(GridBagConstraints.HORIZONTAL, 1, 1).getConstraints());
        panel.add(messageLabel, builder.setLocation(2, 0).setAnchor(GridBagConstraints.WEST)
                .setFill(GridBagConstraints.HORIZONTAL, 1, 1).getConstraints());

        // The item listener is attached only after populateLanguages has set the initial
        // selection, so building the pane does not show the restart warning.
        addSpanningRow(panel);
        populateLanguages();
        languageComboBox.addItemListener(selectionListener);

    }

    @Override
    protected void saveSettings() {

        // If the "Select" option was not selected
        String languageSelection = (String) languageComboBox.getSelectedItem(); 
        // While the placeholder is selected nothing is written, and the stored language stays as
        // it was.
        if (!languageSelection.equals(selectPrompt)) {

            // The displayed string is mapped back to its enum constant, and the constant's name is
            // what gets stored. populateLanguages later reads that same form back through
            // LanguageType.lookup.
            String languageCode = LanguageType.lookupByUiString(languageSelection).name();
            ViewerPreferences.setApplicationLanguage(getNode(), languageCode); // save language type selection
            // Also store the language in the launcher preferences
            SystemPreferenceStore.getInstance().getLauncherPreferences().setLastLanguage(languageCode);  
        }
    }

    private void populateLanguages() {

        LanguageType languageType = LanguageType.lookup(ViewerPreferences.getApplicationLanguage(getNode())); // get current language type selection
        // DEFAULT stands for "nothing chosen yet" and is shown as the placeholder prompt instead
        // of a language name.
        String selection = languageType == LanguageType.DEFAULT ? selectPrompt : languageType.getUiString();
        final DefaultComboBoxModel comboBoxModel = new DefaultComboBoxModel();


        // No language has been selected yet
        if (selection == selectPrompt) {

            // The prompt is inserted, as the first entry, only when no language is stored, so once
            // a language has been saved it can no longer be reselected.
            comboBoxModel.addElement(selectPrompt); // use the default value; insert the "Select Prompt"
        }

        String [] supportedLanguages = LanguageType.getSupportedLanguages();
        // This loops through supportedLanguages array and adds the corresponding uiStrings to the combobox
        for (String supportedLanguage : supportedLanguages) {
            comboBoxModel.addElement(supportedLanguage);
        }

        languageComboBox.setModel(comboBoxModel);
        // The selection is set after the model is installed, so the combo box shows the stored
        // language or the prompt.
        comboBoxModel.setSelectedItem(selection);
    }
}
