/*
 * Edits three PowerScribe settings: the bridge application path, the exchange folder and the
 * synchronization label. The constructor loads the stored values into its components, and
 * getOptionPanel lays those same components out on a new panel each time it is called.
 * settingsHaveChanged compares the components with the stored preferences, and savePreferences
 * writes them back. addToDictationSystemFactoryParameters hands the same three values to a factory
 * without saving them. The static helpers let a template editor show the synchronization choice in
 * its own combo box.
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
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Settings of the PowerScribe (PACS bridge) dictation system: the bridge application, the
 * exchange folder and how orders are synchronized.
 */
public class PowerScribePreferenceEditor extends AbstractDictationSystemPreferenceEditor {

    /**
     * These labels are also the stored values. The selected string is saved as is and later
     * selected again by equality, so changing a label's text stops an older saved value from
     * matching.
     */
    private static final String[] SYNCHRONIZATION_BEHAVIORS = {
            "Semi-Automatic Synchronization", "Automatic Synchronization", "Manual Synchronization" };

    /**
     * Source of the initial values and target of savePreferences; settingsHaveChanged compares the
     * components against it.
     */
    private final DictationSystemPreferences mDictationPreferences;
    private final JTextField mApplicationPath;
    private final JTextField mExchangeFolder;
    private final JComboBox mSynchronizationBehavior;
    /**
     * The buttons are shared by every panel that getOptionPanel builds, while each panel is new.
     */
    private final JButton mBrowseAppPathButton = new JButton("Browse...");
    private final JButton mBrowseExchangeFolderButton = new JButton("Browse...");

    public PowerScribePreferenceEditor(DictationSystemPreferences dictationPreferences) {
        super(DictationSystemEnum.POWERSCRIBE);
        mDictationPreferences = dictationPreferences;
        mApplicationPath = new JTextField(dictationPreferences.getPowerScribeAppPath(), 5);
        mExchangeFolder = new JTextField(dictationPreferences.getPowerScribeExchangePath(), 5);
        mSynchronizationBehavior = createPowerScribeSynchronizationBehaviorList();
        // If the saved text matches no label, the non-editable combo box keeps its first item,
        // "Semi-Automatic Synchronization". settingsHaveChanged then reports a change.
        mSynchronizationBehavior.setSelectedItem(dictationPreferences.getPowerScribeSynchronizationBehavior());
    }

    /**
     * The synchronization behaviors the PowerScribe dictation system understands, by label.
     */
    public static JComboBox createPowerScribeSynchronizationBehaviorList() {
        // Each call returns a new combo box, so one caller's selection does not affect another's.
        return new JComboBox(SYNCHRONIZATION_BEHAVIORS);
    }

    /**
     * The panel of the worklist template editor for PowerScribe: the synchronization behavior.
     */
    public static JPanel buildPowerScribeTemplatePanel(JComboBox synchronizationBehavior) {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagBuilder gbb = new GridBagBuilder().setInsets(5, 5, 5, 5);
        panel.add(new JLabel("Synchronization :"), gbb.setLocation(0, 0).setAnchor(NORTHWEST).getConstraints());
        panel.add(synchronizationBehavior,
                gbb.setLocation(1, 0).setAnchor(NORTHWEST).setFill(HORIZONTAL, 1.0, 0.0).getConstraints());
        // The glue row takes all extra height, keeping the label and combo box at the top.
        panel.add(Box.createVerticalGlue(),
                gbb.setLocation(0, 1).setAnchor(NORTHWEST).setFill(VERTICAL, 0.0, 1.0).getConstraints());
        return panel;
    }

    @Override
    public JPanel getOptionPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        // A new panel is built on each call, so earlier listeners on the shared buttons are
        // dropped first. Otherwise every rebuild would add one more chooser per click, each tied
        // to an old panel.
        DictationSystemPreferenceEditorUtilities.replaceActionListener(mBrowseAppPathButton,
                DictationSystemPreferenceEditorUtilities.createApplicationBrowseListener(panel, mApplicationPath));
        DictationSystemPreferenceEditorUtilities.replaceActionListener(mBrowseExchangeFolderButton,
                DictationSystemPreferenceEditorUtilities.createExchangeFolderListener(panel, mExchangeFolder));

