package com.syrobex.core.statemachine.lib;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;
import com.syrobex.core.eventrecording.lib.EventRecorder;
import com.syrobex.core.eventrecording.lib.InfoGranularity;
import com.syrobex.core.eventrecording.lib.NamedValue;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentMap;

class StateNode
{
    /** Signals that are used internally to the state machine. This allows the same machinery used for propagating
     *  regular signals to the handlers to also be used when propagating the entry / exit signals */
    final static Signal EntrySig = new Signal("EntrySig");

    final static Signal ExitSig = new Signal("ExitSig");

    /** Object we can use to log our behaviour */
    private final EventRecorder mRecorder;

    /** name of this hierarchy state */
    private final String mName;

    /** parent state node; null for the top state */
    private final StateNode mParent;

    /** level of the state, for quick comparison in the HSM algorithm*/
    private final int mLevel;

    /** initial sub-state of a compound state. Null for simple state*/
    private StateNode mInitState = null;

    /** associated entry method for this state */
    private Method mEntryMethod = null;

    /** associated exit method for this state */
    private Method mExitMethod = null;

    /** map of signal to method for handling signal while state is active */
    private final ConcurrentMap<Signal, Method> mStateSignalHandlers = Maps.newConcurrentMap();

    /** map of event to method for handling events while state is active */
    private final ConcurrentMap<Class<?>, Method> mStateEventHandlers = Maps.newConcurrentMap();

    /** Map of target to transition chain. Populated lazily. */
    private final ConcurrentMap<String, TransitionChain> mTransitionChainMap = Maps.newConcurrentMap();

    /** Second map of target to transition chain, selected by the externalTransition flag. Populated lazily. */
    private final ConcurrentMap<String, TransitionChain> mExtTransitionChainMap = Maps.newConcurrentMap();

    /** all of the deferred events for this state*/
    private final Set<Object> mDeferredEvents = new HashSet<Object>();

    /** map of target to transition action */
    private final ConcurrentMap<String, Method> mTransitionActions = Maps.newConcurrentMap();

    /********************************************
     * Public interface
     ********************************************/

    /** Creates a state node; a null parent creates the pseudo "Top" state
     * @param name
     * @param parent
     * @param eventRecorder
     */
    StateNode(String name, StateNode parent, EventRecorder eventRecorder)
    {
        mRecorder = eventRecorder;
        mName = name;
        mParent = parent;
        if (mParent == null) {
            mLevel = 0;
        } else {
            mLevel = mParent.getLevel() + 1;
        }
    }

    /**
     * Returns the hierarchy level of this object
     */
    int getLevel()
    {
        return mLevel;
    }

    void addDeferredEvent(Object anObject)
    {
        if (anObject instanceof String) {
            String signalName = anObject.toString();
            mDeferredEvents.add(signalName);
        } else {
            // Non-String deferrals are stored by their runtime class; passing a Class object
            // therefore stores Class.class, not the event type it names.
            mDeferredEvents.add(anObject.getClass());
        }
    }

    private boolean isDeferredEvent(Object anObject)
    {
        if (anObject instanceof Event) {
            Event anEvent = (Event) anObject;
            // Event instances are matched by their signal's name, so deferring a signal name
            // covers every Event carrying that signal.
            return mDeferredEvents.contains(anEvent.getSignal().toString());
        } else {
            return mDeferredEvents.contains(anObject.getClass());
        }
    }

    /** get ancestor state node at target level*/
    StateNode getAncestorAt(int level)
    {
        assert level >= 0 && level <= getLevel();

        if (getLevel() == level) {
            return this;
        }

        StateNode ancestor = getParent();

        // The assert above guarantees the loop reaches the requested level before running off the
        // top; with assertions disabled, a level deeper than this node ends in a
        // NullPointerException.
        for (; ancestor.getLevel() != level; ancestor = ancestor.getParent()) {
        }

        return ancestor;

    }

