/*
 * Helpers that build the load target for a session and choose a load request type from startup
 * parameters.
 */
package Viewer.Gui.Mainframe;

import Viewer.Load.LoadDisplayProvider;
import Viewer.Session.ViewerSession;

import com.syrobex.viewer.mainframe.load.LoadRequestType;

public class LoadRequestFactory {
	public static LoadDisplayProvider createDisplayProvider(ViewerSession session) {
		return new SessionLoadTarget(session);
	}

	public static LoadRequestType getRequestType(InitialisationParameters parameters) {
		// Checks run in priority order, so a full-screen request that is also multi-monitor still
		// gets LOAD_IN_NEW.
		if (parameters.isFullScreen()) {
			return LoadRequestType.LOAD_IN_NEW;
		} else if(parameters.isMultiMonitor()) {
			return LoadRequestType.LOAD_IN_PRIMARY;
		} else if(parameters.isDemo()) {
			return LoadRequestType.LOAD_IN_SECONDARY;
		} else {
			return LoadRequestType.LOAD_IN_CURRENT;
		}
	}
}
