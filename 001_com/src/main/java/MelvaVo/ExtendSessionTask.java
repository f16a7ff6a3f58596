/*
 * Timer task that, on each run, creates a new server session from the extender's session info and
 * passes it to the session control. An IOException is logged and caught, so the timer keeps the
 * later runs scheduled.
 */
package MelvaVo;

import Viewer.Util.Log;

import java.io.IOException;
import java.util.TimerTask;

class ExtendSessionTask extends TimerTask {
	final PeriodicSessionExtender extender;
	
	ExtendSessionTask(PeriodicSessionExtender extender) {
		this.extender = extender;
	}
	
	@Override
	public void run() {
		try {
			extender.session.onSessionOpened(SessionRefreshRequests.createServerSession(extender.sessionInfo));
		} catch (IOException e) {
			Log.exception("Error while trying to extend server session: " + extender.sessionInfo, e);
		}
	}
}
