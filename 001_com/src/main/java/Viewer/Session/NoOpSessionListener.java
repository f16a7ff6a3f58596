/*
 * ServerSessionControl with empty handlers, so opening or closing a session does nothing and never
 * throws.
 */
package Viewer.Session;

import MelvaVo.ConnectionParams;

import java.io.IOException;

public class NoOpSessionListener implements ServerSessionControl {
	@Override
	public void onSessionOpened(ConnectionParams connectionParams) throws IOException { }

	@Override
	public void onSessionClosed(ConnectionParams connectionParams) throws IOException { }
}
