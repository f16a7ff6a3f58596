/*
 * Decides at startup whether this process becomes the serving viewer or hands its command line to
 * one already running. handleStartup reads the connection file under an access lock. If there is
 * no file, it starts a MultiInvocationServer on a random loopback port and publishes that port and
 * key. If the file is readable and its magic number is valid, it forwards the arguments to that
 * port. It returns false only when forwarding succeeded; every other path returns true.
 */
package Viewer.Gui.Mainframe;

import Viewer.Util.Log;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.worklist.integration.MultiUserSessionInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MultiInstanceLauncher {

	static final String MULTI_INSTANCE_PROPERTY = "com.syrobex.multi-instance";
	private static MultiInvocationServer server;

	static boolean handleStartup(InitialisationParameters parameters) {
		Startable lock = ConnectionFile.createAccessLock();
		if (!lock.isStarted()) {
			Log.error("Could not acquire the access lock.. Continuing anyway...");
		}
		ConnectionCredentials credentials = null;
		try {
			try {
				credentials = ConnectionFile.read();
				if (credentials != null) {
					if (!ConnectionFile.isMagicValid(credentials)) {
						DebugManager.getDefault().printError(
							"Could not read the connection file.. Magic number is wrong: "
								+ credentials.getMagicNumber());
						// An invalid magic number neither starts a server nor forwards, and
						// startup simply continues.
						return true;
					}
				}
			}
			catch (IOException x) {
				DebugManager.getDefault().printException("Could not read the connection file.. Breaking...", x);
				lock.start();
				return true;
			}

			if (credentials == null) {
				startServer();
				return true;
			}
		}
		finally {
			lock.start();
		}

		// Reached only with non-null credentials whose magic number checked out.
		return forwardToExisting(parameters, credentials);
	}

	private static boolean forwardToExisting(InitialisationParameters parameters, ConnectionCredentials credentials) {
		List<String> existingArguments = new ArrayList<String>(Arrays.asList(parameters.getArguments()));
		// Appends the stored token so that the existing server's key check accepts the request.
		existingArguments.add("-authenticationKey:" + Integer.toString(credentials.getAuthenticationToken()));
		CommandLineClient client = new CommandLineClient();
		if (client.sendCommandLine(existingArguments.toArray(new String[existingArguments.size()]),
			credentials.getPort())) {
			return false;
		}
		return true;
	}

	static MultiInvocationServer getServer() {
		return server;
	}

	/**
	 * server is assigned before initialize, so getServer returns it even if a later step fails.
	 * The connection file is written only after the socket is bound, so it carries a real port and
	 * key.
	 */
	static boolean startServer() {
		server = new MultiInvocationServer();
		try {
			server.initialize(true);
			ConnectionFile.write(ConnectionFile.create(server.getPort(), server.getAuthKey()));
			ConnectionFile.openConnectionLock();
			Log.trace("Starting multiple invocation server thread");
			server.start();
			return true;
		}
		catch (IOException ex) {
			Log.warning("Unable to create socket on arbitrary port");
			ConnectionFile.releaseConnectionLock();
			return false;
		}
	}

	public static boolean isMultiUserMode() {
		return MultiUserSessionInfo.isMultiUserMode();
	}

}
