/*
 * Resolves a load request type to one of the session frame manager's windows. LOAD_IN_PRIMARY maps
 * to the secondary window and LOAD_IN_SECONDARY to the tertiary one. Every other type, including
 * LOAD_IN_NEW and LOAD_IN_CURRENT, maps to the primary window.
 */
package Viewer.Gui.Mainframe;

import Viewer.Load.LoadDisplayProvider;
import Viewer.Session.ViewerSession;

import com.syrobex.viewer.mainframe.load.LoadRequestType;

final class SessionLoadTarget implements LoadDisplayProvider {

	final ViewerSession session;

	
	SessionLoadTarget(ViewerSession session) {
		this.session = session;
	}

	@Override
	public ViewingFrame createDisplay(LoadRequestType requestType) {
		if (requestType == LoadRequestType.LOAD_IN_PRIMARY) {
			return session.getFrameManager().getSecondaryWindow();
		} else if (requestType == LoadRequestType.LOAD_IN_SECONDARY) {
			return session.getFrameManager().getTertiaryWindow();
		} else {
			return session.getFrameManager().getPrimaryWindow();
		}
	}
}
