package com.syrobex.core.statemachine.lib;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/** A concrete class for a transition action. This maps to an underlying Method. This class will then wrap that method
 * up in an Action to be performed by the state machine when this transition is taken */

public class TransitionAction implements Action
{
    private final Method mTransitionAction;

    TransitionAction(Method transitionAction)
    {
        mTransitionAction = transitionAction;
    }

    @Override
    public void invoke(AbstractStateMachine stateMachine)
    {
        try {
            // The method is called with no arguments, so transition methods must take none.
            mTransitionAction.invoke(stateMachine);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(stateMachine.getName() + "]  transition " + mTransitionAction.getName()
                    + ", this exception is impossible to throw at this point.", e);
        } catch (InvocationTargetException e) {
            // Exceptions thrown by the transition method itself arrive here wrapped and are
            // rethrown with the original as cause.
            throw new IllegalStateException(stateMachine.getName() + "]  transition " + mTransitionAction.getName()
                    + ", this exception is impossible to throw at this point.", e);
        }
    }

    @Override
    public StateNode getState()
    {
        // Transition actions are not tied to a state, so callers must not ask for one.
        throw new IllegalStateException("A TransitionAction does not support State");
    }

}
