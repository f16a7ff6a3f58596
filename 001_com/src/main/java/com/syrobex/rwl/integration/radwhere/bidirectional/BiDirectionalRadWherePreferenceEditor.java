package com.syrobex.rwl.integration.radwhere.bidirectional;

import GuiUtilities.Layouts.GridBagBuilder;

import com.syrobex.lib.preferences.gui.InvalidPreferencesMetadata;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemEnum;
import com.syrobex.rwl.dictation.DictationSystemPreferenceParameters;
import com.syrobex.rwl.dictation.DictationSystemPreferences;
import com.syrobex.rwl.preferences.gui.AbstractDictationSystemPreferenceEditor;
import com.syrobex.rwl.preferences.gui.DictationSystemPreferencesException;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * Edits two RadWhere flags in DictationSystemPreferences through two checkboxes: prompt to save on
 * discard, and always show. getOptionPanel copies the stored values into the checkboxes and builds
 * a new panel. settingsHaveChanged compares the checkboxes with the stored values, and
 * savePreferences writes both back. Until getOptionPanel has run, the checkboxes stay unselected,
 * so settingsHaveChanged reports a change wherever a stored flag is true.
 */
public class BiDirectionalRadWherePreferenceEditor extends AbstractDictationSystemPreferenceEditor {
    private final DictationSystemPreferences mDictationPreferences;
    private final JCheckBox mPromptToSaveCheckBox;
    private final JCheckBox mAlwaysShowRadWhereCheckBox;

    public BiDirectionalRadWherePreferenceEditor(DictationSystemPreferences dictationPreferences) {
        this(dictationPreferences,
                DictationSystemEnum.BIDIRECTIONAL_RADWHERE);
    }

    /**
     * Lets a subclass supply its own dictation system and product name while keeping the same two
     * checkboxes.
     */
    protected BiDirectionalRadWherePreferenceEditor(DictationSystemPreferences dictationPreferences,
            DictationSystemEnum dictationSystem) {
        super(dictationSystem);
        mDictationPreferences = dictationPreferences;

        // The label text comes from getProductName, so a subclass that overrides it changes the
        // label. With the default it reads "Always show RadWhere.".
        mAlwaysShowRadWhereCheckBox = new JCheckBox("Always show " + getProductName() + ".");
        mPromptToSaveCheckBox = new JCheckBox("Prompt to save contents on discard.");
    }

    public String getProductName() {
        return "RadWhere";
    }

    @Override
    public boolean settingsHaveChanged() {
        // Each comparison ORs in true on a mismatch. For example, stored prompt-to-save true and
        // box unchecked gives true, even if always-show matches.
        boolean oldValue = false;

        oldValue |= mDictationPreferences.radWherePromptToSave() !=
                mPromptToSaveCheckBox.isSelected();

        oldValue |= mDictationPreferences.alwaysShowRadWhere() !=
                mAlwaysShowRadWhereCheckBox.isSelected();

        return oldValue;
    }

    @Override
    public void setEnabled(boolean isEnabled) {
        mPromptToSaveCheckBox.setEnabled(isEnabled);
        mAlwaysShowRadWhereCheckBox.setEnabled(isEnabled);
    }

    @Override
    public void savePreferences() throws DictationSystemPreferencesException {
        mDictationPreferences.setAlwaysShowRadWhere(mAlwaysShowRadWhereCheckBox.isSelected());
        mDictationPreferences.setRadWherePromptToSave(mPromptToSaveCheckBox.isSelected());
    }

    @Override
    public void addToDictationSystemFactoryParameters(
            DictationSystemPreferenceParameters dictationPreferenceParams) throws DictationSystemPreferencesException {
        // No special work to do.
    }

    @Override
    public JPanel getOptionPanel() {
        JPanel panel;

        // Reloads the stored values on every call, so edits not yet saved are lost when the panel
        // is rebuilt.
        mAlwaysShowRadWhereCheckBox.setSelected(mDictationPreferences.alwaysShowRadWhere());
        mPromptToSaveCheckBox.setSelected(mDictationPreferences.radWherePromptToSave());

        panel = new JPanel(new GridBagLayout());

        GridBagBuilder builder = new GridBagBuilder().setInsets(5, 5, 5, 5);
        // Row 0 holds the prompt checkbox, row 1 holds always-show, and row 2 holds vertical glue.
        // The post-increment on each column-1 glue line moves to the next row only after that
        // row's second cell is placed.
        int rowNum = 0;
        panel.add(mPromptToSaveCheckBox,
            builder.setLocation(0, rowNum).setAnchor(GridBagConstraints.NORTHWEST).getConstraints());
        // Horizontal glue with weightx 1.0 in column 1 takes the spare width, keeping the checkbox
        // at the left.
        panel.add(Box.createHorizontalGlue(),
            builder.setLocation(1, rowNum++).setAnchor(GridBagConstraints.NORTHWEST).
            setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).getConstraints());

        panel.add(mAlwaysShowRadWhereCheckBox, builder.setLocation(0, rowNum).setAnchor(
            GridBagConstraints.NORTHWEST).getConstraints());
        panel.add(Box.createHorizontalGlue(),
            builder.setLocation(1, rowNum++).setAnchor(GridBagConstraints.NORTHWEST).
            setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).getConstraints());

        // Vertical glue with weighty 1.0 takes the spare height, so both rows stay at the top.
        panel.add(Box.createVerticalGlue(),
            builder.setLocation(0, rowNum++).setAnchor(GridBagConstraints.NORTHWEST).
            setFill(GridBagConstraints.VERTICAL, 0.0, 1.0).getConstraints());

        return panel;
    }

    @Override
    public InvalidPreferencesMetadata validatePreferences() {
        // Neither checkbox can hold an invalid value, so this returns null on every call.
        return null;
    }
}
