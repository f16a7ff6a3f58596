/*
 * Edits one dictation system's file-exchange settings, held in a shared
 * DictationSystemPreferences: an exchange folder with a browse button, plus send, context-change
 * and receive file names. The constructor fills the text fields from stored values once.
 * getOptionPanel only lays the fields out and rewires the browse button to the new panel, so edits
 * survive a rebuild. settingsHaveChanged compares the field text with the stored values, and
 * savePreferences writes them back. addToDictationSystemFactoryParameters copies the same four
 * values into the factory parameters. Nothing is validated, and the type and label are fixed to
 * one enum constant.
 */
package com.syrobex.rwl.preferences.gui;

import static com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemEnum.COMDIC;
import static java.awt.GridBagConstraints.HORIZONTAL;
import static java.awt.GridBagConstraints.VERTICAL;
import static java.awt.GridBagConstraints.WEST;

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
 * Implements the interface directly rather than extending the abstract base, so the last two
 * methods supply the type and label.
 */
public class ComdicPreferenceEditor implements DictationSystemPreferenceEditor {

    private final DictationSystemPreferences mDictationPreferences;
    private final JTextField mExchangeFolder;
    private final JButton mBrowseExchangeFolderButton;
    private final JTextField mSendFileName;
    private final JTextField mReceiveFileName;
    private final JTextField mContextChangeFileName;

    public ComdicPreferenceEditor(DictationSystemPreferences dictationPreferences) {
        mDictationPreferences = dictationPreferences;
        // The 5 is only a column-count width hint; the horizontal fill in getOptionPanel lets each
        // field grow past it.
        mExchangeFolder = new JTextField(mDictationPreferences.getComdicExchangeFolder(), 5);
        mBrowseExchangeFolderButton = new JButton("Browse...");
        mSendFileName = new JTextField(mDictationPreferences.getComdicSendFileName(), 5);
        mReceiveFileName = new JTextField(mDictationPreferences.getComdicReceiveFileName(), 5);
        mContextChangeFileName = new JTextField(mDictationPreferences.getComdicContextChangeFileName(), 5);
    }

    @Override
    public JPanel getOptionPanel() {
        JPanel optionPanel = new JPanel(new GridBagLayout());

        // The listener replaces the one an earlier build added, so one click opens a single
        // folder chooser tied to the current panel.
        DictationSystemPreferenceEditorUtilities.replaceActionListener(mBrowseExchangeFolderButton,
                DictationSystemPreferenceEditorUtilities
                        .createExchangeFolderListener(optionPanel,
                                mExchangeFolder));

        // Row 0 holds the folder label, field and browse button in columns 0 to 2; rows 1 to 3
        // hold the send, context-change and receive names, and row 4 holds the glue.
        GridBagBuilder gbb = new GridBagBuilder().setInsets(5, 5, 5, 5);

        int currentRow = 0;

        optionPanel.add(new JLabel("Exchange folder :"),
                gbb.setLocation(0, currentRow).setAnchor(WEST).getConstraints());
        optionPanel.add(mExchangeFolder,
                gbb.setLocation(1, currentRow).setAnchor(WEST).setFill(HORIZONTAL, 1.0, 0.0).getConstraints());
        optionPanel.add(mBrowseExchangeFolderButton,
                gbb.setLocation(2, currentRow++).setAnchor(WEST).getConstraints());

        optionPanel.add(new JLabel("Send filename:"),
                gbb.setLocation(0, currentRow).setAnchor(WEST).getConstraints());
        optionPanel.add(mSendFileName,
                gbb.setLocation(1, currentRow++).setAnchor(WEST).setFill(HORIZONTAL, 1.0, 0.0).getConstraints());

        optionPanel.add(new JLabel("Context change filename:"),
                gbb.setLocation(0, currentRow).setAnchor(WEST).getConstraints());
        optionPanel.add(mContextChangeFileName,
                gbb.setLocation(1, currentRow++).setAnchor(WEST).setFill(HORIZONTAL, 1.0, 0.0).getConstraints());

        optionPanel.add(new JLabel("Receive filename:"),
                gbb.setLocation(0, currentRow).setAnchor(WEST).getConstraints());
        optionPanel.add(mReceiveFileName,
                gbb.setLocation(1, currentRow++).setAnchor(WEST).setFill(HORIZONTAL, 1.0, 0.0).getConstraints());

        // With weighty 1.0, this last row takes the extra height and keeps the rows above it at
        // the top.
        optionPanel.add(Box.createVerticalGlue(),
                gbb.setLocation(0, currentRow).setAnchor(WEST).setFill(VERTICAL, 0.0, 1.0).getConstraints());

        return optionPanel;
    }

    @Override
    public boolean settingsHaveChanged() {
        // The comparisons are exact and case-sensitive. Each stored getter must return non-null,
        // and the checks stop at the first difference found.
        boolean settingsChanged = false;

        settingsChanged = settingsChanged
                || !mDictationPreferences.getComdicExchangeFolder().equals(mExchangeFolder.getText());
        settingsChanged = settingsChanged
                || !mDictationPreferences.getComdicSendFileName().equals(mSendFileName.getText());
        settingsChanged = settingsChanged
                || !mDictationPreferences.getComdicContextChangeFileName().equals(mContextChangeFileName.getText());
        settingsChanged = settingsChanged
                || !mDictationPreferences.getComdicReceiveFileName().equals(mReceiveFileName.getText());

        return settingsChanged;
    }

    @Override
    public void setEnabled(boolean enabled) {
        mBrowseExchangeFolderButton.setEnabled(enabled);
        mExchangeFolder.setEnabled(enabled);
        mSendFileName.setEnabled(enabled);
        mContextChangeFileName.setEnabled(enabled);
        mReceiveFileName.setEnabled(enabled);
    }

    @Override
    public void savePreferences() throws DictationSystemPreferencesException {
        // Saves all four fields exactly as typed; nothing is checked, because validatePreferences
        // accepts any input.
        mDictationPreferences.saveComdicExchangeFolder(mExchangeFolder.getText());
        mDictationPreferences.saveComdicSendFileName(mSendFileName.getText());
        mDictationPreferences.saveComdicContextChangeFileName(mContextChangeFileName.getText());
        mDictationPreferences.saveComdicReceiveFileName(mReceiveFileName.getText());
    }

    @Override
    public void addToDictationSystemFactoryParameters(DictationSystemPreferenceParameters factoryParams)
            throws DictationSystemPreferencesException {
        // Reads the current field text rather than the stored preferences, so unsaved edits also
        // reach the factory parameters.
        factoryParams.setComdicExchangeFolder(mExchangeFolder.getText());
        factoryParams.setComdicReceiveFileName(mReceiveFileName.getText());
        factoryParams.setComdicContextChangeFileName(mContextChangeFileName.getText());
        factoryParams.setComdicSendFileName(mSendFileName.getText());
    }

    @Override
    public InvalidPreferencesMetadata validatePreferences() {
        // A null result means no problem was found, and this editor never reports one.
        return null;
    }

    @Override
    public DictationSystemEnum getDictationSystemType() {
        // Returns the constant directly; the display label below is that same constant's label.
        return COMDIC;
    }

    @Override
    public String getDictationSystemDisplayLabel() {
        return COMDIC.getLabel();
    }
}
