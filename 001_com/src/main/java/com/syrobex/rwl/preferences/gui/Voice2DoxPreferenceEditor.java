/*
 * Edits the Voice2Dox exchange folder and port, reading and writing them through a shared
 * DictationSystemPreferences object. The constructor creates the fields and the Browse button once
 * and they are reused, while getOptionPanel builds a new panel around them on every call. Change
 * detection, saving and factory parameters all read the current field text, and the port is parsed
 * by getHostPort, which is declared to throw DictationSystemPreferencesException.
 */
package com.syrobex.rwl.preferences.gui;

import GuiUtilities.Layouts.GridBagBuilder;

import com.syrobex.lib.preferences.gui.InvalidPreferencesMetadata;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemEnum;
import com.syrobex.rwl.dictation.DictationSystemPreferenceParameters;
import com.syrobex.rwl.dictation.DictationSystemPreferences;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class Voice2DoxPreferenceEditor extends
		AbstractDictationSystemPreferenceEditor {

	private final DictationSystemPreferences mDictationPreferences;
	private final JTextField mExchangeFolder;
	private final JTextField mHostPort;
	private final JButton mBrowseExchangeFolderButton;

	public Voice2DoxPreferenceEditor(DictationSystemPreferences dictationPreferences) {

		super(DictationSystemEnum.VOICE2DOX);

		this.mDictationPreferences = dictationPreferences;

		// The 5 is the JTextField column count, a preferred width hint; the horizontal fill in
		// getOptionPanel lets the field grow beyond it.
		mExchangeFolder = new JTextField(
				mDictationPreferences.getVoice2DoxExchangePath(), 5);		
		mHostPort = new JTextField(String.valueOf(
				mDictationPreferences.getVoice2DoxHostPort()));
		// Created without a listener; getOptionPanel attaches the browse action because that
		// listener is built from the panel the method creates.
		mBrowseExchangeFolderButton = new JButton("Browse...");


	}

	public JPanel getOptionPanel() {
		
		final JLabel exchangeFolderLabel = new JLabel("Exchange folder :");
		final JPanel f_Voice2DoxPanel = new JPanel(new GridBagLayout());
		
		// Create action listeners
		ActionListener browseExchangeFolderListener = DictationSystemPreferenceEditorUtilities
				.createExchangeFolderListener(f_Voice2DoxPanel, mExchangeFolder);
		// Replaced rather than added because the same button goes into each panel this method
		// builds, and the listener must refer to the newest panel.
		DictationSystemPreferenceEditorUtilities.replaceActionListener(mBrowseExchangeFolderButton,
				browseExchangeFolderListener);

		// Create Layout

		GridBagBuilder gbc = new GridBagBuilder().setInsets(5, 5, 5, 5);

		f_Voice2DoxPanel.add(exchangeFolderLabel, gbc.setLocation(0, 1)
				.setAnchor(GridBagConstraints.NORTHWEST).getConstraints());
		f_Voice2DoxPanel.add(
				mExchangeFolder,
				gbc.setLocation(1, 1)
						.setAnchor(GridBagConstraints.NORTHWEST)
						.setFill(
								GridBagConstraints.HORIZONTAL, 1.0, 0.0)
						.getConstraints());
		f_Voice2DoxPanel.add(mBrowseExchangeFolderButton, gbc.setLocation(2, 1)
				.setAnchor(GridBagConstraints.NORTHWEST).getConstraints());
		f_Voice2DoxPanel.add(new JLabel("Port number: "),
				gbc.setLocation(0, 2).setAnchor(GridBagConstraints.NORTHWEST)
						.getConstraints());
		f_Voice2DoxPanel.add(
				mHostPort,
				gbc.setLocation(1, 2).setAnchor(
						GridBagConstraints.NORTHWEST).setFill(
						GridBagConstraints.HORIZONTAL, 1.0, 0.0)
						.getConstraints());
		f_Voice2DoxPanel.add(Box.createVerticalGlue(),
				gbc.setLocation(0, 2)
						.setAnchor(GridBagConstraints.NORTHWEST)
						.setFill(
								GridBagConstraints.VERTICAL, 0.0, 1.0)
						.getConstraints());

		return f_Voice2DoxPanel;
	}

	public boolean settingsHaveChanged() {
		// The folder path is compared ignoring case, so changing only its letter case is not
		// reported as a change, while the port is compared as exact text.
		return !mDictationPreferences.getVoice2DoxExchangePath()
				.equalsIgnoreCase(mExchangeFolder.getText())
				|| !String.valueOf(mDictationPreferences.getVoice2DoxHostPort())
						.equals(mHostPort.getText());
	}

	public void setEnabled(boolean enabled) {
		mBrowseExchangeFolderButton.setEnabled(enabled);
		mExchangeFolder.setEnabled(enabled);
		mHostPort.setEnabled(enabled);
	}

	public void savePreferences()
			throws DictationSystemPreferencesException {
		// The path is saved before the port is parsed, so a failing port parse leaves the new path
		// stored and the old port in place.
		mDictationPreferences.saveVoice2DoxExchangePath(mExchangeFolder.getText());
		mDictationPreferences.saveVoice2DoxHostPort(getHostPort());
	}

	@Override
	public void addToDictationSystemFactoryParameters(
			DictationSystemPreferenceParameters factoryParameters)
			throws DictationSystemPreferencesException {

		factoryParameters
				.setVoice2DoxExchangeFolder(mExchangeFolder.getText());
		factoryParameters.setVoice2DoxHostPort(getHostPort());
	}

	@Override
	public InvalidPreferencesMetadata validatePreferences() {
		return null;
	}

	private int getHostPort()
			throws DictationSystemPreferencesException {
		return DictationSystemPreferenceEditorUtilities.getNumericPort(
				mHostPort.getText(), "host port");
	}

}
