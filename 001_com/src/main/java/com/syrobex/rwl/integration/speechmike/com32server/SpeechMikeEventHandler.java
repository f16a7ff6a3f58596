/*
 * Receives device events from a COM server and passes each one to every registered listener
 * through an executor. The COM bridge base class gets two GUID strings and, through
 * getComClassMethodDefinition, a table that maps numeric ids to the event methods of this class.
 * Each event method wraps its listener loop in a Runnable and hands it to a BoundedExecutor built
 * with a bound of 1. The listener list is guarded by this object's lock, and dispatch iterates
 * over a copy of it.
 */
package com.syrobex.rwl.integration.speechmike.com32server;

import com.syrobex.lib.com32bridge.AbstractCom32ServerEventObject;
import com.syrobex.lib.com32bridge.ComClassMethodDefinition;
import com.syrobex.lib.com32bridge.ComMethodDefinition;
import com.syrobex.rwl.integration.speechmike.SpeechMikeListener;
import com.syrobex.tools.lib.concurrent.BoundedExecutor;

import java.util.ArrayList;
import java.util.List;

public class SpeechMikeEventHandler extends AbstractCom32ServerEventObject implements SpeechMikeListener {
	/**
	 * Guarded by this object's monitor, since every access goes through a synchronized method.
	 * Duplicates are allowed, and a listener added twice is called once per entry.
	 */
	private final List<SpeechMikeListener> mListeners;
	/**
	 * Built with a bound of 1 and shared by every event method through execute.
	 */
	private final BoundedExecutor mBoundedExecutor;

	public SpeechMikeEventHandler() {
		// The same two GUID strings are passed again in getComClassMethodDefinition. The first one
		// is also used by SpeechMikeInvoker.
		super("{AAA44754-CC81-4692-91AF-7064E58EB22A}", "{D7540EDE-E5D5-422C-AD4A-A7324431F640}");
		mListeners = new ArrayList<SpeechMikeListener>();
		mBoundedExecutor = new BoundedExecutor(1);
	}

	public synchronized void addListener(final SpeechMikeListener listener) {
		mListeners.add(listener);
	}

	public synchronized void removeListener(final SpeechMikeListener listener) {
		// Removes only the first matching entry, so a listener added twice stays registered once.
		// An unknown listener leaves the list unchanged.
		mListeners.remove(listener);
	}

	/**
	 * Only empties the listener list. Runnables already handed to the executor still run, but they
	 * read the list when they run and so find it empty.
	 */
	public synchronized void shutDown() {
		mListeners.clear();
	}

	/**
	 * Copies the list under the lock so the dispatch loops can iterate without holding it. A
	 * listener may then add or remove listeners during a callback without causing a
	 * ConcurrentModificationException.
	 */
	final synchronized List<SpeechMikeListener> getListeners() {
		return new ArrayList<SpeechMikeListener>(mListeners);
	}

	@Override
	public ComClassMethodDefinition getComClassMethodDefinition() {
		// Each entry pairs a numeric id with the name and parameter types of one of the event
		// methods below. The names and types match those methods' signatures exactly.
		final List<ComMethodDefinition> methods = new ArrayList<ComMethodDefinition>();

		methods.add(new ComMethodDefinition(
				1,
				"deviceConnected", new Class<?>[] {int.class}));
		methods.add(new ComMethodDefinition(
				2,
				"deviceDisconnected", new Class<?>[] {int.class}));
		methods.add(new ComMethodDefinition(
				3,
				"buttonEvent", new Class<?>[] {int.class, int.class}));
		methods.add(new ComMethodDefinition(
				4,
				"barCodeEvent", new Class<?>[] {int.class, String.class}));
		methods.add(new ComMethodDefinition(
				5,
				"batteryStatusChanged", new Class<?>[] {int.class, Object.class}));
		methods.add(new ComMethodDefinition(
				6,
				"usbGapDetected", new Class<?>[] {int.class}));
		methods.add(new ComMethodDefinition(
				7,
				"wirelessStatusChanged", new Class<?>[] {int.class, Object.class}));
		methods.add(new ComMethodDefinition(
				8,
				"dockStatusChanged", new Class<?>[] {int.class, Object.class}));
		methods.add(new ComMethodDefinition(
				9,
				"firmwareUpgradeProgress", new Class<?>[] {int.class, int.class}));
		// The id jumps from 9 to 16, so ids are not derived from list position.
		methods.add(new ComMethodDefinition(
				16,
				"firmwareTransferError", new Class<?>[] {int.class, Object.class}));

		return new ComClassMethodDefinition("{AAA44754-CC81-4692-91AF-7064E58EB22A}",
				"{D7540EDE-E5D5-422C-AD4A-A7324431F640}", this, methods);
	}

