/*
 * Edits a hostname and two check-box settings of one dictation system, all held in a shared
 * DictationSystemPreferences object. The constructor creates the widgets once. getOptionPanel
 * reloads the widgets from the stored values and lays them out. settingsHaveChanged compares the
 * widgets with the stored values, and savePreferences writes them back.
 * addToDictationSystemFactoryParameters passes on only the hostname. The live validator on the
 * panel and validatePreferences both run a URL check on the hostname under the same field name.
 */
package com.syrobex.rwl.preferences.gui;

import static com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemEnum.BIDIRECTIONAL_POWERSCRIBE;
import static java.awt.GridBagConstraints.HORIZONTAL;
import static java.awt.GridBagConstraints.NORTHWEST;
import static java.awt.GridBagConstraints.VERTICAL;

import GuiUtilities.Dialog.ValidatorUtils;
import GuiUtilities.Dialog.ValueValidator;
import GuiUtilities.Layouts.GridBagBuilder;

import com.syrobex.lib.preferences.gui.InvalidPreferencesMetadata;
import com.syrobex.rwl.dictation.DictationSystemPreferenceParameters;
import com.syrobex.rwl.dictation.DictationSystemPreferences;

import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Preference editor for the bidirectional PowerScribe dictation system.
 */
public class BiDirectionalPowerScribePreferenceEditor extends AbstractDictationSystemPreferenceEditor {

    /**
     * Passed to both the live validator and the URL check in validatePreferences, so both checks
     * refer to the field by one name.
     */
    private static final String HOSTNAME_FIELD_NAME = "hostname";
    private final DictationSystemPreferences mDictationPreferences;
    private final JTextField mPowerScribeHostname;
    private final JCheckBox mPromptToSaveCheckBox;
    private final JCheckBox mAlwaysShowPowerScribeCheckBox;

    public BiDirectionalPowerScribePreferenceEditor(DictationSystemPreferences dictationPreferences) {
        super(BIDIRECTIONAL_POWERSCRIBE);
        mDictationPreferences = dictationPreferences;
        // Starts with the stored URL; getOptionPanel sets the text again each time it builds a
        // panel.
        mPowerScribeHostname = new JTextField(mDictationPreferences.getPowerscribeServiceUrl());
        mAlwaysShowPowerScribeCheckBox = new JCheckBox("Always Show PowerScribe");
        mPromptToSaveCheckBox = new JCheckBox("Prompt to save contents on delete");
    }

    @Override
    public JPanel getOptionPanel() {
        // Each build reloads the widgets from stored preferences, so a new panel shows saved
        // values rather than edits left in an earlier panel.
        mAlwaysShowPowerScribeCheckBox.setSelected(mDictationPreferences.alwaysShowPowerScribe());
        mPromptToSaveCheckBox.setSelected(mDictationPreferences.powerScribePromptToSave());
        mPowerScribeHostname.setText(mDictationPreferences.getPowerscribeServiceUrl());

        JPanel powerScribePanel = new JPanel(new GridBagLayout());

        GridBagBuilder gbb = new GridBagBuilder()
                .setInsets(5, 5, 5, 5);
        // currentRow advances after each row's second column is placed: row 0 is the hostname, 1
        // the prompt check box, 2 the always-show check box, 3 the message label and 4 the
        // vertical glue.
        int currentRow = 0;

        powerScribePanel.add(new JLabel("Hostname :"),
                gbb.setLocation(0, currentRow).setAnchor(NORTHWEST).getConstraints());
        powerScribePanel.add(mPowerScribeHostname,
                gbb.setLocation(1, currentRow++).setAnchor(NORTHWEST).setFill(HORIZONTAL, 1.0, 0.0).getConstraints());
        powerScribePanel.add(mPromptToSaveCheckBox,
                gbb.setLocation(0, currentRow).setAnchor(NORTHWEST).getConstraints());
        powerScribePanel.add(Box.createHorizontalGlue(),
                gbb.setLocation(1, currentRow++).setAnchor(NORTHWEST).setFill(HORIZONTAL, 1.0, 0.0).getConstraints());
        powerScribePanel.add(mAlwaysShowPowerScribeCheckBox,
                gbb.setLocation(0, currentRow).setAnchor(NORTHWEST).getConstraints());
        powerScribePanel.add(Box.createHorizontalGlue(),
                gbb.setLocation(1, currentRow++).setAnchor(NORTHWEST).setFill(HORIZONTAL, 1.0, 0.0).getConstraints());

        // Receives the hostname validator's messages and sits on its own row, with size 2 by 1 so
        // it spans both columns.
        JLabel messageBoard = new JLabel();
        powerScribePanel.add(messageBoard,
                gbb.setLocation(0, currentRow++).setFill(HORIZONTAL, 1.0, 0.0).setSize(2, 1).getConstraints());

        ValueValidator validator = DictationSystemPreferenceEditorUtilities.createUrlValidator(HOSTNAME_FIELD_NAME);
        // The validator watches the hostname field and reports into messageBoard, so the user sees
        // a bad URL while typing.
        ValidatorUtils.addValidator(mPowerScribeHostname, validator, messageBoard);

        // With weighty 1.0, the last row takes all spare height, which keeps the rows above packed
        // at the top.
        powerScribePanel.add(Box.createVerticalGlue(),
                gbb.setLocation(0, currentRow++).setAnchor(NORTHWEST).setFill(VERTICAL, 0.0, 1.0).getConstraints());
        return powerScribePanel;
    }

