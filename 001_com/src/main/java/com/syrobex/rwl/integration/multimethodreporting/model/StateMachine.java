/*
 * Tracks how a dictation gets its draft and initializes, using a hierarchical state machine that
 * starts in WAITING_FOR_DRAFT. A draft moves it to INITIALIZED directly, or through NO_DATA and
 * WAITING_FOR_RESUME if SUSPEND came first. On entry to INITIALIZED it hands the stored draft to
 * the StateTransitionManager, and a failure there is saved and leads to ERROR. A CLOSE signal
 * handled on TOP leads to CLOSED, and entering CLOSED notifies the manager.
 */
package com.syrobex.rwl.integration.multimethodreporting.model;

import com.google.common.base.Optional;
import com.syrobex.core.eventrecording.lib.EventRecorder;
import com.syrobex.core.statemachine.lib.AbstractStateMachine;
import com.syrobex.core.statemachine.lib.Event;
import com.syrobex.core.statemachine.lib.InitialState;
import com.syrobex.core.statemachine.lib.State;
import com.syrobex.core.statemachine.lib.StateEntryHandler;
import com.syrobex.core.statemachine.lib.StateEventHandler;
import com.syrobex.core.statemachine.lib.StateMachineBuildingException;
import com.syrobex.core.statemachine.lib.StateSignalHandler;
import com.syrobex.core.statemachine.lib.States;
import com.syrobex.core.statemachine.lib.TransitionStatus;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.multimethodreporting.DictationType;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationException;
import com.syrobex.rwl.multimethodreporting.MultiMethodDraftData;

@SuppressWarnings("serial")
@States(states = { 
		@State(name = StateMachine.UNINITIALIZED, parent = StateMachine.TOP),
		@State(name = StateMachine.NO_DATA, parent = StateMachine.UNINITIALIZED),
		@State(name = StateMachine.WAITING_FOR_DRAFT, parent = StateMachine.UNINITIALIZED),
		@State(name = StateMachine.WAITING_FOR_RESUME, parent = StateMachine.UNINITIALIZED),
		@State(name = StateMachine.INITIALIZED, parent = StateMachine.TOP), 
		@State(name = StateMachine.CLOSED, parent = StateMachine.TOP), 
		@State(name = StateMachine.ERROR, parent = StateMachine.TOP)
})
public class StateMachine extends AbstractStateMachine
{
	public static final String TOP = "top";	
	public static final String UNINITIALIZED = "UNINITIALIZED";
	public static final String NO_DATA = "NO_DATA";
	public static final String WAITING_FOR_DRAFT = "WAITING_FOR_DRAFT";
	public static final String WAITING_FOR_RESUME = "WAITING_FOR_RESUMED";
	public static final String INITIALIZED = "INITIALIZED";	
	public static final String CLOSED = "CLOSED";
	public static final String ERROR = "ERROR";
	
	public static final String SUSPEND = "SUSPEND";
	public static final String RESUME = "RESUME";
	public static final String CLOSE = "CLOSE"; 
	
	private final StateTransitionManager mStateTransitionManager;
	// Both draft handlers set this before any transition toward INITIALIZED, so intializeState
	// reads a non-null event along every declared path.
	private DraftReceivedEvent mDraftReceivedEvent;
	// Stays null unless intializeState caught a failure, and getException returns it.
	private MultiMethodDictationException mException;

	public StateMachine(String name, EventRecorder recorder, StateTransitionManager stateTransitionManager) throws StateMachineBuildingException
	{
		super(name, recorder);		
		mStateTransitionManager = stateTransitionManager;
	}

	// The annotation makes WAITING_FOR_DRAFT the starting state, and the method body is empty.
	@InitialState(init = StateMachine.WAITING_FOR_DRAFT)
	public final void initial()
	{
	}
	
