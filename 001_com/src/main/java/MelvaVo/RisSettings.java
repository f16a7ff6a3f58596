package MelvaVo;

import Viewer.Session.ViewerSession;

import com.syrobex.lib.preferences.PreferenceNodeInterface;

/**
 * Settings of a RIS that orders are sent to over a socket: its host and port, as
 * {@link RisProcess} stores them.
 */
public class RisSettings
	extends IntegrationSettings
{
	public RisSettings(ViewerSession session, PreferenceNodeInterface preferences, String key, AccessionMapper accessionMapper, PatientIdMapper patientIdMapper, String appKey) {
		super(session, preferences, key, accessionMapper, patientIdMapper, appKey);
	}

	/**
	 * The host name, or an empty string when none is set.
	 */
	public String getRisHostname() {
		return preferences.get(RisProcess.risHostnameKey, "");
	}

	/**
	 * The port as stored, or an empty string when none is set.
	 */
	public String getRisPort() {
		return preferences.get(RisProcess.risPortKey, "");
	}
}
