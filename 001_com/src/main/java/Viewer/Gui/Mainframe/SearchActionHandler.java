/*
 * Action handler that shows the session's search frame and switches it to the tab named
 * PatientSearch; the session must already hold a search frame.
 */
package Viewer.Gui.Mainframe;

import Viewer.Handler.AbstractActionHandler;
import Viewer.Session.ViewerSession;

import java.awt.event.ActionEvent;

class SearchActionHandler extends AbstractActionHandler {
	private final ViewerSession session;

	public SearchActionHandler(ViewerSession session) {
		this.session = session;
	}

	@Override
	public void executeAction(ActionEvent evt) {
		session.getSearchFrame().showFrame();
		session.getSearchFrame().selectTab("PatientSearch");
	}
}
