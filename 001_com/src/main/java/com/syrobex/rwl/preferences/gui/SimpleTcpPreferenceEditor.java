/*
 * Edits a host name and a numeric port for a dictation system reached over TCP, handing all
 * storage to an EditorPreferencesImplementation supplied by the caller. The constructor fills the
 * text fields from that implementation, getOptionPanel lays them out, and settingsHaveChanged
 * compares their text to the stored values. savePreferences and
 * addToDictationSystemFactoryParameters both read the fields and parse the port through
 * getHostPort, which is declared to throw DictationSystemPreferencesException.
 */
package com.syrobex.rwl.preferences.gui;

import GuiUtilities.Layouts.GridBagBuilder;

import com.syrobex.lib.preferences.gui.InvalidPreferencesMetadata;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemEnum;
import com.syrobex.rwl.dictation.DictationSystemPreferenceParameters;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class SimpleTcpPreferenceEditor extends
		AbstractDictationSystemPreferenceEditor {

	/**
	 * Storage strategy for the two settings: the first four methods read and write stored values,
	 * and the last two copy values into factory parameters, so this editor holds no
	 * system-specific preference keys.
	 */
	public interface EditorPreferencesImplementation {

		void saveHostName(String hostname);

		void saveHostPort(int hostPort);

		String getHostName();

		int getHostPort();

		void setHostname(DictationSystemPreferenceParameters factoryParameters, String hostName);

		void setHostPort(DictationSystemPreferenceParameters factoryParameters, int port);

	}

	private final EditorPreferencesImplementation mEditorPreferences;
	private final JTextField mHostname;
	private final JTextField mHostPort;
	private final DictationSystemEnum mDictationSystemType;

	public SimpleTcpPreferenceEditor(
			EditorPreferencesImplementation editorPreferences,
			DictationSystemEnum dictationSystemType) {
		super(dictationSystemType);

		this.mEditorPreferences = editorPreferences;

		// The fields are filled only here, so later changes to the stored values do not appear in
		// the text until a new editor is built.
		this.mHostname = new JTextField(mEditorPreferences.getHostName());
		this.mHostPort = new JTextField(
				String.valueOf(mEditorPreferences.getHostPort()));
		this.mDictationSystemType = dictationSystemType;
	}

	@Override
	public JPanel getOptionPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagBuilder gridBag = new GridBagBuilder().setInsets(5, 5, 5, 5);

		panel.add(new JLabel("Hostname :"),
				gridBag.setLocation(0, 0).setAnchor(GridBagConstraints.NORTHWEST)
						.getConstraints());
		panel.add(
				mHostname,
				gridBag.setLocation(1, 0).setAnchor(GridBagConstraints.NORTHWEST)
						.setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0)
						.getConstraints());

		panel.add(new JLabel("Host port :"),
				gridBag.setLocation(0, 1).setAnchor(GridBagConstraints.NORTHWEST)
						.getConstraints());
		panel.add(
				mHostPort,
				gridBag.setLocation(1, 1).setAnchor(GridBagConstraints.NORTHWEST)
						.setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0)
						.getConstraints());

		panel.add(Box.createVerticalGlue(),
				gridBag.setLocation(0, 1).setAnchor(GridBagConstraints.NORTHWEST)
						.setFill(GridBagConstraints.VERTICAL, 0.0, 1.0)
						.getConstraints());

		return panel;
	}

	public void setEnabled(boolean enabled) {
		mHostname.setEnabled(enabled);
		mHostPort.setEnabled(enabled);
	}

	@Override
	public boolean settingsHaveChanged() {
		// The comparison is textual: a stored port of 8080 with field text "08080" counts as
		// changed, because String.valueOf(8080) is "8080".
		return !mEditorPreferences.getHostName().equals(mHostname.getText())
				|| !String.valueOf(mEditorPreferences.getHostPort()).equals(
						mHostPort.getText());
	}

	@Override
	public void savePreferences()
			throws DictationSystemPreferencesException {
		// The host name is written before the port is parsed, so if getHostPort throws, the new
		// host name is already saved and the port is not.
		mEditorPreferences.saveHostName(mHostname.getText());
		mEditorPreferences.saveHostPort(getHostPort());

	}

	@Override
	public void addToDictationSystemFactoryParameters(
			DictationSystemPreferenceParameters factoryParameters)
			throws DictationSystemPreferencesException {
		mEditorPreferences.setHostname(factoryParameters, mHostname.getText());
		mEditorPreferences.setHostPort(factoryParameters, getHostPort());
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
