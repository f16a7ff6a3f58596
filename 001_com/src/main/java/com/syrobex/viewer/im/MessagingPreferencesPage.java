/*
 * Preference page for chat notifications. It has an "open chat dialog" checkbox, two radio choices
 * (minimized or in front) and a sound checkbox. buildContents() creates the widgets and loads them
 * from NotificationPreferences. saveSettings() writes them back, with popup and flashing each true
 * only if the checkbox is checked and the matching radio is selected. The widget fields are null
 * until buildContents() runs, and setOptionsEnabled() and saveSettings() both read them.
 */
package com.syrobex.viewer.im;

import Viewer.Preferences.PreferencePanel;

import com.syrobex.lib.preferences.PreferenceNodeInterface;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EmptyBorder;

public class MessagingPreferencesPage extends PreferencePanel {

	private final NotificationPreferences settings;

	private JCheckBox openChatCheckBox;

	private JRadioButton frontRadioButton;

	private JRadioButton minimizedRadioButton;

	private JCheckBox soundCheckBox;

	protected MessagingPreferencesPage(NotificationPreferences settings, PreferenceNodeInterface preferences) {
		super("Messaging", preferences);
		this.settings = settings;
	}

	@Override
	protected void buildContents() {
		JLabel notificationLabel = new JLabel("Notifications");

		JPanel checkBoxPanel = new JPanel();
		checkBoxPanel.setBorder(new EmptyBorder(15, 10, 0, 0));
		checkBoxPanel.setLayout(new BoxLayout(checkBoxPanel, BoxLayout.PAGE_AXIS));

		openChatCheckBox = new JCheckBox("Open chat dialog");
		minimizedRadioButton = new JRadioButton("Minimized");
		frontRadioButton = new JRadioButton("In front of MelvaVo");
		soundCheckBox = new JCheckBox("Sound");

		setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
		add(notificationLabel);

		{
			checkBoxPanel.add(openChatCheckBox);

			final JPanel optionsPanel = new JPanel();
			optionsPanel.setBorder(new EmptyBorder(5, 20, 5, 0));
			optionsPanel.setLayout(new BoxLayout(optionsPanel, BoxLayout.PAGE_AXIS));
			openChatCheckBox.addActionListener(new OptionsEnableListener(this));

			final ButtonGroup flashingGroup = new ButtonGroup();
			flashingGroup.add(minimizedRadioButton);
			flashingGroup.add(frontRadioButton);
			optionsPanel.add(minimizedRadioButton);
			optionsPanel.add(frontRadioButton);

			checkBoxPanel.add(optionsPanel);
			checkBoxPanel.add(soundCheckBox);
		}

		add(checkBoxPanel);

		// The checkbox counts as on if either mode is stored. For example, popup false with
		// flashing true gives a checked box.
		final boolean enabled = settings.isPopupEnabled() || settings.isFlashingEnabled();
		openChatCheckBox.setSelected(enabled);
		// While enabling, this may select "in front" by default. The two calls below then replace
		// that choice with the stored one; in the example above the button group switches the
		// selection to minimized.
		setOptionsEnabled(enabled);

		frontRadioButton.setSelected(settings.isPopupEnabled());

		minimizedRadioButton.setSelected(settings.isFlashingEnabled());
		if (!frontRadioButton.isSelected() && !minimizedRadioButton.isSelected()) {
			frontRadioButton.setSelected(settings.isPopupEnabled());
		}
		soundCheckBox.setSelected(settings.isSoundEnabled());

		addVerticalGlue();
	}

	/**
	 * Enabling with no radio selected picks "in front", so a checked box always saves exactly one
	 * of the two modes.
	 */
	protected void setOptionsEnabled(boolean enabled) {
		frontRadioButton.setEnabled(enabled);
		minimizedRadioButton.setEnabled(enabled);
		if (enabled) {
			if (!frontRadioButton.isSelected() && !minimizedRadioButton.isSelected()) {
				frontRadioButton.setSelected(true);
			}
		}
	}

	@Override
	protected void saveSettings() {
		settings.setSoundEnabled(soundCheckBox.isSelected());
		// With the checkbox off, both popup and flashing are saved as false, whatever the radios
		// show.
		settings.setPopupEnabled(openChatCheckBox.isSelected() && frontRadioButton.isSelected());
		settings.setFlashingEnabled(openChatCheckBox.isSelected() && minimizedRadioButton.isSelected());
	}
}
