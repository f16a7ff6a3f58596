/*
 * Sends this process's command line to a viewer already listening on the loopback interface and
 * collects its reply. sendCommandLine writes each argument as one line and half-closes the socket
 * so the receiving side's line reader reaches end of stream. It then reads response lines until
 * the peer closes the connection. It returns true on success and false on any connection or I/O
 * failure, and the replies accumulate in the instance's responses list.
 */
package Viewer.Gui.Mainframe;

import StringUtilities.StringJoin;

import Viewer.Util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

class CommandLineClient {
	private List responses = new ArrayList();

	boolean sendCommandLine(String[] args, int port) {
		Socket socket = null;
		DataOutputStream outStream = null;

		try {
			InetSocketAddress inetAddress =
				new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port);

			// Create the client socket
			Log.trace("Trying to connect to existing viewer client...");
			socket = new Socket(inetAddress.getHostName(), inetAddress.getPort());
			Log.trace("Connected to a viewer client @ localhost:127.0.0.1"
				+ ", port " + port);

			// Create an output stream to send to the server
			outStream = new DataOutputStream(socket.getOutputStream());

			Log.trace("Sending new command line ...");

			// One argument per line; writeBytes sends only the low eight bits of each char.
			for (int i = 0; i < args.length; i++) {
				outStream.writeBytes(args[i]);
				outStream.write('\n');
				outStream.flush();
			}

			// Half-closing the output signals end of input. Without it the server's readLine loop
			// would wait out its 30-second read timeout before replying.
			socket.shutdownOutput();

			// Read answers from server
			BufferedReader br = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			String line;
			Log.trace("Receiving ...");
			while ((line = br.readLine()) != null) {
				Log.trace("Received: [" + line + "]");
				responses.add(line);
			}
			Log.trace("Done.");
		}
		catch (ConnectException ce) {
			Log.trace("Unable to connect: no existing viewer client running on localhost:127.0.0.1"
				+ ", port " + port);
			// False here means no viewer is listening on that port.
			return false;
		}
		catch (UnknownHostException e) {
			e.printStackTrace();
			return false;
		}
		catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		finally {
			// close the socket
			try {
				if (socket != null && !socket.isClosed()) {
					socket.close();
				}
				if (outStream != null) {
					outStream.close();
				}
			}
			catch (IOException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * Uses the fixed DEFAULT_PORT rather than a port from the connection file, ignores the success
	 * flag, and only logs whatever replies arrived.
	 */
	public static void sendArguments(String[] arguments) {
		CommandLineClient client = new CommandLineClient();
		client.sendCommandLine(arguments, MultiInvocationServer.DEFAULT_PORT);
		Log.trace("Received data:\n" + StringJoin.listJoin(client.responses, "\n"));
	}

}
