package com.syrobex.core.statemachine.lib;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.syrobex.core.eventrecording.lib.EventRecorder;
import com.syrobex.core.eventrecording.lib.InfoGranularity;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Base for state machines whose states and transitions come from a StateMachineSpec built for this
 * instance. Dispatch is single-threaded: events arriving during a dispatch or init are queued, not
 * processed recursively.
 */
public abstract class AbstractStateMachine implements HierarchicalStateMachine {

	private final EventRecorder mRecorder;
	private final String mName;
	private final StateMachineSpec mStateMachineSpec;
	private final AtomicBoolean mStarted = new AtomicBoolean(false);
	private final TransitionStatus mTransitionStatus = new TransitionStatus(null);
	private final List<DeferredEvent> mDeferredEvents = Lists.newLinkedList();
	private final List<Object> mReenteringEvents = Lists.newLinkedList();
	private boolean mReentryGuard;
	/*
	 * These must be preserved for Chain transitions to be done correctly.
	 */
	private volatile StateNode mState;

	/**
	 * State whose handler accepted the current event, which can be an ancestor of mState.
	 * Transitions exit up to this node.
	 */
	private StateNode mTransitionSource;

	private String mEntryStateName = null; // TODO check if this can be avoided

	public AbstractStateMachine(String name, EventRecorder eventRecorder) throws StateMachineBuildingException {
		mRecorder = eventRecorder;
		mName = name;
		// The spec is built from this instance, so subclass fields are not yet initialized when
		// the builder runs.
		mStateMachineSpec = StateMachineSpecBuilder.get(this, mRecorder);
		mReentryGuard = false;
	}

	public final String getName() {
		return mName;
	}

	public final boolean isStarted() {
		return mStarted.get();
	}

	public final boolean isInState(final String stateName) {
		StateNode currentState = mState;
		final StateNode destinationState = mStateMachineSpec.getState(stateName);
		// Walks up from the current state, so a state counts as active when it is an ancestor of
		// the current leaf state. Assumes mState is set, which happens only after init.
		while (currentState != destinationState) {
			if (currentState.getParent() != null) {
				currentState = currentState.getParent();
			}
			else {
				return false;
			}
		}
		return true;
	}

	public final String getStateName() {
		// During entry into init substates this reports the state being entered, not the last
		// fully entered one.
		if (mEntryStateName != null) {
			return mEntryStateName;
		}
		return mState.getName();
	}

	void setEntryStateName(String stateName) {
		mEntryStateName = stateName;
	}

	/*
	 * To be called only once. Initializes the instance to the initial state.
	 */
	public final void init() {
		if (!mStarted.compareAndSet(false, true)) {
			final String message = getName() + "] Can only init once into a state-machine";
			throw new IllegalStateException(message);
		}
		mTransitionSource = mStateMachineSpec.getInitialState();
		mState = mStateMachineSpec.getTopState();
		// Set while entering the initial states so that events signalled from entry handlers are
		// queued instead of being dispatched into a half-entered machine.
		mReentryGuard = true;
		StateNode initStateNode = mTransitionSource;
		while (initStateNode != null) {
			mTransitionStatus.setTargetStateName(mState.getName());
			initStateNode.enter(this);
			initStateNode = initStateNode.getInitState();
			if (initStateNode == null) { // this handles entry into chain state without init attribute
				// A null init state here ends the loop once no handler called initToState.
				initStateNode = mTransitionStatus.getInitStateNode();
			}
			if (initStateNode != null) {
				mRecorder.tag(InfoGranularity.minutia)
						.info("d0c9373c-375a-44b9-9264-ef0fcc69bc2b", "{1}] initTo {2}", mRecorder.newArgument("name", mName), mRecorder.newArgument("state", initStateNode.getName()));
				mState = initStateNode;
			}
			mTransitionStatus.clear();
		}
		mReentryGuard = false;
		// Only the first queued event is dispatched here. dispatch then drains the rest of
		// mReenteringEvents itself.
		if (!mReenteringEvents.isEmpty()) {
			dispatch(mReenteringEvents.remove(0));
		}
	}

	public void signal(String signalName) {
		final Event event = new Event(signalName);
		dispatch(event);
	}

	public void signal(Signal signal) {
		final Event event = new Event(signal);
		dispatch(event);
	}

