package Viewer.Gui.Mainframe;

import MelvaVo.LicenseEventListener;

import Viewer.Util.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.SecureRandom;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Thread that accepts command lines from other viewer instances on a local
 * socket and queues the resulting commands.
 */
public class MultiInvocationServer extends Thread {

	/**
	 * Used only when initialize is called with randomPort false.
	 */
	static final int DEFAULT_PORT = 5030;

	static {
		LicenseEventListener.register();
	}

	/**
	 * Shared id source for commands, used to tag log lines.
	 */
	static AtomicLong connectionCounter = new AtomicLong(0);

	/** The listener for the socket server */
	private ServerSocket serverSocket;

	/** The key to verify user requests are authentic. */
	int authKey = -1;

	/**
	 * Volatile so close() from another thread stops the accept loop.
	 */
	private volatile boolean closed;

	/** The command processor receiving the requests */
	private final CommandProcessor commandQueue = CommandProcessor.getInstance();

	MultiInvocationServer() {
		super("MultipleInvocationsServer");
	}

	public void initialize(boolean randomPort) throws IOException {
		if (serverSocket != null) {
			throw new IllegalStateException("Already initalized");
		}
		InetAddress inetAddress = InetAddress.getByName("127.0.0.1");
		int port = randomPort ? 0 : DEFAULT_PORT;
		// Binds to loopback only, so other hosts cannot connect.
		serverSocket = new ServerSocket(port,-1,inetAddress);//default backlog of 50
		if (randomPort) {
			// Key range is 0 to Integer.MAX_VALUE - 1; -1 means no check is applied.
			authKey = new SecureRandom().nextInt(Integer.MAX_VALUE);
		}
		
		Log.trace("MultipleInvocationsServer: Accepting connections on port " + getPort());
	}

	/**
	 * Accepts requests from multiple viewer clients.
	 */
	@Override
	public void run() {
		Socket socket = null;

		try {
			ensureInitialized();

			while(!closed) {
				socket = serverSocket.accept();
				Log.trace("MultipleInvocationsServer: Accepted a connection");
				ConnectionHandler connection = new ConnectionHandler(this,socket);

				// Connections are handled one at a time on this thread, and a slow client delays
				// all others up to the handler timeout.
				Command request = connection.handleRequest();

				// The request may be null when it was rejected, failed to parse, or needed no
				// command.
				commandQueue.enqueue(request);
				
				// An invocation that turns the worklist off (-noWorklist) checks whether one runs already.
				if (!connection.isCloseRequested()) {
					commandQueue.enqueue(new WorklistCheckCommand());
				}
			}

		} catch (IOException ex) {
			// close() makes accept throw; that case counts as a normal shutdown.
			if (closed) {
				return;
			}
			Log.exception("MultipleInvocationsServer: socket error detected", ex);
		} finally {
			try {
				if (socket != null) {
					socket.close();
				}
			} catch (IOException e) {
				Log.error("MultipleInvocationsServer: Unable to close reader or socket");
			}
		}
	}

	public int getPort() {
		ensureInitialized();
		return serverSocket.getLocalPort();
	}

	public int getAuthKey() {
		ensureInitialized();
		return authKey;
	}
	
	/**
	 * Closing the socket unblocks accept so run() can exit.
	 */
	public void close() {
		this.closed = true;
		try {
			serverSocket.close();
		} catch (Exception x) {
		}
	}

	private void ensureInitialized() {
		if (serverSocket == null) {
			throw new IllegalStateException("MultipleInvocationServer must be intialized first.");
		}
	}
}
