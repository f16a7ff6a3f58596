/*
 * Tracks which single workflow item, if any, holds third-party dictation ownership, and tells
 * every registered listener when that changes. Listeners are stored one per item id, but notices
 * of acquisition and release go to all of them, not just to the owner's listener. Each change also
 * passes the owning item to the patient record system's highlightOrder, or passes null on release.
 * Apart from getOwner, every public method calls ensureEventDispatcherThread first.
 */
package com.syrobex.rwl.dictation;

import GuiUtilities.Event.EventQueueUtilities;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.rwl.workflow.patientrecord.MelvaVoPatientRecordSystem;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ThirdPartyDictationMediator {
	private final PatientRecordSystemInterface mPatientRecordSystem;
	/**
	 * Map from item id to listener. Calling setListener with an id that is already present
	 * replaces the earlier listener.
	 */
	private final Map mListeners = new HashMap();
	private UniversalWorkflowItemId mOwnerUniversalItemId;

	/**
	 * Wraps the concrete record system in PatientRecordSystemAdapter, so the rest of the class
	 * depends only on the interface.
	 */
	public ThirdPartyDictationMediator(MelvaVoPatientRecordSystem pPatientRecordSystem) {
		this(new PatientRecordSystemAdapter(pPatientRecordSystem));
	}

	public ThirdPartyDictationMediator(PatientRecordSystemInterface patientRecordSystem) {
		mPatientRecordSystem = patientRecordSystem;
		mOwnerUniversalItemId = null;
	}

	/**
	 * Takes ownership even when another item already owns it, and the previous owner gets no
	 * release notice. Listeners are told before highlightOrder is called. The method returns true
	 * when the stored owner still equals the given id after those calls return.
	 */
	public boolean setThirdPartyOwnership(UniversalWorkflowItemId pUniversalItemId) {
		EventQueueUtilities.ensureEventDispatcherThread();

		mOwnerUniversalItemId = pUniversalItemId;
		fireOwnershipAcquired(pUniversalItemId);
		highlightOrder(pUniversalItemId);

		return mOwnerUniversalItemId.equals(pUniversalItemId);
	}

	public void release(UniversalWorkflowItemId pUniversalWorkflowItemId) {
		EventQueueUtilities.ensureEventDispatcherThread();

		// The listener is removed first, so this item's own listener is not among those told about
		// the release below.
		mListeners.remove(pUniversalWorkflowItemId);
		releaseControl(pUniversalWorkflowItemId);
	}

	public void releaseControl(UniversalWorkflowItemId pUniversalItemId) {
		EventQueueUtilities.ensureEventDispatcherThread();

		// Does nothing when no item owns dictation or when a different item owns it, so releasing
		// one item never takes ownership away from another.
		if (isOwnershipAvailable()) {
			return;
		}

		if (!mOwnerUniversalItemId.equals(pUniversalItemId)) {
			return;
		}

		mOwnerUniversalItemId = null;
		// The record system gets null before listeners hear of the release, which is the reverse
		// of the order used on acquisition.
		highlightOrder(null);
		fireDictationOwnershipReleased(pUniversalItemId);
	}

	public void setListener(ThirdPartyDictationListener pListener, UniversalWorkflowItemId pUniversalItemId) {
		EventQueueUtilities.ensureEventDispatcherThread();

		mListeners.put(pUniversalItemId, pListener);
	}

	public boolean isOwnershipAvailable() {
		EventQueueUtilities.ensureEventDispatcherThread();
		return mOwnerUniversalItemId == null;
	}

	public boolean isThirdPartyOwner(UniversalWorkflowItemId pUniversalItemId) {
		EventQueueUtilities.ensureEventDispatcherThread();

		if (isOwnershipAvailable()) {
			return false;
		}

		return mOwnerUniversalItemId.equals(pUniversalItemId);
	}

	/**
	 * Unlike the other public methods, this one does not check the calling thread. It returns null
	 * when no item owns dictation.
	 */
	public final UniversalWorkflowItemId getOwner() {
		return mOwnerUniversalItemId;
	}

	private void highlightOrder(UniversalWorkflowItemId pUniversalItemId) {
		EventQueueUtilities.ensureEventDispatcherThread();
		mPatientRecordSystem.highlightOrder(pUniversalItemId);
	}

	private void fireDictationOwnershipReleased(UniversalWorkflowItemId pUniversalItemId) {
		for (Iterator iterator = mListeners.values().iterator(); iterator.hasNext();) {
			final ThirdPartyDictationListener listener = (ThirdPartyDictationListener) iterator.next();
			listener.ownershipReleased(pUniversalItemId);
		}
	}

	private void fireOwnershipAcquired(UniversalWorkflowItemId pUniversalItemId) {
		for (Iterator iterator = mListeners.values().iterator(); iterator.hasNext();) {
			final ThirdPartyDictationListener listener = (ThirdPartyDictationListener) iterator.next();
			listener.ownershipAcquired(pUniversalItemId);
		}
	}

	public interface PatientRecordSystemInterface {
		void highlightOrder(UniversalWorkflowItemId universalWorkflowItemId);
		/**
		 * Interface fields are implicitly public static final, so this no-op instance is shared,
		 * and its highlightOrder does nothing.
		 */
		final PatientRecordSystemInterface NULL_INSTANCE = new NullPatientRecordSystem();
	}

	/* default */static final class NullPatientRecordSystem implements PatientRecordSystemInterface {
		@Override public void highlightOrder(UniversalWorkflowItemId universalWorkflowItemId) {}
	}

	/**
	 * Forwards every highlightOrder call, including a null id, to MelvaVoPatientRecordSystem
	 * unchanged.
	 */
	static class PatientRecordSystemAdapter implements
			PatientRecordSystemInterface {
		final MelvaVoPatientRecordSystem patientRecordSystem;

		PatientRecordSystemAdapter(
				MelvaVoPatientRecordSystem pPatientRecordSystem) {
			this.patientRecordSystem = pPatientRecordSystem;
		}

		@Override
		public void highlightOrder(UniversalWorkflowItemId universalWorkflowItemId) {
			patientRecordSystem.highlightOrder(universalWorkflowItemId);
		}
	}
}