    @Override
    public void setEnabled(boolean enabled) {
        mPowerScribeHostname.setEnabled(enabled);
        mPromptToSaveCheckBox.setEnabled(enabled);
        mAlwaysShowPowerScribeCheckBox.setEnabled(enabled);
    }

    @Override
    public boolean settingsHaveChanged() {
        // Each check stops once a difference is found. The hostname comparison ignores letter
        // case, so an edit that changes only case does not count as a change. The stored URL
        // getter must not return null.
        boolean settingsChanged = false;

        settingsChanged = settingsChanged
                || !mDictationPreferences.getPowerscribeServiceUrl()
                .equalsIgnoreCase(mPowerScribeHostname.getText());

        settingsChanged = settingsChanged
                || mDictationPreferences.powerScribePromptToSave() != mPromptToSaveCheckBox.isSelected();

        settingsChanged = settingsChanged
                || mDictationPreferences.alwaysShowPowerScribe() != mAlwaysShowPowerScribeCheckBox.isSelected();

        return settingsChanged;
    }

    @Override
    public void savePreferences() throws DictationSystemPreferencesException {
        // Writes the text and check-box states as shown, without checking the URL; that check is
        // done separately in validatePreferences.
        mDictationPreferences.setPowerscribeServiceUrl(mPowerScribeHostname.getText());
        mDictationPreferences.setAlwaysShowPowerScribe(mAlwaysShowPowerScribeCheckBox.isSelected());
        mDictationPreferences.setPowerScribePromptToSave(mPromptToSaveCheckBox.isSelected());
    }

    @Override
    public void addToDictationSystemFactoryParameters(DictationSystemPreferenceParameters factoryParams)
            throws DictationSystemPreferencesException {
        // Reads the live field text, so an unsaved edit also reaches the factory; neither
        // check-box setting is passed.
        factoryParams.setPowerscribeServiceUrl(mPowerScribeHostname.getText());
    }

    @Override
    public InvalidPreferencesMetadata validatePreferences() {
        // Returns null when the URL check passes; on failure the exception message becomes the
        // metadata text, labelled with the system type's label.
        try {
            DictationSystemPreferenceEditorUtilities.validateUrl(mPowerScribeHostname.getText(), HOSTNAME_FIELD_NAME);
        } catch (DictationSystemPreferencesException e) {
            return new InvalidPreferencesMetadata(getDictationSystemType().getLabel(), e.getMessage());
        }
        return null;
    }
}
