/*
 * Carries MagView messages over a TCP socket to the configured RIS host and port. connect opens
 * the socket with a one-second read timeout plus an output stream, and disconnect opens the input
 * stream. send writes a length-prefixed message and receive reads only a length. Every method
 * except close first checks the connected flag, which the configuration check sets, so with no
 * host or port all calls do nothing.
 */
package MelvaVo;

import com.syrobex.lib.logging.DebugUtilities;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

class MagViewSocketConnection
implements MessageChannel
{
	private DataOutputStream output;
	private DataInputStream input;
	private Socket socket;
	private boolean connected;
	final MagViewConnector owner;
	
	MagViewSocketConnection(MagViewConnector owner) {
		this.owner = owner;
		output = null;
		input = null;
		socket = null;
		connected = false;
	}
	
	private void checkConfig() {
		RisSettings settings = (RisSettings) this.owner.settings;
		// Here connected means both host and port are non-empty, not that a socket is open.
		if (settings.getRisPort().isEmpty() || settings.getRisHostname().isEmpty()) {
			connected = false;
			DebugUtilities.printWarning("The MagView feature is enabled but the application is not responding or not configured properly.");
		} else {
			connected = true;
		}
	}

	@Override
	public void connect()
	throws IOException {
		checkConfig();
		if (!connected) {
			return;
		}
		RisSettings settings = (RisSettings) this.owner.settings;
		int port = BaseConnector.parsePort(settings.getRisPort());
		// The host is looked up before the try block, so an unknown host raises
		// UnknownHostException directly rather than the not-responding message below.
		InetSocketAddress destination = new InetSocketAddress(InetAddress.getByName(settings.getRisHostname()), port);
		
		DebugUtilities.printTrace("Trying to connect to " + this.owner.endpointName + "...");
		try {
			socket = new Socket(destination.getHostName(), destination.getPort());
		} catch (IOException e) {
			String message = settings.getRisHostname() + " on port " + port + " or " + this.owner.endpointName + " is not responding.";
			throw new IOException(message, e);
		}
		socket.setSoTimeout(1000);
		
		DebugUtilities.printTrace("Connected to " + this.owner.endpointName + " @" + settings.getRisHostname() + ", port " + port);
		output = new DataOutputStream(socket.getOutputStream());
	}

	@Override
	public void disconnect()
	throws IOException {
		if (!connected) {
			return;
	    }
		// input is created only here, so receive needs this call first.
		input = new DataInputStream(socket.getInputStream());
	}

	@Override
	public void close() {
		try {
			if ( null != output ) {
				output.close();
			}
		}
		catch ( IOException e ) {
			DebugUtilities.printWarning("Failed to close output stream.");
		}
		
		try {
			if ( null != input ) {
				input.close();
			}
		}
		catch ( IOException e ) {
			DebugUtilities.printWarning("Failed to close input stream.");
		}
		
		try {
			if ( socket != null ) {
				socket.close();
			}
		}
		catch ( IOException e ) {
			DebugUtilities.printWarning("Failed to close the socket.");
		}
	}

	@Override
	public void send(String message)
	throws IOException 
	{
		if (!connected) {
			return;
		}
		// Each frame is a four-byte big-endian length followed by the bytes in the platform
		// default charset; a 300-byte message is preceded by 00 00 01 2C.
		byte[] data = message.getBytes();
		output.writeInt(data.length);
		output.write(data);
		output.flush();
	}

	@Override
	public String receive()
	throws IOException 
	{
		if (!connected) {
			return "";
		}

		try {
			// Only the length word is read and logged as eight hex digits, and the body is left
			// unread. When nothing arrives within one second, the timeout lands in the catch.
			int len = this.input.readInt();
			DebugUtilities.printTrace("Magview received: 0x" + String.format("%08X", len));
		}
		catch (java.io.IOException e) {
			DebugUtilities.printTrace("Magview received nothing");
		}
		return "";
	}
}
