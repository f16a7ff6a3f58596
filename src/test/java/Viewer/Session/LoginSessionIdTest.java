package Viewer.Session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
	/**
	 * The session initializes up to five features at once, and each may register its session id
	 * listener while it is built (the worklist's relay, instant messaging): none may fail the start.
	 */
	@Test
	public void featuresBuiltAtOnceAllRegisterTheirListeners() throws Exception
	{
		final SessionIdManager tracker = new SessionIdManager(null);
		final List<SessionIdListener> features = new ArrayList<SessionIdListener>();
		final List<Throwable> failures = new ArrayList<Throwable>();
		List<Thread> threads = new ArrayList<Thread>();
		for (int t = 0; t < 5; t++) {
			threads.add(new Thread() {
				public void run() {
					try {
						for (int i = 0; i < 2000; i++) {
							SessionIdListener feature = new SessionIdListener() {
								public void sessionIdWillInvalidate() {
								}

								public void sessionIdRenewed() {
								}
							};
							synchronized (features) {
								features.add(feature);
							}
							tracker.addWeakSessionIdListener(feature);
						}
					} catch (Throwable e) {
						synchronized (failures) {
							failures.add(e);
						}
					}
				}
			});
		}
		for (Thread thread : threads) {
			thread.start();
		}
		for (Thread thread : threads) {
			thread.join();
		}
		assertTrue(failures.toString(), failures.isEmpty());
		assertEquals(10000, tracker.listeners.size());
	}
}
