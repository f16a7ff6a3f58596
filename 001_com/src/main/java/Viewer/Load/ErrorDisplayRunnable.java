package Viewer.Load;

import MelvaVo.CentralErrorReporter;

import Viewer.Session.ViewerSession;

/**
 * Passes an error message for a session to the error reporter.
 */
final class ErrorDisplayRunnable
    implements Runnable
{
    final ViewerSession session;
    final String message;
    
    ErrorDisplayRunnable(ViewerSession session, String message)
    {
        this.session = session;
        this.message = message;
    }
    
    @Override
    public void run()
    {
        CentralErrorReporter.getInstance().logMessage(session, message);
    }
}
