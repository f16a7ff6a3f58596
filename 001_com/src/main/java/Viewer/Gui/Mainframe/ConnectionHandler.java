/*
 * Serves one accepted loopback connection. It reads the peer's arguments line by line until end of
 * stream or the read timeout, parses them, checks the authentication key, and acts on the first
 * matching request flag. Query requests answer on the same socket. Close, show/hide, open,
 * prefetch and display requests become commands returned to the caller, and shutdown is posted to
 * the event queue. handleRequest always closes the socket, so it is called once per handler, and
 * isCloseRequested only means something after that call.
 */
package Viewer.Gui.Mainframe;

import DateUtilities.DateStringBuilder;

import MelvaVo.CentralErrorReporter;
import MelvaVo.UserLoader;
import MelvaVo.ViewerLocalization;

import Notification.NotificationSeverity;
import Notification.NotificationType;

import UserXml.XmlUser;

import Viewer.Session.SessionManager;
import Viewer.Session.ViewerSession;
import Viewer.Util.Log;

import com.syrobex.tools.lib.threading.ThreadMonitor;

import java.awt.EventQueue;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

class ConnectionHandler {

	/**
	 * Read timeout set in the constructor; on expiry readArguments stops waiting and keeps the
	 * lines read so far.
	 */
	private static final int SOCKET_TIMEOUT_MS = 30000;

	final MultiInvocationServer server;

	private Socket socket;

	/**
	 * Copied from the parsed isAllowClose flag at the end of handleRequest. It stays false when
	 * parsing or authentication fails or a branch throws.
	 */
	private boolean closeRequested;

	ConnectionHandler(MultiInvocationServer server, Socket socket) {
		this.server = server;
		this.closeRequested = false;
		this.socket = socket;
		try {
			// If this fails, the connection has no read timeout, so a peer that never closes its
			// output blocks the server thread.
			socket.setSoTimeout(SOCKET_TIMEOUT_MS);
		} catch (SocketException e) {
			Log.exception("Failed to set SO_TIMEOUT",e);
		}
	}

	private String[] readArguments() throws IOException {
		List<String> commandLineArguments = new ArrayList<String>();
		try {
			InputStream stream = socket.getInputStream();
			BufferedReader commandLineReader = new BufferedReader(new InputStreamReader(stream));
			String commandLine;
			// Each line is one argument, and the loop ends when the peer half-closes or closes its
			// output.
			while ((commandLine = commandLineReader.readLine()) != null) {
				commandLineArguments.add(commandLine);
			}
		} catch (SocketTimeoutException e) {
			Log.exception("30000ms read timeout exceeded while reading arguments.",e);
		}
		return commandLineArguments.toArray(new String[commandLineArguments.size()]);
	}

	/**
	 * @return true unless the client's command line turned its worklist off (-noWorklist)
	 */
	boolean isCloseRequested() {
		return closeRequested;
	}

	Command handleRequest() {
		AbstractCommand command = null;
		try {
			DefaultInitialisationParameters parameters = parseParameters();

			// Read and parse failures were already logged in parseParameters; the finally block
			// still closes the socket.
			if (parameters == null) {
				return null;
			}

			// After reading the socket argument data, we verify that the user is authorized
			if (server.authKey >= 0 && parameters.getAuthenticationKey() != server.authKey) {
				Log.trace("MultipleInvocationsServer"
					+": authentication key mismatch, expected " + server.authKey + "  but received "
					+ parameters.getAuthenticationKey() + ". Request is rejected.");
				return null;
			}

			// Branch order is a priority: only the first matching flag is acted on, so a request
			// carrying both close-all and close yields CloseAllFramesCommand.
			if (parameters.isVersionRequested() || parameters.isHelpRequested()) {
				Log.trace("MultipleInvocationsServer: Ignoring request to print version or usage");
			} else if (parameters.isThreadDumpRequest()) {
				Log.trace("MultipleInvocationsServer: Request Thread Dump");
				ThreadMonitor monitor = new ThreadMonitor();
				monitor.threadDump();
				if (!monitor.findDeadlock()) {
					Log.trace("MultipleInvocationsServer: No deadlock found");
				}
			} else if (parameters.isQueryActiveUsers()) {
				Log.trace("MultipleInvocationsServer: Request Query Active Users");
				// The reply goes back over the same connection, and the peer's CommandLineClient
				// reads it until the finally block closes the socket.
				PrintWriter writer = new PrintWriter(new BufferedWriter(
					new OutputStreamWriter(socket.getOutputStream())), true);

				CurrentOrderQuery.writeUserOrders(writer, parameters.getQueryActiveUsersFilter());
			} else if (parameters.isFrameKeyword()) {
				Log.trace("MultipleInvocationsServer: Request Current Order Query");
				LoginDetails frame = parameters.getLoginDetails();
				PrintWriter writer = new PrintWriter(new BufferedWriter(
					new OutputStreamWriter(socket.getOutputStream())), true);

				CurrentOrderQuery.writeCurrentOrders(writer, frame);
			} else if (parameters.isCloseAll()) {
				DefaultInitialisationParameters.CloseOption option = parameters.getCloseOption();
				Log.trace("MultipleInvocationsServer: Request Close All Frames with option:" + option);
				command = new CloseAllFramesCommand(this, parameters);
			} else if (parameters.isClose()) {
				DefaultInitialisationParameters.CloseOption option = parameters.getCloseOption();
				Log.trace("MultipleInvocationsServer: Request Close Frame with option:" + option);
				command = new CloseFrameByAccessionCommand(this, parameters);
			} else if (parameters.isShutdownRequest()) {
				Log.trace("MultipleInvocationsServer: Request Viewer Shutdown");
				// Shutdown is posted to the event queue as ExitConfirmRunnable rather than
				// returned, so command stays null.
				requestShutdown();
			} else if (parameters.isSingleSignOn() || parameters.isReadOnly()) {
				// Both single sign-on and read-only requests get the show/hide command; the flag
				// is true only for single sign-on.
				command = new ShowHideViewerCommand(this,parameters.isSingleSignOn());		
			} else if (parameters.getConfigFile() != null) {
				command = new OpenDicomdirCommand(this, parameters.getConfigFile());
			} else if (parameters.isUnlockRequired()) {
				command = new PrefetchDataCommand(this, parameters);

			} else if (parameters.isDisplayDataRequest()) {
				command = new DisplayDataCommand(this, parameters);
			}
			
			// Reached only when no branch threw. The server queues a WorklistCheckCommand whenever
			// this is false.
			this.closeRequested = parameters.isAllowClose();
		} catch (IOException ex) {
			Log.exception("MultipleInvocationsServer: Error occurred while handling connection", ex);
		} finally {
			// Runs on every path, including the early returns, so any reply must be written within
			// the branches above.
			closeSocket(socket);
		}
		return command;
	}

