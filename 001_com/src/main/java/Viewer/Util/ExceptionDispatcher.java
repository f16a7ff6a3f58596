/*
 * Singleton event rebroadcaster that handles exceptions raised during its own dispatch. Ignorable
 * throwables are dropped. Others go to the exception handler of the first listed viewer session,
 * or only to the log when no session exists.
 */
package Viewer.Util;

import GuiUtilities.Event.ExceptionHandler;
import GuiUtilities.Event.RebroadcastDispatcher;

import Viewer.Session.SessionExceptionHandler;
import Viewer.Session.SessionManager;
import Viewer.Session.ViewerSession;

import java.util.EventObject;
import java.util.List;

public class ExceptionDispatcher extends RebroadcastDispatcher implements ExceptionHandler
{
	private ExceptionDispatcher()
	{
		super();
		// Registering itself routes exceptions raised while dispatching back into handleException
		// below.
		setExceptionHandler(this);
	}
	
	private static final ExceptionDispatcher INSTANCE = new ExceptionDispatcher();
	public static ExceptionDispatcher getInstance()
	{
		return INSTANCE;
	}

	@Override
	public void handleException(EventObject e, String msg, Throwable t, Exception exception)
	{
   
      if (SessionExceptionHandler.isIgnorable(t))
      {
         return;
      }

		List sessions = SessionManager.getInstance().getSessionList();
		
		ViewerSession session = null;
		// Only the first session in the list is used, even when several are open.
		if(sessions.size() > 0)
			session = (ViewerSession) sessions.get(0);
		if(session != null)
		{
			session.getExceptionHandler().handleException(e, msg, t, exception);
		}
		else
		{
			// No session available: only write the exception to the log without showing it to the user
			Log.exception(msg, t);
		}
	}

}