	@StateEventHandler(state = StateMachine.NO_DATA)
	public final TransitionStatus draftRecievedInNoData(DraftReceivedEvent event)
	{
		// The draft is saved, but initialization waits for RESUME. For example, the sequence
		// SUSPEND, draft, RESUME passes through WAITING_FOR_DRAFT, NO_DATA, WAITING_FOR_RESUME and
		// then INITIALIZED.
		mDraftReceivedEvent = event;
		return transitionTo(StateMachine.WAITING_FOR_RESUME);
	}
	
	@StateSignalHandler(state = StateMachine.NO_DATA, signal = StateMachine.RESUME)
	public final TransitionStatus resumeReceivedinNoData(Event event)
	{
		// A RESUME with no draft returns to WAITING_FOR_DRAFT, so a later draft initializes
		// directly.
		return transitionTo(StateMachine.WAITING_FOR_DRAFT);
	}

	@StateEventHandler(state = StateMachine.WAITING_FOR_DRAFT)
	public final TransitionStatus draftReceived(DraftReceivedEvent draftReceivedEvent)
	{
		mDraftReceivedEvent = draftReceivedEvent;
		return transitionTo(StateMachine.INITIALIZED);
	}

	@StateSignalHandler(state = StateMachine.WAITING_FOR_DRAFT, signal = StateMachine.SUSPEND)
	public final TransitionStatus suspendWhileWaitingForDraft(Event event)
	{
		// Suspending before the draft arrives moves to NO_DATA, where a draft on its own no longer
		// initializes.
		return transitionTo(StateMachine.NO_DATA);
	}

	@StateSignalHandler(state = StateMachine.WAITING_FOR_RESUME, signal = StateMachine.RESUME)
	public final TransitionStatus waitForResume(Event event)
	{
		return transitionTo(StateMachine.INITIALIZED);
	}

	@StateEntryHandler(state = StateMachine.INITIALIZED)
	public final void intializeState()
	{
		// Runs on every entry to INITIALIZED. If notifyInitialized throws, the exception is logged
		// and kept, and initToState moves the machine to ERROR.
		try
		{
			mStateTransitionManager.notifyInitialized(mDraftReceivedEvent.getDictationType(), mDraftReceivedEvent.getDraftData());
		}
		catch (MultiMethodDictationException exception)
		{
			DebugUtilities.printException("Unexpected exception while trying to initialize the dictation.", exception);
			mException = exception;
			initToState(StateMachine.ERROR);
		}
	}

	@StateEntryHandler(state = StateMachine.ERROR)
	public final void error()
	{
		DebugUtilities.printError("StateMachine is now in error state.");
	}

	// Registered on TOP, the root of every declared state, with CLOSED as the target.
	@StateSignalHandler(state = StateMachine.TOP, signal = StateMachine.CLOSE)
	public final TransitionStatus close(Event event)
	{
		return transitionTo(StateMachine.CLOSED);
	}
	
	@StateEntryHandler(state = StateMachine.CLOSED)
	public final void closeStateEntry()
	{
		mStateTransitionManager.notifyClosedState();
	}

	public MultiMethodDictationException getException()
	{
		return mException;
	}

	// Carries the dictation type and optional draft data into the machine, and both are passed
	// unchanged to notifyInitialized.
	static class DraftReceivedEvent
	{
		private final DictationType mDictationType;
		private final Optional<MultiMethodDraftData> mDraftData;
		
		public DraftReceivedEvent(DictationType dictationType, Optional<MultiMethodDraftData> draftData)
		{
			mDictationType = dictationType;
			mDraftData = draftData;
		}

		public DictationType getDictationType()
		{
			return mDictationType;
		}

		public Optional<MultiMethodDraftData> getDraftData()
		{
			return mDraftData;
		}
	}

	// The machine calls this to report reaching INITIALIZED and CLOSED, and an exception from
	// notifyInitialized sends it to ERROR.
	interface StateTransitionManager
	{
		public void notifyInitialized(DictationType dictationType, Optional<MultiMethodDraftData> draftData) throws MultiMethodDictationException;
		public void notifyClosedState();
	}
}
