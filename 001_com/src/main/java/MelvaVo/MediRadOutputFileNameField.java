/*
 * Preference entry for the MediRad output file name. A 30-column text field starts with the stored
 * name, and save writes its text back to the session without any checks.
 */
package MelvaVo;

import Viewer.Preferences.PreferenceEntry;

import java.awt.Component;

import javax.swing.JTextField;

class MediRadOutputFileNameField
	implements PreferenceEntry
{
	private JTextField nameField;
	final MediRadSession session;
	final MediRadProcess parent;
	
	MediRadOutputFileNameField(MediRadProcess mediRadProcess, MediRadSession session) {
		this.parent = mediRadProcess;
		this.session = session;
		nameField = new JTextField(session.getOutputFileName(), 30);
	}
	
	@Override
	public void save() {
		session.setOutputFileName(nameField.getText());
	}
	
	@Override
	public String getKey() {
		return "Output file name:";
	}
	
	@Override
	public Component getComponent() {
		return nameField;
	}
	
}
