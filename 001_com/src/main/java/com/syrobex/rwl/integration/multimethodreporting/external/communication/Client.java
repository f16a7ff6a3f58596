package com.syrobex.rwl.integration.multimethodreporting.external.communication;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.concurrent.Invoker;

import java.io.IOException;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ExecutionException;

public class Client implements ActionExecutor {

	private final int mPort;
	private final Object mCallbackInterface;

	private volatile Connection mConnection;
	/**
	 * Set only after the Connection exists, so a failed connect leaves it false and connect can be
	 * called again.
	 */
	private boolean mInitialized;

	public Client(Object callbackInterface, int port) {
		mPort = port;
		mCallbackInterface = callbackInterface;
	}

	public void connect(int timeoutMs) throws CommunicationException {
		if (mInitialized) {
			throw new IllegalStateException("This has already been connected.");
		}
		DebugManager.getDefault().printTrace(
				"MultiMethod client connecting to port: " + mPort);
		try {
			InetAddress address = InetAddress.getByName("127.0.0.1");
			Socket socket = connect(timeoutMs, address);
			DebugManager.getDefault().printTrace(
					"Got a connection to " + address + " on port: " + mPort
							+ "." + " Creating the communication streams.");
			mConnection = Connection.create(socket, mCallbackInterface,
					Invoker.EVENT_THREAD_INVOKER);
		} catch (IOException ex) {
			// Also covers a failure to build the object streams in Connection.create, whose
			// ObjectInputStream reads the peer's stream header.
			throw new CommunicationException("Could not connect to server", ex);
		} catch (InterruptedException e) {
			// Reset interruption flag
			Thread.currentThread().interrupt();
			throw new CommunicationException("Was interrupted.", e);
		}
		mInitialized = true;
	}

	@Override
	public Serializable doAction(Action action) throws ExecutionException,
			InterruptedException, Connection.DisconnectException,
			Connection.TimeoutException {
		return mConnection.doAction(action);
	}

	public void close() {
		mConnection.close();
	}

	public boolean isClosed() {
		return mConnection.isClosed();
	}

	public boolean isInitialized() {
		return mInitialized;
	}

	public boolean isConnected() {
		// Short-circuits, so it never reaches the null mConnection before connect succeeds.
		return mInitialized && !isClosed();
	}

	/**
	 * @throws Connection.DisconnectException
	 *             if communication is no longer connected
	 * @throws Connection.TimeoutException
	 *             if communication had timed out, may still be connected
	 */
	public void hello() throws Connection.DisconnectException,
			Connection.TimeoutException, InterruptedException {
		try {
			// HelloAction returns null on the receiving side, so a normal return only shows that a
			// full round trip completed.
			doAction(new HelloAction());
		} catch (ExecutionException ex) {
			throw new IllegalStateException("Impossible exception", ex);
		}
	}

	/**
	 * Retries every 200 ms until timeoutMs has passed since the first attempt. For example, with
	 * timeoutMs 1000 and nothing listening, the quickly refused attempts repeat roughly five times
	 * before a CommunicationException. The deadline is checked only before each attempt, so an
	 * attempt that starts just before it can still block for up to another timeoutMs inside
	 * connect.
	 */
	private Socket connect(int timeoutMs, InetAddress address)
			throws InterruptedException, CommunicationException {
		long startTimeMs = System.currentTimeMillis();
		while (true) {
			int sleepMs = 200;
			Socket res = null;
			if (System.currentTimeMillis() > startTimeMs + timeoutMs) {
				String msg = "Timeout while trying to connect. It took more then "
						+ timeoutMs
						+ " ms "
						+ "to connect to "
						+ address
						+ " on port: " + mPort;
				throw new CommunicationException(msg);
			}
			// Attempt to connect
			try {
				res = new Socket();
				res.connect(new InetSocketAddress(address, mPort), timeoutMs);
				// Set the SO_TIMEOUT, a socket blocks for SO_TIMEOUT ms
				// before throwing SocketTimeoutExceptions.
				// Set the SO_TIMEOUT to timeoutMs, but no less than 60
				// seconds.
				int soTimeoutMs = Math.max(timeoutMs, Server.MINIMUM_READ_TIMEOUT_MS);
				res.setSoTimeout(soTimeoutMs);
			} catch (IOException ex) {
				res = null;
				DebugManager.getDefault().printDebug(
						"MMR cannot reach " + address + " on port: " + mPort
								+ "." + " Will try again in " + sleepMs
								+ " ms");
			}
			if (res != null && res.isConnected()) {
				return res;
			}
			Thread.sleep(sleepMs);
		}
	}

	/**
	 * Does nothing and returns null; hello uses it as a probe.
	 */
	private static final class HelloAction implements Action {

		@Override
		public Serializable doIt(Object callbackInterface) {
			return null;
		}

	}

}
