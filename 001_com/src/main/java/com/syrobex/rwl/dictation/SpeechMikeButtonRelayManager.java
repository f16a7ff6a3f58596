/*
 * Routes microphone button commands to the ActionListeners registered for whichever workflow item
 * is current. One shared instance keeps the current item id and a map from item id to a list of
 * listeners. setCurrentItem chooses which list fireEvent notifies, parkItem clears only the
 * current item, and closeItem also drops that item's listeners. Every public method except
 * getInstance first calls EventQueueUtilities.ensureEventDispatcherThread, and the fields have no
 * synchronization of their own.
 */
package com.syrobex.rwl.dictation;

import GuiUtilities.Event.EventQueueUtilities;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpeechMikeButtonRelayManager {
	private static final SpeechMikeButtonRelayManager mInstance = new SpeechMikeButtonRelayManager();

	private UniversalWorkflowItemId mWorkflowItemId;
	/**
	 * Raw map from UniversalWorkflowItemId to a List of ActionListener. A list is created on the
	 * first addListener call for an id and is removed only by closeItem.
	 */
	private Map mActionListeners = new HashMap();

	/**
	 * Commands that callers can pass to fireEvent. This class forwards whatever string it is given
	 * and never compares it against these constants.
	 */
	public static final String SEND_TO_TRANSCRIPTIONIST_ACTION_COMMAND = "Send to transcriptionist from microphone";
	public static final String SEND_TO_TRANSCRIPTIONIST_AND_OPEN_NEXT_ACTION_COMMAND = "Send to transcriptionist from microphone and automatically open next order";
	public static final String SEND_TO_TRANSCRIPTIONIST_AND_RETURN_ACTION_COMMAND = "Send to transcriptionist from microphone and return to worklist";
	public static final String PROMOTE_PRIORITY_OF_CURRENT_ORDER_ACTION_COMMAND = "Promote the priority of the current order";

	public static SpeechMikeButtonRelayManager getInstance() {
		return mInstance;
	}

	public void setCurrentItem(UniversalWorkflowItemId pUniversalWorkflowItemId) {
		EventQueueUtilities.ensureEventDispatcherThread();

		mWorkflowItemId = pUniversalWorkflowItemId;
	}

	/**
	 * Leaves the item's listeners registered, so making the item current again later resumes
	 * delivery to them.
	 */
	public void parkItem(UniversalWorkflowItemId pItem) {
		EventQueueUtilities.ensureEventDispatcherThread();

		if (itemIsCurrent(pItem)) {
			mWorkflowItemId = null;
		}
	}

	public void closeItem(UniversalWorkflowItemId pItem) {
		EventQueueUtilities.ensureEventDispatcherThread();

		if (itemIsCurrent(pItem)) {
			mWorkflowItemId = null;
		}
		mActionListeners.remove(pItem);
	}

	public void addListener(UniversalWorkflowItemId pWorkflowItemId, ActionListener pActionListener) {
		EventQueueUtilities.ensureEventDispatcherThread();

		// Creates the list on first use. Adding the same listener twice makes it receive every
		// event twice.
		if (!mActionListeners.containsKey(pWorkflowItemId)) {
			mActionListeners.put(pWorkflowItemId, new ArrayList());
		}

		List listeners = (List) mActionListeners.get(pWorkflowItemId);
		listeners.add(pActionListener);
	}

	public void fireEvent(Object pSource, String pActionCommand) {
		EventQueueUtilities.ensureEventDispatcherThread();

		// An event is dropped without notice when there is no current item or when the current
		// item never registered listeners.
		if (mWorkflowItemId == null) {
			return;
		}

		List listeners = (List) mActionListeners.get(mWorkflowItemId);
		if (listeners == null) {
			return;
		}

		for (Object listener1 : listeners) {
			ActionListener listener = (ActionListener) listener1;
			// Each listener gets a new ActionEvent, and all of them carry the same source and
			// command.
			final ActionEvent event = new ActionEvent(pSource, ActionEvent.ACTION_PERFORMED, pActionCommand);

			listener.actionPerformed(event);
		}
	}

	private boolean itemIsCurrent(UniversalWorkflowItemId pItem) {
		return (mWorkflowItemId != null) && mWorkflowItemId.equals(pItem);
	}
}