	@Override
	public void deviceConnected(final int deviceId) {
		// Every event method follows this pattern. The arguments are captured as final values, and
		// the listener copy is taken when the Runnable runs rather than when the event arrives, so
		// a listener added in between still receives the event.
		execute(new Runnable() {

			@Override
			public void run() {
				for (final SpeechMikeListener listener : getListeners()) {
					listener.deviceConnected(deviceId);
				}
			}
		});
	}

	@Override
	public void deviceDisconnected(final int deviceId) {
		execute(new Runnable() {

			@Override
			public void run() {
				for (final SpeechMikeListener listener : getListeners()) {
					listener.deviceDisconnected(deviceId);
				}
			}
		});
	}

	@Override
	public void buttonEvent(final int deviceId, final int eventId) {
		execute(new Runnable() {

			@Override
			public void run() {
				for (final SpeechMikeListener listener : getListeners()) {
					listener.buttonEvent(deviceId, eventId);
				}
			}
		});
	}

	@Override
	public void barCodeEvent(final int deviceId, final String code) {
		execute(new Runnable() {

			@Override
			public void run() {
				for (final SpeechMikeListener listener : getListeners()) {
					listener.barCodeEvent(deviceId, code);
				}
			}
		});
	}

	@Override
	public void batteryStatusChanged(final int deviceId, final Object batteryStatus) {
		execute(new Runnable() {

			@Override
			public void run() {
				for (final SpeechMikeListener listener : getListeners()) {
					listener.batteryStatusChanged(deviceId, batteryStatus);
				}
			}
		});
	}

	@Override
	public void usbGapDetected(final int deviceId) {
		execute(new Runnable() {

			@Override
			public void run() {
				for (final SpeechMikeListener listener : getListeners()) {
					listener.usbGapDetected(deviceId);
				}
			}
		});
	}

	@Override
	public void wirelessStatusChanged(final int deviceId, final Object wirelessStatus) {
		execute(new Runnable() {

			@Override
			public void run() {
				for (final SpeechMikeListener listener : getListeners()) {
					listener.wirelessStatusChanged(deviceId, wirelessStatus);
				}
			}
		});
	}

	@Override
	public void dockStatusChanged(final int deviceId, final Object dockStatus) {
		execute(new Runnable() {

			@Override
			public void run() {
				for (final SpeechMikeListener listener : getListeners()) {
					listener.dockStatusChanged(deviceId, dockStatus);
				}
			}
		});
	}

	@Override
	public void firmwareUpgradeProgress(final int deviceId, final int percent) {
		execute(new Runnable() {

			@Override
			public void run() {
				for (final SpeechMikeListener listener : getListeners()) {
					listener.firmwareUpgradeProgress(deviceId, percent);
				}
			}
		});
	}

	@Override
	public void firmwareTransferError(final int deviceId, final Object firmwareTransferError) {
		execute(new Runnable() {

			@Override
			public void run() {
				for (final SpeechMikeListener listener : getListeners()) {
					listener.firmwareTransferError(deviceId, firmwareTransferError);
				}
			}
		});
	}

	/**
	 * Sends all dispatches through the one shared executor.
	 */
	private void execute(final Runnable runnable) {
		mBoundedExecutor.execute(runnable);
	}
}
