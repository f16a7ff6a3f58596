/*
 * Reads protocol packets off an object stream on one thread and routes them. Calls go to the
 * listener, Responses go to the PacketSender, and KeepAlives are dropped. A Disconnect, or any end
 * of the stream, is reported to the listener. Every object read first passes a class filter, so a
 * class outside the protocol's set makes readObject fail and ends the loop as a lost connection.
 * Both collaborators must be set before start, which may run only once.
 */
package com.syrobex.rwl.integration.multimethodreporting.external.communication;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableMap;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklistcommon.mmr.ContentType;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickText;
import com.syrobex.datamodels.worklistcommon.mmr.NameSpace;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.rwl.dictation.ReportContent;
import com.syrobex.rwl.integration.multimethodreporting.communicator.PostInitializationConfigurationData;
import com.syrobex.rwl.multimethodreporting.MultiMethodConfirmation;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationTemplate;
import com.syrobex.rwl.multimethodreporting.MultiMethodDraftData;
import com.syrobex.rwl.multimethodreporting.MultiMethodTemplateDescriptor;
import com.syrobex.rwl.multimethodreporting.OrderInfo;
import com.syrobex.rwl.multimethodreporting.PersonName;
import com.syrobex.rwl.multimethodreporting.template.MatchingTemplateInformation;
import com.syrobex.rwl.util.extractors.PatientHistoryUtilities.PatientHistory;
import com.syrobex.tools.lib.TypeSafeEnum;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Cancellable;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.net.SocketException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * This class dedicates a thread to taking protocol packets off of an
 * objectinputstream and dispatching them. See run method.
 * 
 */
class PacketReceiver implements Cancellable {

	/**
	 * The values that the calls over this protocol pass and return (see IvCommunicator and
	 * MultiMethodReportingInterface), with the JDK classes that hold them.
	 */
	private static final Set<Class<?>> VALUE_CLASSES = new HashSet<Class<?>>(Arrays.<Class<?>> asList(
			Object.class, Class.class, String.class, Boolean.class, Character.class, Number.class,
			Byte.class, Short.class, Integer.class, Long.class, Float.class, Double.class,
			StackTraceElement.class, File.class, Date.class, UUID.class, UniversalWorkflowItemId.class,
			ReportContent.class, MultiMethodDraftData.class, MultiMethodQuickText.class, NameSpace.class,
			ContentType.class, OrderInfo.class, PersonName.class, PatientHistory.class,
			MatchingTemplateInformation.class, MultiMethodConfirmation.class,
			PostInitializationConfigurationData.class, MultiMethodDictationTemplate.class,
			MultiMethodTemplateDescriptor.class));

	/**
	 * Lets through only what the packets are made of: the packets and the actions they carry, the
	 * values above, enum constants, the exceptions a response carries, the java.util and Guava
	 * collections and Optional that hold them, and arrays of these. Any other class fails the read,
	 * which ends the connection.
	 */
	static final ObjectInputFilter PACKET_FILTER = new ObjectInputFilter() {
		@Override
		public Status checkInput(FilterInfo info) {
			Class<?> type = info.serialClass();
			// No class to judge, as in the filter's checks on depth, references or array length,
			// so those checks are not limited here.
			if (type == null) {
				return Status.UNDECIDED;
			}
			// Arrays are judged by their element type: for example, String[][] becomes String, and
			// int[] becomes int, which isPrimitive admits.
			while (type.isArray()) {
				type = type.getComponentType();
			}
			// Guava's immutable collections travel as a SerializedForm nested in their class
			Class<?> outer = type.getEnclosingClass() == null ? type : type.getEnclosingClass();
			// The subtype tests admit classes from any package, such as any enum or Throwable. The
			// java.util test needs that exact package, so java.util.concurrent collections are
			// rejected. VALUE_CLASSES matches classes exactly, so java.math.BigDecimal, though a
			// Number, is rejected.
			boolean allowed = type.isPrimitive() || VALUE_CLASSES.contains(type)
					|| ProtocolPacket.class.isAssignableFrom(type) || Action.class.isAssignableFrom(type)
					|| Enum.class.isAssignableFrom(type) || TypeSafeEnum.class.isAssignableFrom(type)
					|| Throwable.class.isAssignableFrom(type) || Optional.class.isAssignableFrom(type)
					|| type.getPackageName().equals("java.util")
							&& (Collection.class.isAssignableFrom(type) || Map.class.isAssignableFrom(type))
					|| ImmutableCollection.class.isAssignableFrom(outer) || ImmutableMap.class.isAssignableFrom(outer);
			// A rejection surfaces from readObject as an InvalidClassException, which the
			// IOException handler below logs before reporting a null Disconnect.
			return allowed ? Status.ALLOWED : Status.REJECTED;
		}
	};

	final ObjectInputStream mIn;
	PacketSender mPacketSender;
	PacketListerner mPacketListener;
	volatile boolean mCancelled;
	private boolean mStarted;

	PacketReceiver(ObjectInputStream in) {
		mIn = in;
		mIn.setObjectInputFilter(PACKET_FILTER);
	}

	void setListener(PacketListerner listener) {
		mPacketListener = listener;
	}

	void setPacketSender(PacketSender ps) {
		mPacketSender = ps;
	}

	/**
	 * mStarted is set before the thread is submitted, so a second call fails even while the first
	 * thread is still starting.
	 */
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
						// Blocks until a whole object arrives. If the socket has a read timeout, a
						// silent peer makes this throw SocketTimeoutException, an IOException that
						// ends the loop as a disconnect.
						Serializable nextSerializedProtocolObj = (Serializable) mIn
								.readObject();
						// Checked only after a read returns, so a cancelled receiver still waits
						// for the next packet or for the socket to close.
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
							// The listener from Connection closes the connection, which cancels
							// this receiver, so the check after the loop does not report the
							// disconnect a second time with null.
							handleDisconnect((Disconnect) nextSerializedProtocolObj);
							break;
						} else if (nextSerializedProtocolObj instanceof ProtocolPacket) {
							DebugManager.getDefault().printTrace(
									"Unknown ProtocolPacket subclass: "
											+ nextSerializedProtocolObj
													.getClass().getName());
						} else {
							// Reached only by a Serializable that passed the filter but is not a
							// ProtocolPacket, such as a String sent on its own.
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
					// Caught before IOException, of which it is a subclass; a socket closed by
					// internalClose ends up here with only a trace.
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
				// Any exit other than a requested cancel is reported as an unannounced disconnect,
				// for example after a filter rejection, a dropped peer or an unknown class.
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
		// Only sets the flag and does not interrupt a blocked read, so the thread ends when the
		// next object arrives or the stream fails.
		if (mCancelled) {
			return;
		}
		mCancelled = true;
	}

}
