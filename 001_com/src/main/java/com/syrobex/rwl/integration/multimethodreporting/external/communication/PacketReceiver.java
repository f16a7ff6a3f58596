package com.syrobex.rwl.integration.multimethodreporting.external.communication;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Cancellable;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.net.SocketException;

/**
 * This class dedicates a thread to taking protocol packets off of an
 * objectinputstream and dispatching them. See run method.
 * 
 */
class PacketReceiver implements Cancellable {

	final ObjectInputStream mIn;
	PacketSender mPacketSender;
	PacketListerner mPacketListener;
	volatile boolean mCancelled;
	private boolean mStarted;

	PacketReceiver(ObjectInputStream in) {
		mIn = in;
	}

	void setListener(PacketListerner listener) {
		mPacketListener = listener;
	}

	void setPacketSender(PacketSender ps) {
		mPacketSender = ps;
	}

	void start() {
		if (mPacketSender == null) {
			throw new IllegalStateException("Need a Packet Listener.");
		} else if (mPacketListener == null) {
			throw new IllegalStateException("Need a Packet Listener.");
		} else if (mStarted) {
			throw new IllegalStateException("Already started.");
		}
		mStarted = true;
		CallableUtilities.getDefaultThreadCache().execute(new Runnable() {
			@Override
			public void run() {
				Thread.currentThread().setName("PacketReceiever thread.");
				try {
					while (true) {
						Serializable nextSerializedProtocolObj = (Serializable) mIn
								.readObject();
						if (mCancelled) {
							DebugManager.getDefault().printTrace(
									"User cancelled PacketReceiever.");
							return;
						}
						if (nextSerializedProtocolObj instanceof KeepAlive) {
							// Keep alive packets only keep the connection
							// open, so just read the next object.
							continue;
						} else if (nextSerializedProtocolObj instanceof Call) {
							Call call = (Call) nextSerializedProtocolObj;
							mPacketListener.receiveCall(call);

						} else if (nextSerializedProtocolObj instanceof Response) {
							Response response = (Response) nextSerializedProtocolObj;
							mPacketSender.receiveResponse(response);

						} else if (nextSerializedProtocolObj instanceof Disconnect) {
							handleDisconnect((Disconnect) nextSerializedProtocolObj);
							break;
						} else if (nextSerializedProtocolObj instanceof ProtocolPacket) {
							DebugManager.getDefault().printTrace(
									"Unknown ProtocolPacket subclass: "
											+ nextSerializedProtocolObj
													.getClass().getName());
						} else {
							throw new IllegalStateException(
									"Unexepected class type: "
											+ nextSerializedProtocolObj
													.getClass()
													.getCanonicalName()
											+ ". "
											+ "Expecting class type: "
											+ Action.class.getCanonicalName());
						}
					}
				} catch (SocketException e) {
					DebugManager
							.getDefault()
							.printTrace(
									"Socket was closed.");
				} catch (IOException e) {
					if (!mCancelled) {
						DebugManager
								.getDefault()
								.printException(
										"Client detected the server disconnected!",
										e);
					}
				} catch (ClassNotFoundException e) {
					DebugManager.getDefault().printException(
							"Client is referencing some class I've not heard of.", e);
				} 
				if (!mCancelled) {
					handleDisconnect(null);
				}
			}

			private void handleDisconnect(Disconnect disconnect) {
				mPacketListener.receiveDisconnect(disconnect);
			}
		});
	}

	@Override
	public void cancel() {
		if (mCancelled) {
			return;
		}
		mCancelled = true;
	}

}