	private void closeSocket(Socket socket) {
		if (socket.isClosed()){
			return;
		}
		try {
			Log.debug("MultipleInvocationsServer: Close connection");
			// close both directions
			socket.close();
		} catch (IOException e) {
			Log.exception("MultipleInvocationsServer: Error closing connection", e);
		}
	}

	private DefaultInitialisationParameters parseParameters() {
		try {
			
			String[] newArguments = readArguments();
			Log.trace("MultipleInvocationsServer: Arguments read from connection");
			
			CommandLineParser parser = new CommandLineParser();
			DefaultInitialisationParameters parameters = parser.parseArguments(newArguments);
			
			parameters.printParameters(Log.getDebug(), "DEBUG");
			return parameters;
		} catch (IOException ex) {
			// Read and parse failures both map to null, which handleRequest treats as nothing to
			// do.
			Log.getDebug().printException("Error reading new command-line arguments", ex);
			return null;
		} catch (StartupException ex) {
			Log.getDebug().printException("Error parsing command-line arguments", ex);
			return null;
		}
	}

	private void requestShutdown() {
		EventQueue.invokeLater(new ExitConfirmRunnable(this));
	}

	/**
	 * True posts createActivateTask's SessionStopRunnable and false posts createDeactivateTask's
	 * SessionCloseRunnable; both run later on the event dispatch thread.
	 */
	void scheduleUpdate(boolean startup) {
		Runnable task;
		task = startup ? createActivateTask()
				: createDeactivateTask();
		EventQueue.invokeLater(task);
	}

	private Runnable createActivateTask() {
		return new SessionStopRunnable(this);
	}

	private Runnable createDeactivateTask() {
		return new SessionCloseRunnable(this);
	}

	/**
	 * Starts a login flow for the file, using the latest session's user name, host name and
	 * control file; with no session it does nothing.
	 */
	void openDicomDir(File file) {
		ViewerSession session = SessionManager.getInstance().getLatestSession();
		if (session == null) {
			return;
		}

		try {
			XmlUser user = UserLoader.createThumbnailUser(session.getUsername());
			InitialisationParameters parameters = 
				InitialisationParametersFactory.createForFile(file.getAbsoluteFile(),session.getHostName());

			SessionInitializer initializer = new SessionInitializer(parameters,user,session.getControlFile(),true);
			LoginFlow flow = new LoginFlow(initializer);
			flow.startLogin();
		} catch (Exception e) {
			
			// Any failure is reported once through CentralErrorReporter under code IV_17, with the
			// current date and hour followed by that code as the timestamp.
			String timeStamp = DateStringBuilder.getCurrentDateAndHour()
				+ " " + "IV_17";
			String message = ViewerLocalization.getLocalizedString("MultipleInvocationsServer.FailedToOpenDicomFiles.Error.Message");
			CentralErrorReporter.getInstance().logErrorOnce(session, message, MessageFormat.format("Failed to create DicomDir session for [{0}]", file),
				e, timeStamp, NotificationSeverity.MAJOR,
				NotificationType.INTERNAL, "IV_17");
		}
	}
}
