/*
 * Preference entry for the MediRad output directory. A 30-column text field starts with the stored
 * path, and save writes its text back unchanged, so an empty field stores an empty path.
 */
package MelvaVo;

import Viewer.Preferences.PreferenceEntry;

import java.awt.Component;

import javax.swing.JTextField;

class OutputFilePathField
	implements PreferenceEntry
{
	private JTextField pathField;
	final MediRadSession session;
	final MediRadProcess parent;
	
	OutputFilePathField(MediRadProcess mediRadProcess, MediRadSession session) {
		this.parent = mediRadProcess;
		this.session = session;
		pathField = new JTextField(session.getOutputFilePath(), 30);
	}
	
	@Override
	public void save() {
		session.setOutputFilePath(pathField.getText());
	}
	
	@Override
	public String getKey() {
		return "Output file path:";
	}
	
	@Override
	public Component getComponent() {
		return pathField;
	}
	
}
