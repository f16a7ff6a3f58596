/*
 * Preferences page with a single server base URL field, titled with the launch action's display
 * name. Subclasses can add rows through addExtraFields and save them in afterSave. afterSave runs
 * after the URL is stored and before the action refreshes its state.
 */
package MelvaVo;

import Viewer.Preferences.PreferencePanel;
import Viewer.Session.ViewerSession;

import javax.swing.JTextField;

public class TraumaCadPreferencesPage extends PreferencePanel {
	private JTextField urlField;
	protected final ServerUrlSettings settings;
	protected final WebLaunchFeature provider;

	public TraumaCadPreferencesPage(ViewerSession session, ServerUrlSettings settings, WebLaunchFeature provider) {
		super(provider.getDisplayName(), session.getPreferences().getPreferenceNode());
		this.settings = settings;
		this.provider = provider;
	}

	@Override
	public void buildContents() {
		// Reading the URL reloads it from its preference node, so the field shows the stored
		// value.
		urlField = new JTextField(settings.getServerBaseUrl(), 30);
		addLabeledRow(provider.getDisplayName() + " Server Base URL:", urlField);
		addExtraFields();
		addVerticalGlue();
	}
	
	// Hook for subclasses to add more rows after the URL field.
	protected void addExtraFields() {
	}

	@Override
	public void saveSettings() {
		settings.setServerBaseUrl(urlField.getText());
		afterSave();
		provider.updateState();
	}
	
	// Hook for subclasses to save their extra fields.
	protected void afterSave() {
	}
}
