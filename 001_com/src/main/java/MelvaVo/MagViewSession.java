/*
 * RIS settings for MagView with one extra option, read from the session's preference node: whether
 * errors are shown in a dialog. It defaults to true when the key is absent.
 */
package MelvaVo;

import Viewer.Session.ViewerSession;

import com.syrobex.lib.preferences.PreferenceNodeInterface;

public class MagViewSession
extends RisSettings
{
	public MagViewSession(ViewerSession parentSession, PreferenceNodeInterface preferences, String key, AccessionMapper accessionMapper, PatientIdMapper patientIdMapper, String appKey) {
		super(parentSession, preferences, key, accessionMapper, patientIdMapper, appKey);
	}
	
	public boolean isShowDialogOnError() {
	    return preferences.getBoolean(MagViewProcess.showDialogOnErrorKey, true);
	}	
}
