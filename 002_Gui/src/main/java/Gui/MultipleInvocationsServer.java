package Gui;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import javax.swing.SwingUtilities;

/**
 * Keeps the report viewer to one instance. The first invocation listens on 127.0.0.1, port 5040; a
 * later one hands its arguments to it, one a line ended by an empty line, and ends. "-kill" closes
 * the running instance.
 */
public class MultipleInvocationsServer implements Runnable {
	static final int PORT = 5040;

	private final ReportViewerClient mClient;
	private ServerSocket mServerSocket;

	public MultipleInvocationsServer(ReportViewerClient client) {
		mClient = client;
	}

	/**
	 * @return true if a running instance took the arguments; false if this is the first
	 *         invocation, which then listens for the next ones.
	 */
	public boolean connect(String[] args) {
		try (Socket socket = new Socket(InetAddress.getByName("127.0.0.1"), PORT)) {
			PrintWriter out = new PrintWriter(socket.getOutputStream());
			for (String arg : args) {
				out.println(arg);
			}
			out.println();
			out.flush();
			GlobalState.trace("Arguments handed to the running ReportViewerClient.");
			return true;
		} catch (IOException ioe) {
			GlobalState.trace("No running ReportViewerClient: " + ioe.getMessage());
		}
		if (GlobalState.isReadyToExit()) {
			GlobalState.trace("Nothing to kill, exiting.");
			System.exit(0);
		}
		try {
			mServerSocket = new ServerSocket(PORT, 10, InetAddress.getByName("127.0.0.1"));
			Thread thread = new Thread(this, "MultipleInvocationsServer");
			thread.setDaemon(true);
			thread.start();
		} catch (IOException ioe) {
			GlobalState.error("Unable to listen on port " + PORT, ioe);
		}
		return false;
	}

	public void run() {
		while (!mServerSocket.isClosed()) {
			try (Socket socket = mServerSocket.accept()) {
				final ArgumentParser parser = new ArgumentParser(socket.getInputStream());
				GlobalState.setArgumentParser(parser);
				if (GlobalState.isReadyToExit()) {
					GlobalState.trace("Received -kill, exiting.");
					mServerSocket.close();
					mClient.dispose();
					System.exit(0);
				}
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						if (GlobalState.getHideGui()) {
							GlobalState.setHideGui(false);
							mClient.setVisible(false);
						} else if (mClient.updateContent(parser.getXmlDataServletUrl(), parser.getAccessionNumber(),
								parser.getRequestedProcedureId())) {
							mClient.showViewer();
						}
					}
				});
			} catch (ArgumentParseException ape) {
				GlobalState.error("Commandline argument error: ", ape);
			} catch (IOException ioe) {
				if (!mServerSocket.isClosed()) {
					GlobalState.error("MultipleInvocationsServer: connection failed", ioe);
				}
			}
		}
	}
}
