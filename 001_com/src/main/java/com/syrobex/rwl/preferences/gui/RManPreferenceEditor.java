/*
 * Edits the RMAN dictation system's settings: an application path and an exchange folder, each
 * with a Browse button. Both fields are filled from saved preferences when the editor is
 * constructed. settingsHaveChanged compares them to the saved values, savePreferences writes them
 * back, and addToDictationSystemFactoryParameters copies them into the parameters used when
 * switching systems.
 */
package com.syrobex.rwl.preferences.gui;

import static com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemEnum.RMAN;
import static java.awt.GridBagConstraints.HORIZONTAL;
import static java.awt.GridBagConstraints.NORTHWEST;
import static java.awt.GridBagConstraints.VERTICAL;

import GuiUtilities.Layouts.GridBagBuilder;

import com.syrobex.lib.preferences.gui.InvalidPreferencesMetadata;
import com.syrobex.rwl.dictation.DictationSystemPreferenceParameters;
import com.syrobex.rwl.dictation.DictationSystemPreferences;

import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class RManPreferenceEditor extends AbstractDictationSystemPreferenceEditor {

    private final DictationSystemPreferences mDictationPreferences;
    private final JTextField mRManApplicationPath;
    private final JTextField mRManExchangeFolder;
    private final JButton mRManBrowseExchangeFolderButton;
    private final JButton mRManBrowseAppPathButton;

    public RManPreferenceEditor(DictationSystemPreferences dictationPreferences) {
        super(RMAN);
        mDictationPreferences = dictationPreferences;

        // Five columns keeps the preferred width small. The real width comes from the horizontal
        // fill in getOptionPanel.
        mRManApplicationPath = new JTextField(mDictationPreferences.getRManApplicationPath(), 5);
        mRManExchangeFolder = new JTextField(mDictationPreferences.getRManExchangePath(), 5);

        mRManBrowseExchangeFolderButton = new JButton("Browse...");
        mRManBrowseAppPathButton = new JButton("Browse...");

    }

    /**
     * Builds a new panel on each call but reuses the same fields and buttons. The browse listeners
     * are set again through replaceActionListener each time, because they are created against the
     * new panel.
     */
    public JPanel getOptionPanel() {
        JLabel rManApplicationPathLabel = new JLabel("rMan application path :");
        JLabel rManExchangeFolderLabel = new JLabel("rMan exchange folder :");
        JPanel panel = new JPanel(new GridBagLayout());

        DictationSystemPreferenceEditorUtilities.replaceActionListener(mRManBrowseAppPathButton, DictationSystemPreferenceEditorUtilities.createApplicationBrowseListener(panel, mRManApplicationPath));
        DictationSystemPreferenceEditorUtilities.replaceActionListener(mRManBrowseExchangeFolderButton, DictationSystemPreferenceEditorUtilities.createExchangeFolderListener(panel, mRManExchangeFolder));

        GridBagBuilder gridBagBuilder = new GridBagBuilder().setInsets(5, 5, 5, 5);
        panel.add(rManApplicationPathLabel, gridBagBuilder.setLocation(0, 0).setAnchor(NORTHWEST).getConstraints());
        panel.add(mRManApplicationPath, gridBagBuilder.setLocation(1, 0).setAnchor(NORTHWEST).setFill(HORIZONTAL, 1d, 0d).getConstraints());
        panel.add(mRManBrowseAppPathButton, gridBagBuilder.setLocation(2, 0).setAnchor(NORTHWEST).getConstraints());
        panel.add(rManExchangeFolderLabel, gridBagBuilder.setLocation(0, 1).setAnchor(NORTHWEST).getConstraints());
        panel.add(mRManExchangeFolder, gridBagBuilder.setLocation(1, 1).setAnchor(NORTHWEST).setFill(HORIZONTAL, 1d, 0d).getConstraints());
        panel.add(mRManBrowseExchangeFolderButton, gridBagBuilder.setLocation(2, 1).setAnchor(NORTHWEST).getConstraints());
        // Glue in row 2 takes all spare vertical weight, so the two rows above stay at the top.
        panel.add(Box.createVerticalGlue(), gridBagBuilder.setLocation(0, 2).setAnchor(NORTHWEST).setFill(VERTICAL, 0d, 1d).getConstraints());
        return panel;
    }

    /**
     * PreferencesEditor calls this to lock or unlock both fields and both buttons when dictations
     * or transfers are outstanding.
     */
    @Override
    public void setEnabled(boolean enabled) {
        mRManBrowseAppPathButton.setEnabled(enabled);
        mRManBrowseExchangeFolderButton.setEnabled(enabled);
        mRManApplicationPath.setEnabled(enabled);
        mRManExchangeFolder.setEnabled(enabled);
    }

    public boolean settingsHaveChanged() {
        boolean hasChanged = false;
        // The comparison ignores case. Editing a path from "C:\App" to "c:\app" is not counted as
        // a change, so nothing is saved for it.
        hasChanged = hasChanged || !mDictationPreferences.getRManApplicationPath().equalsIgnoreCase(mRManApplicationPath.getText());
        hasChanged = hasChanged || !mDictationPreferences.getRManExchangePath().equalsIgnoreCase(mRManExchangeFolder.getText());
        return hasChanged;
    }

    /**
     * No checks are made on either field, so this always returns null.
     */
    public InvalidPreferencesMetadata validatePreferences() {
        return null;
    }

    /**
     * Saves the raw field text as entered, without trimming or changing case.
     */
    public void savePreferences() {
        mDictationPreferences.saveRManApplicationPath(mRManApplicationPath.getText());
        mDictationPreferences.saveRManExchangePath(mRManExchangeFolder.getText());
    }

    /**
     * Passes the current, unsaved field text, so the new system is built from what is on screen.
     */
    public void addToDictationSystemFactoryParameters(DictationSystemPreferenceParameters factoryParameters) {
        factoryParameters.setRManApplicationPath(mRManApplicationPath.getText());
        factoryParameters.setRManExchangeFolder(mRManExchangeFolder.getText());
    }

}
