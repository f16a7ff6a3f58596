/*
 * Maps each MultiMethodAction to the Swing Action that handles it. It can also fill the map for
 * the four dictation buttons (record, playback, fast forward, rewind) with actions that pass the
 * button's pressed state to a DictationWorkflowListener. Registering an action again replaces the
 * earlier handler and logs a warning, and get returns null for an action that was never
 * registered.
 */
package com.syrobex.rwl.integration.multimethodreporting;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.integration.multimethodreporting.external.MultiMethodReportingUtils.MultiMethodAction;
import com.syrobex.rwl.integration.multimethodreporting.external.SpeechMikeButtonEvent;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.DictationWorkflowListener;

import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class MultiMethodActionRepos {
	/**
	 * Raw map keyed by MultiMethodAction; the casts in register and get rely on the map holding
	 * only Action values.
	 */
	private final Map            mMapping = new HashMap();
	private static final List<MultiMethodAction> VALID_WORKFLOW_ACTION;

	static {
		// The only actions createAction accepts, and the ones that register(listener) binds, in
		// this order.
		VALID_WORKFLOW_ACTION = Collections.unmodifiableList(Arrays.asList(MultiMethodAction.RECORD, MultiMethodAction.PLAYBACK,
				MultiMethodAction.FWD, MultiMethodAction.REWIND));
	}

	/**
	 * Register an action.
	 * 
	 * @return true if the action was overridden, false if not (same result that {@code Map#put(Object, Object))})
	 */
	public boolean register(final MultiMethodAction action, final Action handler) {
		final Action previous = (Action) mMapping.put(action, handler);
		final boolean overridden = previous != null;
		if (overridden) {
			DebugUtilities.printWarning("Overriding action: " + action + ", from " + previous + " to " + handler);
		}
		return overridden;
	}

	/**
	 * Register all the valid action controlled by the {@code DictationWorkflowListener}.
	 * 
	 * @see #VALID_WORKFLOW_ACTION
	 */
	public boolean register(final DictationWorkflowListener listener) {
		// Each of the four actions is bound, replacing any existing handler; the method returns
		// true whether or not anything was overridden.
		for (final MultiMethodAction action : VALID_WORKFLOW_ACTION) {
			register(action, createAction(action, listener));
		}
		return true;
	}

	public Action get(final MultiMethodAction action) {
		return (Action) mMapping.get(action);
	}

	/**
	 * Rejects any action outside the four workflow actions, and a null listener, with
	 * IllegalArgumentException before any event arrives. The returned action reads the pressed
	 * state from each event through SpeechMikeButtonEvent.isPressed and passes it to the listener
	 * method that matches the action.
	 */
	static Action createAction(final MultiMethodAction action, final DictationWorkflowListener listener) {
		if (!VALID_WORKFLOW_ACTION.contains(action)) {
			throw new IllegalArgumentException(String.format("Action %s is not a valid action for the workflowListener.", action));
		}
		if (listener == null) {
			throw new IllegalArgumentException("The WorkflowListener cannot be null.");
		}
		return new AbstractAction() {
			@Override
			public void actionPerformed(final ActionEvent event) {
				switch (action) {
				case RECORD:
					listener.handleRecordButton(SpeechMikeButtonEvent.isPressed(event));
					break;
				case PLAYBACK:
					listener.handlePlayButton(SpeechMikeButtonEvent.isPressed(event));
					break;
				case FWD:
					listener.handleFastForwardButton(SpeechMikeButtonEvent.isPressed(event));
					break;
				case REWIND:
					listener.handleFastRewindButton(SpeechMikeButtonEvent.isPressed(event));
					break;
				default:
					break;
				}
			}

			// Gives the action a readable name, so the override warning in register shows which
			// handler was replaced.
			@Override
			public String toString() {
				return "DictationWorkflowListener handler for action: " + action;
			}
		};

	}
}
