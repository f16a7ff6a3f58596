/*
 * Session listener that fixes the load request type from the launch options when it is built. When
 * a session arrives, it queues a load of that request on the Swing event thread, using a display
 * provider created for that session.
 */
package Viewer.Gui.Mainframe;

import Viewer.Load.LoadDisplayProvider;
import Viewer.Session.ViewerSession;

import com.syrobex.viewer.mainframe.load.LoadRequestType;

import java.awt.EventQueue;

public class LoadRequestDispatcher implements SessionListener {
	private final LoadRequestType requestType;

	public LoadRequestDispatcher(InitialisationParameters launchOptions) {
		requestType = LoadRequestFactory.getRequestType(launchOptions);
	}

	@Override
	public void onSession(ViewerSession session) {
		EventQueue.invokeLater(createLoadRunnable( LoadRequestFactory.createDisplayProvider(session),
						requestType));
	}

	private static Runnable createLoadRunnable(LoadDisplayProvider displayProvider,
			LoadRequestType loadRequestType) {
		return new LoadRequestRunnable(displayProvider, loadRequestType);
	}
}
