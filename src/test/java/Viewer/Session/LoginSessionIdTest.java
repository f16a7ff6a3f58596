package Viewer.Session;

import static org.junit.Assert.assertEquals;

import Viewer.Gui.Mainframe.CommandLineParser;
import Viewer.Gui.Mainframe.SessionInitializer;

import com.syrobex.lib.desktoputilities.session.SessionIdListener;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class LoginSessionIdTest
{
	/**
	 * A new server session has its id before its features listen (instant messaging starts its chat
	 * when the id is renewed): the login's session refresh announces it to them.
	 */
	@Test
	public void loginAnnouncesTheSessionIdToTheFeaturesBuiltAfterIt() throws Exception
	{
		final ViewerSession viewerSession = new ViewerSession(new URL("http://127.0.0.1:1"), false);
		viewerSession.setSessionId("demo");
		viewerSession.sessionIdTracker = new SessionIdManager(viewerSession.getSessionIdProvider());
		final List<String> events = new ArrayList<String>();
		SessionIdListener feature = new SessionIdListener() {
			public void sessionIdWillInvalidate() {
				events.add("invalidate");
			}

			public void sessionIdRenewed() {
				events.add("renewed " + viewerSession.getSessionId());
			}
		};
		viewerSession.getSessionIdTracker().addWeakSessionIdListener(feature);

		new SessionInitializer(new CommandLineParser().parseArguments(new String[] { "-baseURL:http://127.0.0.1:1", "-user:demo", "-password:demo" })) {
			{
				setSession(viewerSession);
			}
		}.applyLoginProfile(null);

		assertEquals("[renewed demo]", events.toString());
	}
}
