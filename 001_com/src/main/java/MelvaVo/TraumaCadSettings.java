/*
 * Server URL settings whose preference node is always the TraumaCad launcher path.
 */
package MelvaVo;

import Viewer.Session.ViewerSession;

public class TraumaCadSettings extends ServerUrlSettings {

	public TraumaCadSettings(ViewerSession session, String launcherPath) {
		super(session, TraumaCadProvider.LAUNCHER_PATH, launcherPath);
	}
}
