package Viewer.Load;

import MelvaVo.ErrorReporter2;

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
        ErrorReporter2.getInstance().logMessage(session, message);
    }
}
