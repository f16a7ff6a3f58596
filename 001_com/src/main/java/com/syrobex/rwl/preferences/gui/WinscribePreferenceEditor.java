/*
 * Edits the WinScribe application path and service URL, both kept as plain text in a shared
 * DictationSystemPreferences object. The constructor fills two text fields and creates a Browse
 * button. getOptionPanel places them in a new grid panel and wires the button to a browse
 * listener, and the remaining methods compare, save or copy the field text. No value is parsed, so
 * saving and filling factory parameters declare no checked exception.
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

public class WinscribePreferenceEditor extends
		AbstractDictationSystemPreferenceEditor {

	private final DictationSystemPreferences mDictationPreferences;
	private final JTextField mWinscribeServiceUrl;
	private final JTextField mWinscribeApplicationPath;
	private final JButton mWinscribeBrowseApplicationPathButton;

	public WinscribePreferenceEditor(
			DictationSystemPreferences dictationPreferences) {

		super(DictationSystemEnum.WINSCRIBE);

		this.mDictationPreferences = dictationPreferences;

		// Both fields get 5 columns as their preferred width; the horizontal fill applied in
		// getOptionPanel stretches them to the available space.
		mWinscribeApplicationPath = new JTextField(
				mDictationPreferences.getWinscribeApplicationPath(), 5);
		mWinscribeServiceUrl = new JTextField(
				mDictationPreferences.getWinscribeServiceUrl(), 5);
		mWinscribeBrowseApplicationPathButton = new JButton("Browse...");
	}

	public JPanel getOptionPanel() {
		final JLabel winscribeApplicationLabel = new JLabel(
				"WinScribe application path :");
		final JLabel winscribeServiceUrlLabel = new JLabel(
				"WinScribe service URL :");
		final JPanel winscribePanel = new JPanel(new GridBagLayout());

		// The listener is bound to this call's panel and the shared path field;
		// replaceActionListener is used rather than adding another listener, because the button
		// outlives each panel built here.
		ActionListener browseApplicationListener = DictationSystemPreferenceEditorUtilities
				.createApplicationBrowseListener(winscribePanel,
						mWinscribeApplicationPath);
		DictationSystemPreferenceEditorUtilities.replaceActionListener(mWinscribeBrowseApplicationPathButton,
				browseApplicationListener);

		GridBagBuilder gbc = new GridBagBuilder().setInsets(5, 5, 5, 5);

		winscribePanel.add(
				winscribeApplicationLabel,
				gbc.setLocation(0, 0).setAnchor(GridBagConstraints.NORTHWEST)
						.getConstraints());
		winscribePanel.add(
				mWinscribeApplicationPath,
				gbc.setLocation(1, 0)
						.setAnchor(GridBagConstraints.NORTHWEST)
						.setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0)
						.getConstraints());
		winscribePanel.add(
				mWinscribeBrowseApplicationPathButton,
				gbc.setLocation(2, 0).setAnchor(GridBagConstraints.NORTHWEST)
						.getConstraints());

		winscribePanel.add(
				winscribeServiceUrlLabel,
				gbc.setLocation(0, 1).setAnchor(GridBagConstraints.NORTHWEST)
						.getConstraints());
		winscribePanel.add(
				mWinscribeServiceUrl,
				gbc.setLocation(1, 1)
						.setAnchor(GridBagConstraints.NORTHWEST)
						.setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0)
						.getConstraints());
		// Horizontal glue fills the cell beside the URL field in column 2, the column that holds
		// the Browse button in row 0.
		winscribePanel.add(
				Box.createHorizontalGlue(),
				gbc.setLocation(2, 1)
						.setAnchor(GridBagConstraints.NORTHWEST)
						.setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0)
						.getConstraints());

		// Vertical glue in row 2 takes the leftover height, keeping rows 0 and 1 at the top of the
		// panel.
		winscribePanel.add(Box.createVerticalGlue(),
				gbc.setLocation(0, 2).setAnchor(GridBagConstraints.NORTHWEST)
						.setFill(GridBagConstraints.VERTICAL, 0.0, 1.0)
						.getConstraints());

		return winscribePanel;
	}

	public void setEnabled(boolean enabled) {
		mWinscribeServiceUrl.setEnabled(enabled);
		mWinscribeApplicationPath.setEnabled(enabled);
		mWinscribeBrowseApplicationPathButton.setEnabled(enabled);
	}

	@Override
	public boolean settingsHaveChanged() {
		// Starting from false and OR-ing keeps the checks short-circuited: once the path differs,
		// the URL is not compared. Both comparisons ignore case, so "Path" and "path" count as
		// unchanged.
		boolean hasChanged = false;

		hasChanged = hasChanged
				|| !mDictationPreferences
						.getWinscribeApplicationPath().equalsIgnoreCase(
								mWinscribeApplicationPath.getText());
		hasChanged = hasChanged
				|| !mDictationPreferences.getWinscribeServiceUrl()
						.equalsIgnoreCase(mWinscribeServiceUrl.getText());

		return hasChanged;
	}

	public void savePreferences() {
		mDictationPreferences
				.saveWinscribeApplicationPath(mWinscribeApplicationPath
						.getText());
		mDictationPreferences.saveWinscribeServiceUrl(mWinscribeServiceUrl
				.getText());
	}

	@Override
	public void addToDictationSystemFactoryParameters(
			DictationSystemPreferenceParameters factoryParameters) {

		// Sends the unsaved field text, so factory parameters can carry edits that savePreferences
		// has not stored yet.
		factoryParameters.setWinscribeApplicationPath(mWinscribeApplicationPath
				.getText());
		factoryParameters.setWinscribeServiceUrl(mWinscribeServiceUrl.getText());
	}

	@Override
	public InvalidPreferencesMetadata validatePreferences() {
		return null;
	}
}
