/*
 * Command that the server queues after each connection whose handler reports no close request; it
 * inspects the worklist service of the most recent session.
 */
package Viewer.Gui.Mainframe;

import MelvaVo.CentralErrorReporter;
import MelvaVo.ViewerLocalization;

import Viewer.Session.SessionManager;
import Viewer.Session.ViewerSession;

class WorklistCheckCommand extends AbstractCommand {

	@Override
	public boolean isAsync() {
		// A new instance is queued per connection, so only the newest one is kept.
		return false;
	}

	@Override
	public String describe() {
		return "Checking if worklist is available.";
	}

	@Override
	public void execute() {
		super.execute();
		ViewerSession session = SessionManager.getInstance().getLatestSession();
		if (session == null) {
			return;
		}

		// An available worklist service leads only to a silent message through
		// CentralErrorReporter; an unavailable one does nothing.
		if (session.isWorklistServiceAvailable()) {
			CentralErrorReporter.getInstance().logSilentMessage(session,
				ViewerLocalization.getLocalizedString("MultipleInvocationsServer.MultipleWorklistInstances.Error.Message"));
		}
	}

}
