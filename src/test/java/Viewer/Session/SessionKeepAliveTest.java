package Viewer.Session;

import static org.junit.Assert.assertTrue;

import MelvaVo.ConnectionParams;
import MelvaVo.DefaultSearchFormConfig;
import MelvaVo.SessionLockingManager;
import MelvaVo.SessionMonitorEvent;
import MelvaVo.SessionProxy;
import MelvaVo.UserLoader;

import java.awt.EventQueue;
import java.net.URL;
import java.util.Collections;

import org.junit.Test;

public class SessionKeepAliveTest
{
	/**
	 * A server session's start signal installs the locking manager that extends the server session
	 * while idle and locks it, even after a collection between the session's construction and its start.
	 */
	@Test
	public void serverSessionStartInstallsItsLockingManager() throws Exception
	{
		ViewerSession session = new ViewerSession(new URL("http://127.0.0.1:1"), false);
		session.setSearchConfig(new DefaultSearchFormConfig("demo"), Collections.EMPTY_LIST);
		session.setUser(UserLoader.createLoginUser("demo"));
		System.gc();
		session.fireEvent(new SessionMonitorEvent(new SessionProxy(session), new ServerSessionControl() {
			@Override
			public void onSessionOpened(ConnectionParams params) {
			}

			@Override
			public void onSessionClosed(ConnectionParams params) {
			}
		}, null, false));
		EventQueue.invokeAndWait(() -> { });
		assertTrue(session.getLockListener() instanceof SessionLockingManager);
	}
}
