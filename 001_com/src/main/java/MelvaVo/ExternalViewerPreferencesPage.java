/*
 * Preferences page that edits a viewer's client command, user name, password, server host and
 * port. buildContents fills one labeled field for each value from the settings. saveSettings
 * writes each field back and then asks the launch handler to refresh its state, so buildContents
 * must run first or the fields are still null.
 */
package MelvaVo;

import Viewer.Preferences.PreferencePanel;

import com.syrobex.lib.preferences.PreferenceNodeInterface;

import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class ExternalViewerPreferencesPage extends PreferencePanel {

	private final String viewerName;
	private final ExternalViewerServerSettings settings;
	private final LaunchHandler feature;
	private JTextField commandField;
	private JTextField userNameField;
	private JTextField passwordField;
	private JTextField hostField;
	private JTextField portField;

	public ExternalViewerPreferencesPage(String viewerName, PreferenceNodeInterface pni, ExternalViewerServerSettings settings, LaunchHandler feature) {
		super(viewerName + " Viewer", pni);
		this.viewerName = viewerName;
		this.settings = settings;
		this.feature = feature;
	}

	@Override
	public void buildContents() {
		commandField = new JTextField( settings.getClientPath(), 30 );
		addLabeledRow( viewerName + " Viewer Command:", commandField );

		userNameField = new JTextField( settings.getUsername(), 30 );
		addLabeledRow( viewerName + " User Name:", userNameField );

		// A password field masks the typed characters; saveSettings still reads it with getText.
		passwordField = new JPasswordField( settings.getPassword(), 30 );
		addLabeledRow( viewerName + " Password:", passwordField );

		hostField = new JTextField( settings.getHostName(), 30 );
		addLabeledRow( viewerName + " Server Host Name:", hostField );

		portField = new JTextField( settings.getPort(), 6 );
		addLabeledRow( viewerName + " Server Port:", portField );

		addVerticalGlue();
	}
	
	@Override
	public void saveSettings() {
		settings.setClientPath( commandField.getText() );
		settings.setUsername( userNameField.getText() );
		settings.setPassword( passwordField.getText() );
		settings.setHostName( hostField.getText() );
		settings.setPort( portField.getText() );
		feature.updateState();
	}
	
}
