/*
 * MediRad settings kept in the session's preference node under the MediRad key: the output
 * directory and the file name, each empty when unset. Each setter passes the currently stored
 * value to put as a third argument, alongside the new one.
 */
package MelvaVo;

import Viewer.Session.ViewerSession;

import com.syrobex.lib.preferences.PreferenceNodeInterface;

public class MediRadSession
	extends IntegrationSettings
{
	public MediRadSession(ViewerSession parentSession, PreferenceNodeInterface preferences, AccessionMapper accessionMapper) {
		super(parentSession, preferences, MediRadProcess.mediRadKey, accessionMapper, null, MediRadProcess.mediRadKey);
	}
	
	public String getOutputFilePath() {
		return preferences.get(MediRadProcess.outputFilePathKey, "");
	}
	
	public void setOutputFilePath(String filepath) {
		preferences.put(MediRadProcess.outputFilePathKey, filepath, getOutputFilePath());
	}
	
	public String getOutputFileName() {
		return preferences.get(MediRadProcess.outputFileNameKey, "");
	}
	
	public void setOutputFileName(String filename) {
		preferences.put(MediRadProcess.outputFileNameKey, filename, getOutputFileName());
	}
}
