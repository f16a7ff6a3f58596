/*
 * Reports exceptions raised while handling GUI events. Each session has a handler that logs the
 * error, adds the action command when the event is an ActionEvent, and sends one major
 * notification through the session's notifier. The static notifyException filters known harmless
 * faults, finds a session from the event's frame or else from SessionManager, and passes the error
 * to that session's handler.
 */
package Viewer.Session;

import DateUtilities.DateStringBuilder;

import GuiUtilities.Event.ExceptionHandler;

import MelvaVo.EventFrameLookup;

import Notification.NotificationType;
import Notification.Notifier;

import Viewer.Gui.Mainframe.ViewerFrame;
import Viewer.Util.Log;

import java.awt.event.ActionEvent;
import java.util.EventObject;
import java.util.List;

public class SessionExceptionHandler
implements ExceptionHandler
{
	private ViewerSession session;

	SessionExceptionHandler(ViewerSession session)
	{
		this.session = session;
	}

	@Override
	public void handleException(EventObject event, String message, Throwable exception, Exception caller)
	{
		String actionName = "";
		if ((event instanceof ActionEvent))
		{
			ActionEvent e = (ActionEvent)event;
			actionName = e.getActionCommand();
			// An action such as "open" turns the message "Failed" into "Failed (handling action
			// open)".
			message = message + " (handling action " + actionName + ")";
		}
		Log.exception(message, exception);
		if (caller != null)
		{
			Log.exception("Event fired with the following stack trace:", caller);
		}
		try
		{
			// The reference joins the current date and hour, the exception class name, "IV_1" and
			// the action name, so the same kind of failure from the same action within one hour
			// gives an identical reference.
			String reference = DateStringBuilder.getCurrentDateAndHour() + " " + exception.getClass().getName() + " " + "IV_1" + " " + actionName;

			session.getNotifier().notifyMajorOnlyOnce(
				reference,
				message + ": " + exception + "\n" +
				Notifier.getContext(session.getUsername(), exception),
				NotificationType.INTERNAL, "IV_1");
		}
		catch (Throwable problem)
		{
			// Throwable is caught so that a failure while notifying never escapes the handler that
			// is already reporting an error.
			Log.exception("Error notifying about previous exception", problem);
		}
	}

	public static void notifyException(EventObject event, String message, Throwable cause)
	{
		if (isIgnorable(cause)) return;

		ViewerFrame frameTarget = EventFrameLookup.getBaseFrame(event);

		ViewerSession session = null;
		// The frame's own session is preferred; without it the first registered session is used.
		if ((frameTarget != null) && frameTarget.getSession() != null)
			session = frameTarget.getSession();
		else
		{
			List sessions = SessionManager.getInstance().getSessionList();
			if (sessions.size() > 0)
			{
				session = (ViewerSession)sessions.get(0);
				if (sessions.size() > 1)
				{
					message = message + " (notifying to arbitrary server because multiple viewer sessions found)";
				}
			}
		}
		if (session != null)
		{
			ExceptionHandler handler = session.getExceptionHandler();
			// No caller stack trace is passed from this route.
			handler.handleException(event, message, cause, null);
		}
		else
		{
			// With no session at all, the exception can only be logged.
			Log.exception(message, cause);
		}
	}

	// Known harmless NullPointerExceptions thrown inside AWT/Swing internals.
	public static boolean isIgnorable(Throwable exception)
	{
		if (!(exception instanceof NullPointerException)) return false;

		StackTraceElement[] trace = exception.getStackTrace();
		// At least two frames are needed, since both of the top two are checked.
		if ((trace == null) || (trace.length < 2)) return false;

		StackTraceElement first = trace[0];
		StackTraceElement second = trace[1];
		if ((first == null) || (second == null)) return false;

		// && binds tighter than ||, so the result is true when the top two frames match either the
		// OffScreenImageSource pair or the computeIntersection/paintDirtyRegions pair.
		return
				(first.toString().startsWith("sun.awt.image.OffScreenImageSource.sendPixels")) &&
				(second.toString().startsWith("sun.awt.image.OffScreenImageSource.produce")) ||

				(first.toString().startsWith("javax.swing.SwingUtilities.computeIntersection")) &&
				(second.toString().startsWith("javax.swing.RepaintManager.paintDirtyRegions"));
	}
}