	public final void dispatch(final Object originalEventObject) {
		Preconditions.checkState(mStarted.get(), getName() + " has not been initialized!");
		Object eventObject = originalEventObject;
		// An event sent from inside a handler is queued and handled after the current one
		// finishes, never nested.
		if (mReentryGuard) {
			mReenteringEvents.add(eventObject);
			return;
		}
		else {
			/*
			 * Events dispatched while this dispatch is running are queued as re-entering events.
			 */
			mReentryGuard = true;
			int originalSize = -1;
			// originalSize counts deferred events taken back out. The loop ends when there is no
			// next event, or when the count equals the deferred list size, as a guard against
			// re-deferring the same events forever.
			while (eventObject != null && originalSize != mDeferredEvents.size()) {
				mTransitionSource = mState;
				EventStatus eventStatus = mTransitionSource.invoke(this, eventObject);
				// Handlers can pass an unhandled event up the hierarchy. This requires some
				// ancestor, at least the top state, not to defer, or getParent() returns null.
				while (ReturnStatus.DEFER_TO_PARENT == eventStatus) {
					mTransitionSource = mTransitionSource.getParent();
					eventStatus = mTransitionSource.invoke(this, eventObject);
				}
				if (eventStatus.isTransition()) {
					/* transition successful. set the state to the new state */
					mState = mStateMachineSpec.transitionTo(this, mState, mTransitionSource, mTransitionStatus.getTargetStateName(), mTransitionStatus.isExternal());
					initToSubstate();
					mTransitionStatus.clear();
				}
				else if (ReturnStatus.DEFER_EVENT == eventStatus) {
					// The event is remembered with the state it was deferred in. It is retried
					// only after the machine has left that exact state.
					mDeferredEvents.add(new DeferredEvent(mState, eventObject));
				}
				eventObject = null;
				/*
				 * We check to see if any deferred events can be processed after the transition if any has occurred.
				 */
				for (final Iterator<DeferredEvent> iterator = mDeferredEvents.iterator(); iterator.hasNext();) {
					final DeferredEvent deferredEvent = iterator.next();
					if (mState != deferredEvent.getStateNode()) {
						eventObject = deferredEvent.getEvent();
						// The first time, -1 goes to 0 before counting, so originalSize equals the
						// number of deferred events taken so far.
						if (originalSize < 0) {
							originalSize++;
						}
						originalSize++;
						iterator.remove();
						break;
					}
				}
				/*
				 * re-entering events should be given second priority to the deferred events.
				 */
				if (eventObject == null && !mReenteringEvents.isEmpty()) {
					eventObject = mReenteringEvents.remove(0);
				}
			}
			// Not reset in a finally block: if a handler throws, the guard stays set and later
			// dispatches are only queued.
			mReentryGuard = false;
		}
	}

	/**
	 * Returns the shared status object, which the handler is expected to return. dispatch reads
	 * the target from it after the handler returns.
	 */
	protected final TransitionStatus transitionTo(String targetStateName) {
		/*
		 * The transition source is set at the beginning of an event dispatch and can be
		 * ignored here.
		 */
		mTransitionStatus.setIsExternal(false);
		mTransitionStatus.setTargetStateName(targetStateName);
		return mTransitionStatus;
	}

	protected final TransitionStatus externalTransitionTo(String targetStateName) {
		/*
		 * Marks the transition as external.
		 */
		mTransitionStatus.setIsExternal(true);
		mTransitionStatus.setTargetStateName(targetStateName);
		return mTransitionStatus;
	}

	/*
	 * Sets the (child-) state the state-machine is initialized into after the current entry.
	 * Meant to be called from within state handlers.
	 */
	protected final void initToState(String targetStateName) {
		// An unknown name gives a null node, which makes initToSubstate a no-op.
		final StateNode initStateNode = mStateMachineSpec.getState(targetStateName);
		mTransitionStatus.setInitStateNode(initStateNode);
	}

	/*
	 * Enters the init substates after a transition.
	 */
	private void initToSubstate() {
		StateNode initStateNode = mTransitionStatus.getInitStateNode();
		// Keeps descending while entry handlers call initToState or the entered state has a
		// declared init state. Stops when the target is the current state, so re-entering itself
		// does not loop.
		while (initStateNode != null && mState != initStateNode) {
			mTransitionStatus.setInitStateNode(null);
			mEntryStateName = initStateNode.getName();
			initStateNode.enter(this);
			mState = initStateNode;
			initStateNode = mTransitionStatus.getInitStateNode();
			if (initStateNode == null) {
				initStateNode = mState.getInitState();
			}
		}
		mEntryStateName = null;
	}
}
