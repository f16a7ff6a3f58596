/*
 * Pushes storage events to local client connections. The thread listens on the loopback interface
 * and registers itself with DicomStorageRepository. For each accepted socket it starts a
 * SignalConnectionHandler with its own bounded WorkQueue, kept in a static list shared by all
 * instances. sendEvent and sendError copy that list and add the event to every queue; each handler
 * takes events off its queue and writes them to its socket with a Burlap serializer set up with
 * DicomStorageSignalProtocol3. A handler that fails to write or receives the shutdown marker
 * closes its socket and removes its queue, and closeAll closes every queue.
 */
package com.syrobex.viewer.dicomscp;

import DataStructures.WorkQueue;

import com.syrobex.lib.hessian.io.SyrobexBurlapOutput;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.dicomstorage.database.DicomStorageRepository;
import com.syrobex.viewer.dicomstorage.event.DicomStorageError;
import com.syrobex.viewer.dicomstorage.event.DicomStorageEvent;
import com.syrobex.viewer.dicomstorage.event.DicomStorageEventDispatcher;
import com.syrobex.viewer.dicomstorage.event.DicomStorageSignalProtocol3;
import com.syrobex.viewer.dicomstorage.event.KeepAliveEvent;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SignalThread extends Thread implements DicomStorageEventDispatcher.DicomStorageEventListener {
	/**
	 * Broadcast after each new connection so that every handler writes to its socket; handlers
	 * whose peer has gone fail, remove themselves, and are not logged for this event.
	 */
	private static final KeepAliveEvent VALIDATE_CONNECTIONS = new KeepAliveEvent("keepAlive");

	private static final int MAX_QUEUE_CAPACITY = 1000;
	private final int mServerPort;
	/**
	 * Static, so it is shared by every SignalThread; synchronized because handler threads add and
	 * remove queues concurrently with broadcasts.
	 */
	private static final List mWorkers = Collections.synchronizedList(new ArrayList());

	public SignalThread(int serverPort) {
		super("SignalThread");
		mServerPort = serverPort;
	}

	public void run() {

		ServerSocket ss;

		DebugManager.getDefault().printTrace("Start service signaling on port: " + mServerPort);
		try {
			InetAddress inetAddress = InetAddress.getByName("127.0.0.1");
			ss = new ServerSocket(mServerPort, -1, inetAddress);

			// Registered only after the bind succeeds, so a failed bind leaves no listener
			// forwarding events.
			DicomStorageRepository.getInstance().addDicomStorageEventListener(this);

			for (;;) {
				Socket s = null;
				try {
					s = ss.accept();
					DebugManager.getDefault().printTrace("Accept new client for signals." + mWorkers.size());
					WorkQueue workQueue = new WorkQueue(MAX_QUEUE_CAPACITY);
					(new SignalConnectionHandler(s, workQueue)).start();
					// The handler starts before its queue is registered, so events sent between
					// these two steps do not reach this client.
					addWorkQueue(workQueue);
					sendEvent(VALIDATE_CONNECTIONS);
				} catch (IOException clientEx) {
					DebugManager.getDefault().printException("Unable to accept signal client", clientEx);
					if (s != null) {
						try {
							s.close();
						} catch (IOException exc) {
							// ignore
						}
					}
				}
			}
		} catch (IOException ex) {
			// Reached only when the loopback address or server socket cannot be set up; the thread
			// then ends without accepting clients.
			DicomScp.notifyMajorOnlyOnce("Unable to create socket on port "
										 + mServerPort, ex, "DICOM_SCP_4");
		}
	}

	private static void addWorkQueue(WorkQueue workQueue) {
		mWorkers.add(workQueue);
	}

	private static void removeWorkQueue(WorkQueue workQueue) {
		mWorkers.remove(workQueue);
	}

	private static List getWorkers() {
		synchronized (mWorkers) {
			// Copied while holding the list's lock, which iterating a synchronized list requires;
			// callers then loop over the copy without blocking adds or removes.
			return new ArrayList(mWorkers);
		}
	}

	private static class SignalConnectionHandler extends Thread {
		private Socket mSocket;
		private WorkQueue mWorkQueue;
		private OutputStream mOutputStream;

		public SignalConnectionHandler(Socket socket, WorkQueue workQueue) throws IOException {
			super("SignalConnectionHandler");
			mSocket = socket;
			mSocket.setKeepAlive(true);
			mWorkQueue = workQueue;
			mOutputStream = mSocket.getOutputStream();
		}

		public void run() {
			Object event;

			// Loops until the queue returns its shutdown marker; null items are skipped.
			while (WorkQueue.SHUTDOWN_CONSUMER != (event = mWorkQueue.getWork())) {
				try {
					if (event != null) {
						// Creates a new serializer for each event and writes to the socket stream
						// without closing it.
						SyrobexBurlapOutput out = new SyrobexBurlapOutput(mOutputStream,
								DicomStorageSignalProtocol3.getInstance(), false);
						out.writeObject(event);
						mOutputStream.flush();
					}
				} catch (Exception ex) {
					if (event != VALIDATE_CONNECTIONS) {
						DebugManager.getDefault().printException("Exception on burlap writeObject", ex);
					}
					// Any write failure ends the handler; the socket is then closed and the queue
					// removed below.
					break;
				}
			}

			try {
				mSocket.close();
			} catch (Exception exc) {
				// ignore
			}

			SignalThread.removeWorkQueue(mWorkQueue);
		}
	}

	public void notify(DicomStorageEvent dicomStorageEvent) {
		// forward this event to our clients
		sendEvent(dicomStorageEvent);
	}

	public static void sendEvent(DicomStorageEvent dicomStorageEvent) {
		sendEvent(dicomStorageEvent, dicomStorageEvent.getSeriesInstanceUid());
	}

	public static void sendError(DicomStorageError dicomStorageError) {
		sendEvent(dicomStorageError, dicomStorageError.getClass().getName());
	}

	private static void sendEvent(Object event, String info) {
		List workers = getWorkers();
		for (Object worker1 : workers) {
			WorkQueue worker = (WorkQueue)worker1;
			// A false result is only logged: this client loses the event while the other clients
			// still receive it.
			boolean succeeded = worker.addWork(event);
			if (!succeeded) {
				DebugManager.getDefault()
						.printError(
								"Faild to add DicomStorageEvent to the SignalConnectionHandler: "
										+ info);
			}
		}
	}

	public static void closeAll() {

		// notify the workqueue threads that they should close their sockets
		List workers = getWorkers();
		for (Object worker1 : workers) {
			WorkQueue worker = (WorkQueue)worker1;
			worker.close();
		}
	}
}
