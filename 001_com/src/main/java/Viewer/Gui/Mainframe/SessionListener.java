/*
 * Single-method callback interface that is handed a ViewerSession through onSession.
 */
package Viewer.Gui.Mainframe;

import Viewer.Session.ViewerSession;

public interface SessionListener {
	public void onSession(ViewerSession session);
}
