/*
 * Listens to every AWT event dispatched and, for window-activation events that
 * TomosynthesisListenerRegistry.matchesViewerFrame accepts for this session, reports the activated
 * frame to the registry as opened.
 */
package Viewer.Layout;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewerSession;

import java.awt.AWTEvent;
import java.awt.event.AWTEventListener;
import java.awt.event.WindowEvent;

final class LayoutAwtEventListener implements AWTEventListener
{
	final ViewerSession session;

	LayoutAwtEventListener(ViewerSession session)
	{
		this.session = session;
	}

	@Override
	public void eventDispatched(AWTEvent awtEvent)
	{
		if (!TomosynthesisListenerRegistry.matchesViewerFrame(awtEvent, session))
			return;

		// Only activation is reported; other events that pass the session filter are ignored.
		if (awtEvent.getID() == WindowEvent.WINDOW_ACTIVATED)
		{
			ViewingFrame frame = (ViewingFrame) awtEvent.getSource();
			TomosynthesisListenerRegistry.postFrameOpened(session, frame);
		}
	}
}
