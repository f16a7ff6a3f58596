/*
 * Turns one socket into a two-way action channel. A PacketSender writes packets and a
 * PacketReceiver reads them; create starts both only after the constructor has wired them
 * together. Outgoing actions go through the sender's doAction. An incoming Call runs its action on
 * the Invoker against the application callback and is answered with a Response. A peer Disconnect,
 * a dropped stream and close all end in internalClose, which runs its teardown at most once.
 */
package com.syrobex.rwl.integration.multimethodreporting.external.communication;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.Socket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

public class Connection implements ActionExecutor {

	private static final long INVOKER_TIMEOUT_MS = 60000;
	private final ObjectOutputStream mObjectOutputStream;
	private final ObjectInputStream mObjectInputStream;
	private final Socket mSocket;
	private final PacketReceiver mReceiver;
	private final Invoker mInvoker;
	final PacketSender mPacketSender;
	final Object mApplicationCallback;
	private boolean mClosed;
	
	
	public static Connection create(Socket socket, final Object callbackObject,
			Invoker invoker) throws IOException {
		Connection connection = new Connection(socket, callbackObject, invoker);
		connection.start();
		return connection;
	}
	
	private Connection(final Socket socket, Object callbackObject, Invoker invoker) throws IOException {
		mSocket = socket;
		mInvoker = invoker;
		// ObjectInputStream's constructor blocks reading the header that the peer's
		// ObjectOutputStream writes, so building the output stream first lets this side's header
		// go out before it waits on the peer's.
		mObjectOutputStream = new ObjectOutputStream(mSocket.getOutputStream());
		mObjectInputStream = new ObjectInputStream(mSocket.getInputStream());
		mPacketSender = new PacketSender(mObjectOutputStream);
		mReceiver = new PacketReceiver(mObjectInputStream);
		// Both the listener and the sender must be set before start, or PacketReceiver.start
		// throws IllegalStateException.
		mReceiver.setListener(createPacketListener());
		mReceiver.setPacketSender(mPacketSender);
		mApplicationCallback = callbackObject;
	}
		
	private void start() {
		mPacketSender.start();
		mReceiver.start();
	}

	public PacketListerner createPacketListener() {
		return new PacketListerner() {

			public void receiveCall(final Call call) {
				// Handed to a thread from the thread cache so a slow action does not stop the
				// receiver thread from reading further packets, including the Responses that other
				// calls wait on.
				CallableUtilities.getUnderlyingThreadCache().execute(
						new Runnable() {
							@Override
							public void run() {
								try {
									mPacketSender.sendResponse(doCall(call));
								} catch (InterruptedException e) {
									DebugManager.getDefault().printException(
											"Unexpected interrupt.", e);
								}
							}
						});
			}
			
			public void receiveDisconnect(Disconnect disconnect) {
				if (disconnect == null) {
					DebugManager
							.getDefault()
							.printWarning(
									"The other side of the connection unexpectedly Closed the connection.");
				}
				internalClose();
			}
		};
	}

	@Override
	public Serializable doAction(Action action) throws ExecutionException,
			InterruptedException, DisconnectException, TimeoutException {
		return mPacketSender.doAction(action);
	}
	

	public void close() {
		if (isClosed()) {
			return;
		}
		DebugUtilities.printTrace("Someone requested this connection close. Cancelling the mReceiver.");
		// Cancelled before the disconnect is sent, so when the socket closes the receiver thread
		// neither logs the error nor reports a lost peer.
		mReceiver.cancel();
		DebugUtilities.printTrace("Calling disconnect.");
		try {
			disconnect();
		} catch (InterruptedException e1) {
			Thread.currentThread().interrupt();
		}
		internalClose();
	}
	
	final void internalClose() {
		// The check-and-set under the lock lets only the first of close, a peer Disconnect or a
		// dropped stream run the teardown.
		synchronized (this) {
			if (mClosed) {
				return;
			}
			mClosed = true;
		}
		DebugUtilities.printTrace("Closing the connection's socket.");
		mPacketSender.cancel();
		mReceiver.cancel();
		try {
			mSocket.close();
		} catch (IOException ex) {
			// Do nothing
		}
	}
	
	private void disconnect() throws InterruptedException {
		mPacketSender.disconnect();
	}

	public boolean isClosed() {
		return mClosed;
	}

	/**
	 * Blocks the calling thread until the invoker has run the action or 60 seconds pass. Any
	 * throwable from the action goes into the Response instead of propagating.
	 */
	final Response doCall(final Call call) throws InterruptedException {

		// Use arrays as containers since we have to use a runnable which must
		// be final.
		final CountDownLatch latch = new CountDownLatch(1);
		final Response[] responses = new Response[1];
		
		mInvoker.invoke(new Runnable() {
			public void run() {
				try {
					Serializable res = call.getAction().doIt(mApplicationCallback);
					responses[0] = new Response(res, null, call);
				} catch (Throwable th) {
					responses[0] = new Response(null, th, call);
				}
				finally {
					latch.countDown();
				}
			}
		});
		
		boolean avaliable = latch.await(INVOKER_TIMEOUT_MS,
				TimeUnit.MILLISECONDS);
		
		// The action may still be queued or running; the reply is a TimeoutException that names
		// the action's class.
		if (!avaliable) {
			responses[0] = new Response(
					null,
					new TimeoutException(
							"Timeout while waiting for the action to execute: "
									+ call.getAction().getClass().getName()),
					call);
		}
		
		return responses[0];
	}

	public static class DisconnectException extends IOException {
		public DisconnectException(String message) {
			super(message);
		}
	}

	public static class TimeoutException extends CommunicationException {
		public TimeoutException(String message) {
			super(message);
		}
	}
}
