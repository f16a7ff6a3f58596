package Viewer.Handler;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.SessionManager;
import Viewer.Session.ViewerSession;
import Viewer.Util.Log;

/** Handle window-close requests in the Viewer Application. */
public class WindowCloseHandler extends FrameActionHandler
{
	public WindowCloseHandler(ViewingFrame original)
	{
		super(original);
	}

	@Override
	public ViewingFrame createFrame(ViewerSession session)
	{
		// Closing works on the session's active frame rather than building a new one.
		return session.getFrameManager().getPrimaryWindow();
	}

	@Override
	public int frameLimit()
	{
		// A limit of zero frames.
		return 0;
	}

	@Override
	public void openFrame(ViewingFrame frame)
	{
		createNewWindowAction(frame);
	}

	/** Close the given window, exiting the session when it is its last window. */
	private static void createNewWindowAction(ViewingFrame frame)
	{
		try
		{
			ViewerSession session = frame.getSession();
			// The session's last window triggers an exit of the session; any other window is
			// simply closed.
			if (session.getFrameCount() <= 1)
			{
				exitApplication(session);
			}
			else
			{
				frame.initContent();
			}
		}
		catch(Error e)
		{
			// Error can occur in a handler when an unexpected problem occurs inside viewer.
			// In which case, always close viewer immediately and exit system.
			try
			{
				Log.exception("Caught error in close window", e);
			}
			catch(Throwable t)
			{
				// Make sure we never cause trouble ourselves.
			}

			// Any Error during closing ends the whole process; logging failures are swallowed so
			// the exit still happens.
			System.exit(0);
		}
	}

	private static void exitApplication(ViewerSession session)
	{
		SessionManager sm = SessionManager.getInstance();
		// True when at most one session remains, so closing this one ends the application.
		boolean lastWindowInAllSessions = sm.getSessionCount() <= 1;

		// A cancelled confirmation leaves the session and its window open.
		if (!session.getSessionDialogs().confirmClose(false,
			lastWindowInAllSessions))
		{
			return;
		}

		//This is the last session
		if (lastWindowInAllSessions)
		{
			// Runs before closeSession; if exitNow returns, the session is closed as well.
			GUIExitHandler.exitNow();
		}
		sm.closeSession(session);
	}
}
