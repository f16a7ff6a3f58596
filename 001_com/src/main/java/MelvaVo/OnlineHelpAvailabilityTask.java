/*
 * Callable that asks OnlineHelpUtilities whether the session's help index page answers, and
 * returns the answer as a Boolean from call.
 */
package MelvaVo;

import Viewer.Session.ViewerSession;

import java.util.concurrent.Callable;

final class OnlineHelpAvailabilityTask implements Callable {
    final ViewerSession session;

    OnlineHelpAvailabilityTask(ViewerSession session_) {
        session = session_;
    }

    public Boolean checkAvailability() throws Exception {
        return OnlineHelpUtilities.isOnlineHelpAvailable(session);
    }

    @Override
    public Object call() throws Exception {
        return checkAvailability();
    }
}
