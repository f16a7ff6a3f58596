package MelvaVo;

import com.syrobex.lib.logging.DebugUtilities;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * The plain socket link of a RIS connector: each message goes out as its text, and an
 * acknowledgement comes back as one line. Host and port are the connector's {@link RisSettings}.
 */
class SocketConnection
implements MessageChannel
{
	private static final int READ_TIMEOUT_MILLIS = 1000;

	final BaseConnector owner;
	private Socket socket;
	private OutputStream output;
	private BufferedReader input;

	SocketConnection(BaseConnector owner) {
		this.owner = owner;
	}

	@Override
	public void connect()
	throws IOException {
		RisSettings settings = (RisSettings) this.owner.settings;
		// parsePort rejects an empty or non-numeric port before any connection is tried.
		int port = BaseConnector.parsePort(settings.getRisPort());
		DebugUtilities.printTrace("Trying to connect to " + this.owner.endpointName + "...");
		try {
			socket = new Socket(settings.getRisHostname(), port);
		} catch (IOException e) {
			throw new IOException(settings.getRisHostname() + " on port " + port + " or " + this.owner.endpointName + " is not responding.", e);
		}
		socket.setSoTimeout(READ_TIMEOUT_MILLIS);
		output = socket.getOutputStream();
	}

	/**
	 * Readies the reply stream; the connector calls it when it waits for acknowledgements.
	 */
	@Override
	public void disconnect()
	throws IOException {
		input = new BufferedReader(new InputStreamReader(socket.getInputStream()));
	}

	@Override
	public void send(String message)
	throws IOException {
		output.write(message.getBytes());
		output.flush();
	}

	/**
	 * The next line the RIS sent, or null when none came within the read timeout.
	 */
	@Override
	public String receive()
	throws IOException {
		if (input == null) {
			disconnect();
		}
		try {
			return input.readLine();
		} catch (SocketTimeoutException e) {
			DebugUtilities.printTrace(this.owner.endpointName + " sent no acknowledgement");
			return null;
		}
	}

	@Override
	public void close() {
		try {
			if (socket != null) {
				// Closing the socket closes its streams as well.
				socket.close();
			}
		} catch (IOException e) {
			DebugUtilities.printWarning("Failed to close the socket.");
		}
	}
}