    void setInitState(final StateNode init, boolean isPseudoState)
    {
        // Pseudo-states such as the initial state may init to any descendant; ordinary states only
        // to a direct child.
        Preconditions.checkState(
                isPseudoState || init.getParent() == this,
                "Cannot init to " + init.getName() + " since " + this.getName() + " is not its parent.");
        mInitState = init;
    }

    StateNode getInitState()
    {
        return mInitState;
    }

    String getName()
    {
        return mName;
    }

    StateNode getParent()
    {
        return mParent;
    }

    Method getMethod(final Signal signal)
    {
        return mStateSignalHandlers.get(signal);
    }

    Method getMethod(final Class<?> eventType)
    {
        return mStateEventHandlers.get(eventType);
    }

    void putMethod(final Class<?> eventType, final Method method)
    {
        mStateEventHandlers.put(eventType, method);
    }

    void putMethod(final Signal signal, final Method method)
    {
        mStateSignalHandlers.put(signal, method);

        // Identity comparison is intended: only the two shared constant signals set the entry and
        // exit methods.
        if (EntrySig == signal) {
            mEntryMethod = method;
        } else if (ExitSig == signal) {
            mExitMethod = method;
        }
    }

    /*** Retrieve a transition chain by target, creating it if absent */
    TransitionChain getTransitionChain(String targetStateName, boolean externalTransition)
    {
        assert targetStateName != null;

        ConcurrentMap<String, TransitionChain> transitionChainMap =
                externalTransition ? mTransitionChainMap : mExtTransitionChainMap;

        TransitionChain aChain = transitionChainMap.get(targetStateName);

        if (aChain == null) {
            TransitionChain newChain = new TransitionChain();

            // another thread may have stored a chain in the meantime; keep the first one
            aChain = transitionChainMap.putIfAbsent(targetStateName, newChain);
            if (aChain == null) {
                aChain = newChain;
            }
        }
        return aChain;
    }

    /**********************************************************
     * "Protected" interface i.e. methods for classes in the same package
     *********************************************************/

    /**
     *  Invoke the event handling method for this state
     * @return the status returned by the handler, or whether the event was deferred or passed to the parent
     */
    EventStatus invoke(HierarchicalStateMachine hierarchicalStateMachine, Object event)
    {
        assert event != null;
        boolean isEventType = event instanceof Event;
        Object eventType = isEventType ? ((Event) event).getSignal() : event.getClass();

        NamedValue<String> stateMachineName = mRecorder.newArgument("name", hierarchicalStateMachine.getName());
        NamedValue<String> receivingState =
                mRecorder.newArgument("receiving state", hierarchicalStateMachine.getStateName());
        NamedValue<String> signalType =
                mRecorder.newArgument(
                        "signal",
                        eventType instanceof Class ? ((Class) eventType).getSimpleName() : eventType.toString());
        NamedValue<String> handlingState = mRecorder.newArgument("handling state", getName());

        // Deferral is checked before handler lookup, so a deferred event is never handled by this
        // state even if it has a handler.
        if (isDeferredEvent(event)) {
            return ReturnStatus.DEFER_EVENT;
        }

        Method method = isEventType ? getMethod((Signal) eventType) : getMethod((Class<?>) eventType);

        if (method == null) {
            mRecorder.tag(InfoGranularity.minutia).info(
                    "de01ddaa-a163-4035-b44c-2c28a7f17e74",
                    "{1}] {2} <-- {3}, {4} defer to parent",
                    stateMachineName,
                    receivingState,
                    signalType,
                    handlingState);
            // An event nobody handles stops at the top state and is reported as handled, so
            // unhandled events are dropped rather than failing.
            return mParent == null ? ReturnStatus.HANDLED : ReturnStatus.DEFER_TO_PARENT;
        } else {
            mRecorder.tag(InfoGranularity.minutia).info(
                    "124a9d91-9012-4678-b067-e1a7b846bbfd",
                    "{1}] {2} <-- {3}, {4}",
                    stateMachineName,
                    receivingState,
                    signalType,
                    mRecorder.newArgument("method", method.getName()));
            try {
                // The handler's return value is cast directly; a void or non-EventStatus handler
                // yields null or a ClassCastException here.
                return (EventStatus) method.invoke(hierarchicalStateMachine, new Object[] { event });
            } catch (IllegalAccessException e) {
                String eventName = eventType.toString();
                throw new IllegalStateException(
                        getName() + "] event=" + eventName + ", this exception is impossible to throw at this point.",
                        e);
            } catch (InvocationTargetException e) {
                String eventName = eventType.toString();
                throw new IllegalStateException(
                        getName() + "] event=" + eventName + ", this exception is impossible to throw at this point.",
                        e);
            }
        }
    }

