package com.syrobex.twl.workflow.transcription;

import com.codeminders.hidapi.ClassPathLibraryLoader;
import com.codeminders.hidapi.HIDDevice;
import com.codeminders.hidapi.HIDDeviceNotFoundException;
import com.codeminders.hidapi.HIDManager;
import com.google.common.collect.Lists;
import com.syrobex.lib.desktoputilities.audio.StreamerStateProvider;
import com.syrobex.lib.desktoputilities.audio.ui.FootPedalEvent;
import com.syrobex.lib.desktoputilities.audio.ui.FootPedalEventListener;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.PlatformUtilities;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.twl.workflow.footpedal.FootPedalCommandConverter;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * A small class to configure the listening to the VEC Infinity foot pedal for key stroke events and listeners to those events.
 *
 */
public class FootPedalManager {

	/**
	 * The vendor and product IDs that openById matches. Any other pedal is not opened.
	 */
	private static final int VEC_VENDOR_ID = 1523;

	private static final int VEC_INFINITY_HID_DEVICE_ID = 255;

	private static final String VEC_INFINITY = "VEC Infinity";

	private static final String FOOT_PEDAL_WILL_NOT_BE_AVAILABLE = "The foot pedal integration will not be available.";

	private static final String DISCONNECT_ERROR = "An error occured trying to disconnect from the foot pedal device.";

	/**
	 * The report byte the reader treats as its starting state. Repeats of the same byte are not
	 * dispatched, so the first STOP report after startup is not dispatched either.
	 */
	private static final int STOP_COMMAND_REPORT_BYTE = 0;

	private HIDManager mHIDManager = null;

	/**
	 * This list is unsynchronized. Adding listeners from another thread while events are being
	 * dispatched could fail.
	 */
	private List mListeners = Lists.newArrayList();

	private boolean mDone = false;

	private HIDDevice mDeviceHandle = null;

	/**
	 * Creates a new FootPedalManager instance and attempts to connect to the VEC Infinity automatically.
	 *
	 */
	public FootPedalManager(StreamerStateProvider provider){
		// Integration runs only on Windows. On other platforms no listener is added and the device
		// is never opened.
		if (!PlatformUtilities.isWindows()) {
			DebugUtilities.printTrace("Not running on the Windows platform. The foot pedal integration will not be available.");
			return;
		}

		addFootPedalEventListener(new FootPedalCommandConverter(provider));

		try {
			//load the native library, first...
			ClassPathLibraryLoader.loadNativeHIDLibrary();
			DebugUtilities.printDebug("Load of HIDManager instance of javahidapi.");
			// If no manager is returned, the error is logged but the code carries on.
			// connectToFootPedal then hits a NullPointerException, which it catches and cleans up.
			mHIDManager = HIDManager.getInstance();
			if (mHIDManager == null) {
				DebugManager.getDefault().printError("Unable to retrieve an instance of the HIDManager from the javahidapi. "
						+ FOOT_PEDAL_WILL_NOT_BE_AVAILABLE);
			}
			connectToFootPedal();
		} catch (IOException e) {
			DebugUtilities.printException("An error occured trying to connect to the " + VEC_INFINITY + " foot pedal. "
					+ FOOT_PEDAL_WILL_NOT_BE_AVAILABLE, e);
			//attempt the resource cleanup that the software can, even though partial failures will occur
			cleanup();
		}
	}

	/**
	 * Registers a FootPedalEventListener with this class. The listener is notified whenever the
	 * device generates a stroke event.
	 *
	 * @param l the listener to be notified of events.
	 */
	public void addFootPedalEventListener(FootPedalEventListener l) {
		mListeners.add(l);
	}

	/**
	 * Stops reading from the foot pedal when the transcription session closes.
	 */
	public void handleSessionClosed() {

		// the reading thread notices the done flag once its blocking
		// read (with a one second timeout) returns
		DebugUtilities.printDebug("Closing the FootPedalManager - sleeping for 1 second first to allow the blocking read to return.");

		// Only sets the flag. The reader stops after its current one-second read returns, and its
		// finally block releases the device.
		setIsDone(true);
	}

