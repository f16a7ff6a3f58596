/*
 * Singleton that receives storage signals from a local DICOM SCP process. Construction registers
 * with DicomStorage and starts a thread that runs listen forever. Every 30 seconds, if the data
 * dir config is readable, it connects to the loopback port and reads Burlap objects until the
 * stream fails. It sends SOP instance events to DicomEventBatcher and signal events to
 * ExceptionDispatcher. The connected flag is volatile so other threads see the reader thread's
 * state.
 */
package Viewer.Util;

import MelvaVo.DicomEventBatcher;
import MelvaVo.SeriesSetErrorManager;

import com.syrobex.lib.hessian.io.SyrobexBurlapInput;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.viewer.dicomstorage.DataDirConfig;
import com.syrobex.viewer.dicomstorage.database.DicomStorage;
import com.syrobex.viewer.dicomstorage.event.DicomStorageEvent;
import com.syrobex.viewer.dicomstorage.event.DicomStorageListener;
import com.syrobex.viewer.dicomstorage.event.DicomStorageSignalEvent;
import com.syrobex.viewer.dicomstorage.event.DicomStorageSignalProtocol3;
import com.syrobex.viewer.dicomstorage.event.SopInstanceEvent;

import java.io.IOException;
import java.net.ConnectException;
import java.net.Socket;
import java.net.SocketException;
import java.util.EventObject;

/**
 * Listens for DicomScp signals.
 */
public class DicomScpListener implements DicomStorageListener {
	private static final int PORT = 5038;
	/**
	 * The sleep follows every attempt, including after an established connection drops, so
	 * reconnects happen at most once per 30 seconds.
	 */
	private static final long RECONNECT_DELAY_MS = 30000;

	private static DicomScpListener instance;

	/**
	 * Only the listener thread touches this, because logError is called from listen, connect and
	 * dispatchSignal, which all run on that thread.
	 */
	private Class lastErrorClass = null;
	private volatile boolean connected = false;
	
	/**
	 * Registration and the error manager load happen before the reader thread starts, so both
	 * exist before the first signal arrives.
	 */
	private DicomScpListener() {
		DicomStorage.getInstance().addListener(this);
		Runnable task = new ListenerTask(this);
		// load the error manager singleton
		SeriesSetErrorManager.getInstance();
		Thread thread = new Thread(task, "DicomScpEventReceiver");
		thread.start();
	}

	/**
	 * Asynchronously loads the singleton instance. I.e., the listener begins
	 * operation in the background.
	 */
	public static void startAsync() {
		// Construction runs on a pooled thread, so the caller does not wait for it.
		CallableUtilities.getUnderlyingThreadCache().execute(new InstanceInitTask());
	}
	/**
	 * @return this object's singleton instance.
	 */
	public static synchronized DicomScpListener getInstance() {
		// Synchronized so concurrent callers create only one instance and therefore only one
		// reader thread.
		if (instance == null)
			instance = new DicomScpListener();
		return instance;
	}

	@Override
	public void onStorageEvent(DicomStorageEvent dicomStorageEvent) {
		ExceptionDispatcher.getInstance().fireEvent(dicomStorageEvent);
	}

	/**
	 * @return true, if we are currently connected to DicomScp
	 */
	public boolean isConnected() {
		return connected;
	}

	/**
	 * Listen forever and reconnect occasionally.
	 */
	final void listen() {
		// Has no break or return, and interrupts are swallowed, so the thread keeps retrying for
		// the life of the process.
		while (true) {
			try {
				if (DataDirConfig.isConfigFileReadable())
					connect();
			} catch (Exception x) {
				logError(x);
			}
			try {
				Thread.sleep(RECONNECT_DELAY_MS);
			} catch (InterruptedException e) {
				// ignore
			}
		}
	}
	private void logError(Throwable x) {
		// Logs the first error and then only when the exception class changes. A ConnectException
		// repeating every cycle is logged once until another class intervenes.
		if (lastErrorClass == null ||
				!x.getClass().equals(lastErrorClass)) {
			lastErrorClass = x.getClass();
			DebugManager.getDefault().printException("Cannot listen for DicomScp events",
					x);
		}
	}
	/**
	 * Blocks in the read loop until readObject throws. A ConnectException is logged here, and
	 * other IOExceptions go up to listen. Either way, finally clears connected and closes the
	 * socket.
	 */
	private void connect() throws IOException {
		Socket socket = null;
		try {
			socket = new Socket("127.0.0.1", PORT);
			try {
				socket.setKeepAlive(true);
			} catch (SocketException x) {
				// non-fatal error
				Log.exception("Cannot enable SO_KEEPALIVE", x);
			}

			SyrobexBurlapInput in = new SyrobexBurlapInput(socket.getInputStream(),
					DicomStorageSignalProtocol3.getInstance(), false);
			Log.trace("DicomScp signal connection succesfully created");
			// Set only after the input stream is built, so isConnected means the socket is open
			// and being read.
			connected = true;
			while (true) {
				Object event = in.readObject();
				dispatchSignal(event);
			}
		} catch (ConnectException x) {
			// retried by the listen loop
			logError(x);
		} finally {
			connected = false;
			try {
				if (socket != null)
					socket.close();
			} catch (IOException x) {
				// ignore errors
			}
		}
	}
	/**
	 * The two checks are not else-if, so an object of both types goes to both targets. Catching
	 * Throwable keeps one bad signal from ending the connection.
	 */
	private void dispatchSignal(Object signal) {
		try {
			if (signal instanceof SopInstanceEvent) {
				DicomEventBatcher.getInstance().enqueue((SopInstanceEvent) signal);
			}
			if (signal instanceof DicomStorageSignalEvent) {
				ExceptionDispatcher.getInstance().fireEvent((EventObject) signal);
			}
		} catch (Throwable x) {
			logError(x);
		}
	}
}