    /** returns a list of the states from this to target level */
    List<StateNode> pathTo(int level)
    {
        List<StateNode> path = new ArrayList<StateNode>();

        path.add(this);
        StateNode parent = getParent();

        // The node at the target level itself is excluded; e.g. from a level-3 node with level 1,
        // the path holds the level-3 and level-2 nodes.
        while (parent != null && level != parent.getLevel()) {
            path.add(parent);
            parent = parent.getParent();
        }

        return path;
    }

    /******************************************************
     * Method used to actually do the entering/exiting of states when transitioning
     ******************************************************/

    boolean enter(AbstractStateMachine hierarchicalStateMachine)
    {
        try {
            // The entry state name is visible to the entry handler during its call and is always
            // cleared afterwards, even if the handler throws.
            hierarchicalStateMachine.setEntryStateName(getName());
            return invoke(hierarchicalStateMachine, getEntryMethod(), EntrySig);
        } finally {
            hierarchicalStateMachine.setEntryStateName(null);
        }
    }

    boolean exit(AbstractStateMachine hierarchicalStateMachine)
    {
        return invoke(hierarchicalStateMachine, getExitMethod(), ExitSig);
    }

    void exitTo(AbstractStateMachine hierarchicalStateMachine, StateNode transitionSource)
    {
        StateNode s = this;
        // Exits run innermost first and stop before transitionSource, which itself is not exited;
        // it must be an ancestor or this node.
        while (s != transitionSource) {
            s.exit(hierarchicalStateMachine);
            s = s.getParent();
            assert s != null;
        }
    }

    /********************************************
     * "private" methods
     ********************************************/
    private final Method getEntryMethod()
    {
        return mEntryMethod;
    }

    private final Method getExitMethod()
    {
        return mExitMethod;
    }

    private boolean invoke(HierarchicalStateMachine hierarchicalStateMachine, Method method, Signal signal)
    {

        if (method == null) {
            // A state without the entry or exit method reports false and logs nothing.
            return false;
        }

        mRecorder.tag(InfoGranularity.minutia).info(
                "3e450b13-cc2a-4dbe-8e89-02f12357f72f",
                "{1}] {2} <-- {3}, {4}.{5}",
                mRecorder.newArgument("name", hierarchicalStateMachine.getName()),
                mRecorder.newArgument("receiving state", hierarchicalStateMachine.getStateName()),
                mRecorder.newArgument("signal", signal),
                mRecorder.newArgument("handling state", getName()),
                mRecorder.newArgument("method", method.getName()));

        Object[] args = new Object[] {};

        try {
            method.invoke(hierarchicalStateMachine, args);
            return true;
        } catch (Exception e) {
            // Any exception thrown by the handler, wrapped in InvocationTargetException, is
            // rethrown here as IllegalStateException with the original as cause.
            throw new IllegalStateException("This exception is impossible to throw at this point.", e);
        }
    }

    /*************************************
     *  Function used to access the transition actions
     *  
     *************************************/
    final void putTransitionAction(String targetStateName, Method transitionAction)
    {
        assert targetStateName != null;
        assert transitionAction != null;

        mTransitionActions.put(targetStateName, transitionAction);
    }

    final Method getTransitionAction(String targetStateName)
    {
        assert targetStateName != null;
        return mTransitionActions.get(targetStateName);
    }
}
