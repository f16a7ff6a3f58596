/*
 * Callbacks for a server session being opened and closed, each given the connection parameters and
 * allowed to throw IOException.
 */
package Viewer.Session;

import MelvaVo.ConnectionParams;

import java.io.IOException;

public interface ServerSessionControl {

	public void onSessionOpened(ConnectionParams connectionParams) throws IOException;

	public void onSessionClosed(ConnectionParams connectionParams) throws IOException;

}
