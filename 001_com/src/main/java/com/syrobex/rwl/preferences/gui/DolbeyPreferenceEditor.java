/*
 * Edits an application path and an exchange folder for one dictation system, each a text field
 * with its own browse button, backed by a shared DictationSystemPreferences. The constructor fills
 * the text fields once. Each getOptionPanel call builds a new panel and reattaches both browse
 * listeners to it. savePreferences writes the two paths. addToDictationSystemFactoryParameters
 * also passes post-fix identifiers read from the stored preferences, which this editor neither
 * shows nor edits. validatePreferences always returns null.
 */
package com.syrobex.rwl.preferences.gui;

import static java.awt.GridBagConstraints.HORIZONTAL;
import static java.awt.GridBagConstraints.NORTHWEST;
import static java.awt.GridBagConstraints.VERTICAL;

import GuiUtilities.Layouts.GridBagBuilder;

import com.syrobex.lib.preferences.gui.InvalidPreferencesMetadata;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemEnum;
import com.syrobex.rwl.dictation.DictationSystemPreferenceParameters;
import com.syrobex.rwl.dictation.DictationSystemPreferences;

import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Preference editor for the Dolbey dictation system.
 */
public class DolbeyPreferenceEditor extends AbstractDictationSystemPreferenceEditor {

    private final DictationSystemPreferences mDictationPreferences;
    private final JTextField mDolbeyApplicationPath;
    private final JTextField mDolbeyExchangeFolder;
    private final JButton mDolbeyBrowseExchangeFolderButton;
    private final JButton mDolbeyBrowseAppPathButton;

    public DolbeyPreferenceEditor(DictationSystemPreferences dictationPreferences) {
        // Uses the single-argument base constructor, so the display label is the type's own label.
        super(DictationSystemEnum.DOLBEY);
        mDictationPreferences = dictationPreferences;
        mDolbeyApplicationPath = new JTextField(mDictationPreferences.getDolbeyApplicationPath(), 5);
        mDolbeyExchangeFolder = new JTextField(mDictationPreferences.getDolbeyExchangePath(), 5);
        mDolbeyBrowseExchangeFolderButton = new JButton("Browse...");
        mDolbeyBrowseAppPathButton = new JButton("Browse...");
    }

    @Override
    public JPanel getOptionPanel() {
        // The labels are new for each panel, while the fields and buttons are reused. Swing lets a
        // component have only one parent, so adding these fields and buttons moves them into the
        // newest panel.
        JLabel dolbeyApplicationPathLabel = new JLabel("Dolbey application path :");
        JLabel dolbeyExchangeFolderLabel = new JLabel("Dolbey exchange folder :");

        JPanel dolbeyPanel = new JPanel(new GridBagLayout());

        // Both browse listeners replace those an earlier build added, so one click opens one
        // dialog.
        DictationSystemPreferenceEditorUtilities.replaceActionListener(mDolbeyBrowseAppPathButton,
                DictationSystemPreferenceEditorUtilities.createApplicationBrowseListener(dolbeyPanel,
                        mDolbeyApplicationPath));

        DictationSystemPreferenceEditorUtilities.replaceActionListener(mDolbeyBrowseExchangeFolderButton,
                DictationSystemPreferenceEditorUtilities.createExchangeFolderListener(dolbeyPanel,
                        mDolbeyExchangeFolder));

        // The grid is fixed: row 0 holds the application path and row 1 the exchange folder, each
        // as label, field and button in columns 0 to 2. Row 2 holds glue that takes the spare
        // height.
        GridBagBuilder gbb = new GridBagBuilder().setInsets(5, 5, 5, 5);
        dolbeyPanel.add(dolbeyApplicationPathLabel,
                gbb.setLocation(0, 0).setAnchor(NORTHWEST).getConstraints());
        dolbeyPanel.add(mDolbeyApplicationPath,
                gbb.setLocation(1, 0).setAnchor(NORTHWEST).setFill(HORIZONTAL, 1.0, 0.0).getConstraints());
        dolbeyPanel.add(mDolbeyBrowseAppPathButton,
                gbb.setLocation(2, 0).setAnchor(NORTHWEST).getConstraints());
        dolbeyPanel.add(dolbeyExchangeFolderLabel,
                gbb.setLocation(0, 1).setAnchor(NORTHWEST).getConstraints());
        dolbeyPanel.add(mDolbeyExchangeFolder,
                gbb.setLocation(1, 1).setAnchor(NORTHWEST).setFill(HORIZONTAL, 1.0, 0.0).getConstraints());
        dolbeyPanel.add(mDolbeyBrowseExchangeFolderButton,
                gbb.setLocation(2, 1).setAnchor(NORTHWEST).getConstraints());
        dolbeyPanel.add(Box.createVerticalGlue(),
                gbb.setLocation(0, 2).setAnchor(NORTHWEST).setFill(VERTICAL, 0.0, 1.0).getConstraints());

        return dolbeyPanel;
    }

    @Override
    public void setEnabled(boolean enabled) {
        mDolbeyBrowseAppPathButton.setEnabled(enabled);
        mDolbeyBrowseExchangeFolderButton.setEnabled(enabled);
        mDolbeyApplicationPath.setEnabled(enabled);
        mDolbeyExchangeFolder.setEnabled(enabled);
    }

    @Override
    public boolean settingsHaveChanged() {
        // Both paths are compared ignoring letter case, so a path changed only in case reports no
        // change. The stored getters must not return null.
        boolean settingsChanged = false;

        settingsChanged = settingsChanged
                || !mDictationPreferences.getDolbeyApplicationPath()
                .equalsIgnoreCase(mDolbeyApplicationPath.getText());

        settingsChanged = settingsChanged
                || !mDictationPreferences.getDolbeyExchangePath()
                .equalsIgnoreCase(mDolbeyExchangeFolder.getText());

        return settingsChanged;
    }

    @Override
    public void savePreferences() {
        mDictationPreferences.saveDolbeyApplicationPath(mDolbeyApplicationPath.getText());
        mDictationPreferences.saveDolbeyExchangePath(mDolbeyExchangeFolder.getText());
    }

    @Override
    public void addToDictationSystemFactoryParameters(DictationSystemPreferenceParameters factoryParams) {
        factoryParams.setDolbeyApplicationPath(mDolbeyApplicationPath.getText());
        factoryParams.setDolbeyExchangeFolder(mDolbeyExchangeFolder.getText());
        // The post-fix identifiers come from the stored preferences, not from any field, so they
        // carry the saved value even when the paths above hold unsaved edits.
        factoryParams.setDolbeyPostFixIdentifiers(mDictationPreferences.getDolbeyPostFixIdentifiers());
    }

    @Override
    public InvalidPreferencesMetadata validatePreferences() {
        // A null result means valid; both paths are accepted as typed.
        return null;
    }
}
