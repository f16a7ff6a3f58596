/*
 * Preference panel with URL, user name and password fields pre-filled from the feature. A warning
 * panel stays hidden until a field is edited while the feature is enabled. A shared
 * SettingsChangeListener on the three documents calls showWarning. On save, the fields are
 * compared with the feature's current values, and only if any differ are all three written back
 * and the feature refreshed.
 */
package MelvaVo;

import GuiUtilities.Layouts.GridBagBuilder;

import Viewer.Preferences.PreferencePanel;

import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class GeOneViewPreferences extends PreferencePanel
{
	static final String RESET_WARNING = "Changing these settings will reset your GE OneView session.";
	private GeOneViewFeature feature;
	private JTextField urlField;
	private JTextField userNameField;
	/**
	 * Declared as JTextField but built as a JPasswordField in buildContents.
	 */
	private JTextField passwordField;
	private JPanel warningPanel;

	protected GeOneViewPreferences(GeOneViewFeature feature)
	{
		super("GE OneView", feature.getSession().getPreferences().getPreferenceNode());
		this.feature = feature;
	}

	@Override
	protected void buildContents()
	{
		SettingsChangeListener listener = new SettingsChangeListener(this);
		urlField = new JTextField(feature.getBaseUrl(), 30);
		urlField.getDocument().addDocumentListener( listener);
		addLabeledRow("GE OneView URL:", urlField);
		userNameField = new JTextField(feature.getUsername(), 30);
		userNameField.getDocument().addDocumentListener(listener);
		addLabeledRow("GE OneView User Name:", userNameField);
		passwordField = new JPasswordField(feature.getPassword(), 30);
		passwordField.getDocument().addDocumentListener(listener);
		addLabeledRow("GE OneView Password:", passwordField);
		warningPanel = new JPanel(new GridBagLayout());
		GridBagBuilder b = (new GridBagBuilder()).setInsets(10, 5, 10, 5).setAnchor(11);
		warningPanel.add(new JLabel("", ViewerIconLoader.loadScaledIcon("warning.png", 20, 20), 2), b.setLocation(0, 2).getConstraints());
		StringBuilder warning = new StringBuilder();
		warning.append("Changing these settings will reset your GE OneView session.");
		JTextArea area = new JTextArea(warning.toString());
		area.setWrapStyleWord(true);
		area.setLineWrap(true);
		area.setEditable(false);
		area.setOpaque(false);
		area.setColumns(40);
		warningPanel.add(area, b.setLocation(1, 2).setFill(2, 1.0D, 0.0D).getConstraints());
		add(warningPanel, b.setLocation(0, 10).setFill(2, 1.0D, 0.0D).setSize(3, 1).getConstraints());
		// Hidden at first; showWarning is the only code here that makes it visible, and nothing
		// here hides it again.
		warningPanel.setVisible(false);
		addVerticalGlue();
	}

	final void showWarning()
	{
		// Edits made while the feature is disabled show no warning.
		if (feature.isEnabled())
			warningPanel.setVisible(true);
	}

	private boolean hasChanges()
	{
		String newBaseUrl = urlField.getText();
		String newUsername = userNameField.getText();
		String newPassword = passwordField.getText();
		String oldBaseUrl = feature.getBaseUrl();
		String oldUsername = feature.getUsername();
		String oldPassword = feature.getPassword();
		// A null stored value counts as unchanged only when the field is empty: null and "" match,
		// while null and "x" differ.
		boolean urlDiff = oldBaseUrl != null ? !oldBaseUrl.equals(newBaseUrl) : !newBaseUrl.isEmpty();
		boolean userDiff = oldUsername != null ? !oldUsername.equals(newUsername) : !newUsername.isEmpty();
		boolean passDiff = oldPassword != null ? !oldPassword.equals(newPassword) : !newPassword.isEmpty();
		return urlDiff || userDiff || passDiff;
	}

	@Override
	protected void saveSettings()
	{
		// If nothing differs, refresh is skipped; any difference rewrites all three values, not
		// just the changed one.
		if (hasChanges())
		{
			feature.setBaseUrl(urlField.getText());
			feature.setUsername(userNameField.getText());
			feature.setPassword(passwordField.getText());
			feature.refresh();
		}
	}
}