	/**
	 * Attempts to connect to the VEC Pedal.
	 *
	 */
	private void connectToFootPedal() {
		final String notFoundMessage = "The " + VEC_INFINITY
				+ " device was not found by the javahidapi's HIDManager. " + FOOT_PEDAL_WILL_NOT_BE_AVAILABLE;

		try {
			//before opening by ID, first check that the manager lists any devices at all
			if (mHIDManager.listDevices() == null) {
				DebugUtilities.printTrace(notFoundMessage);
				return;
			}

			mDeviceHandle = mHIDManager.openById(VEC_VENDOR_ID, VEC_INFINITY_HID_DEVICE_ID, null);

			if (mDeviceHandle == null) {
				DebugUtilities.printTrace(notFoundMessage);
				return;
			}
			// Returns at once. Reading happens on a pooled thread, which owns the handle from this
			// point until cleanup.
			readFromFootPedal(mDeviceHandle);
		} catch (HIDDeviceNotFoundException e) {
			DebugUtilities.printTrace(notFoundMessage);
			cleanup();
		} catch (IOException e) {
			DebugUtilities.printException("An error occured trying to connect to the " + VEC_INFINITY + " foot pedal. "
					+ FOOT_PEDAL_WILL_NOT_BE_AVAILABLE, e);
			cleanup();
		}
		catch (NullPointerException e) {
			DebugUtilities.printException("An error occured trying to connect to the " + VEC_INFINITY + " foot pedal. "
					+ FOOT_PEDAL_WILL_NOT_BE_AVAILABLE, e);
			cleanup();
		}
	}

	/**
	 * Synchronized so the reader thread sees a value set on another thread.
	 */
	final synchronized boolean getIsDone() {
		return mDone;
	}

	/**
	 * @param isDone the isDone to set
	 */
	private synchronized void setIsDone(boolean isDone) {
		this.mDone = isDone;
	}

	/**
	 * Spawn off a new background thread to receive foot pedal data from the
	 * device.
	 *
	 * @param device the foot pedal device.
	 */
	private void readFromFootPedal (final HIDDevice device) {

		// the background thread for reading the foot pedal data
		Runnable thread = new Runnable() {
			// Holds the last report byte seen. Only a change is dispatched, so holding a pedal
			// down, which repeats the same byte, sends one event.
			private int mLastcommand = STOP_COMMAND_REPORT_BYTE;

			@Override
			public void run() {
				try {
					final byte b[] = new byte[2048];
					DebugUtilities.printDebug("Enabling blocking reads on the foot pedal device.");
					device.enableBlocking();
					while (!getIsDone()) {
						// The one-second timeout bounds how long the loop takes to notice the done
						// flag. On a timeout the buffer is unchanged, so b[0] repeats the last
						// byte and nothing is dispatched.
						final int numBytes = device.readTimeout(b, 1000);
						if (numBytes > 1) {
							DebugUtilities.printDebug("More than one report byte unexpectedly " +
									"returned in readTimeout call to hidapi. Only the first byte will ne processed.");
						}
						final byte commantByteSent = b[0];
						if (mLastcommand != commantByteSent) {
							mLastcommand = commantByteSent;
							// Listeners run on the Swing thread. invokeAndWait holds back the next
							// read until dispatch has finished, which keeps events in order.
							SwingUtilities.invokeAndWait(new Runnable() {
								@Override
								public void run () {
									dispatchFootPedalEvent(commantByteSent);
								}
							});
						}
					}
				} catch (Exception e) {
					DebugUtilities.printTrace("There was a problem receiving information from the VEC Infinity foot pedal: " + e +
							". Connection to the foot pedal was lost.");
				} finally {
					// Runs on every exit, whether the loop finished normally or hit an error, so
					// the device and manager are always released.
					cleanup();
				}
			}
		};

		// now spawn the thread to receive foot pedal events
		CallableUtilities.getUnderlyingThreadCache().submit(thread);
	}

	/**
	 * Notify all registered listeners of a foot pedal event.
	 *
	 * @param keyboardAction the report byte transmitted by the foot pedal.
	 */
	final void dispatchFootPedalEvent (int keyboardAction) {
		// Each listener gets its own event object built from the same byte.
		for (Iterator it = mListeners.iterator(); it.hasNext(); ) {
			FootPedalEventListener fpel = (FootPedalEventListener) it.next();
			FootPedalEvent fpe = new FootPedalEvent(keyboardAction);
			DebugUtilities.printDebug("Dispatching a foot pedal event (" + fpe.toString() + ") to listeners.");
			fpel.footPedalChanged(fpe);
		}
	}
	/**
	 * Can run on either the reader thread or the constructor thread. Nulling the fields makes a
	 * second call do nothing.
	 */
	final void cleanup() {
		// close the device handle gracefully, on a best-effort basis
		try {
			DebugUtilities.printTrace("Closing the FootPedalManager's access to the device.");
			if (mDeviceHandle != null) {
				// If close() throws, the handle stays set, but the manager is still released after
				// the catch.
				mDeviceHandle.close();
				mDeviceHandle = null;
			}
		} catch (IOException e) {
			DebugUtilities.printTrace(DISCONNECT_ERROR, e);
		}
		//then release the system resources used for accessing connected devices
		DebugUtilities.printTrace("Releasing the FootPedalManager's access to the hidapi's HID manager.");
		if (mHIDManager != null) {
			mHIDManager.release();
			mHIDManager = null;
		}
	}
}