        GridBagBuilder gbb = new GridBagBuilder().setInsets(5, 5, 5, 5);
        panel.add(new JLabel("PACS bridge application path :"), gbb.setLocation(0, 0).setAnchor(NORTHWEST).getConstraints());
        panel.add(mApplicationPath, gbb.setLocation(1, 0).setAnchor(NORTHWEST).setFill(HORIZONTAL, 1.0, 0.0).getConstraints());
        panel.add(mBrowseAppPathButton, gbb.setLocation(2, 0).setAnchor(NORTHWEST).getConstraints());
        panel.add(new JLabel("Exchange folder :"), gbb.setLocation(0, 1).setAnchor(NORTHWEST).getConstraints());
        panel.add(mExchangeFolder, gbb.setLocation(1, 1).setAnchor(NORTHWEST).setFill(HORIZONTAL, 1.0, 0.0).getConstraints());
        panel.add(mBrowseExchangeFolderButton, gbb.setLocation(2, 1).setAnchor(NORTHWEST).getConstraints());
        panel.add(new JLabel("Synchronization :"), gbb.setLocation(0, 2).setAnchor(NORTHWEST).getConstraints());
        panel.add(mSynchronizationBehavior, gbb.setLocation(1, 2).setAnchor(NORTHWEST).setFill(HORIZONTAL, 1.0, 0.0).getConstraints());
        // The glue in the last row takes the extra height, so the three setting rows stay at the
        // top.
        panel.add(Box.createVerticalGlue(), gbb.setLocation(0, 3).setAnchor(NORTHWEST).setFill(VERTICAL, 0.0, 1.0).getConstraints());
        return panel;
    }

    @Override
    public void setEnabled(boolean enabled) {
        mApplicationPath.setEnabled(enabled);
        mExchangeFolder.setEnabled(enabled);
        mSynchronizationBehavior.setEnabled(enabled);
        mBrowseAppPathButton.setEnabled(enabled);
        mBrowseExchangeFolderButton.setEnabled(enabled);
    }

    @Override
    public boolean settingsHaveChanged() {
        // Paths are compared ignoring case, so a change in letter case alone is not reported. The
        // label must match exactly.
        return !mDictationPreferences.getPowerScribeAppPath().equalsIgnoreCase(mApplicationPath.getText())
                || !mDictationPreferences.getPowerScribeExchangePath().equalsIgnoreCase(mExchangeFolder.getText())
                || !mDictationPreferences.getPowerScribeSynchronizationBehavior()
                        .equals(mSynchronizationBehavior.getSelectedItem());
    }

    @Override
    public void savePreferences() {
        mDictationPreferences.savePowerScribeApplicationPath(mApplicationPath.getText());
        mDictationPreferences.savePowerScribeExchangePath(mExchangeFolder.getText());
        // The label string itself is what gets stored.
        mDictationPreferences.setPowerScribeSynchronizationBehavior((String) mSynchronizationBehavior.getSelectedItem());
    }

    @Override
    public void addToDictationSystemFactoryParameters(DictationSystemPreferenceParameters factoryParams) {
        // Passes what is on screen, saved or not, so a factory can be built from unsaved settings.
        factoryParams.setPowerScribeApplicationPath(mApplicationPath.getText());
        factoryParams.setPowerScribeExchangeFolder(mExchangeFolder.getText());
        factoryParams.setPowerScribeSynchronizationBehavior((String) mSynchronizationBehavior.getSelectedItem());
    }

    @Override
    public InvalidPreferencesMetadata validatePreferences() {
        // Nothing is checked, and every call returns null.
        return null;
    }
}
