/*
 * Gives each state a non-null StateMachine and a transitionTo shortcut that forwards to it, so a
 * state can replace itself.
 */
package MelvaVo;

import com.google.common.base.Preconditions;

public abstract class BaseState implements State2 {
    private final StateMachine stateMachine;

    public BaseState(StateMachine stateMachine) {
        this.stateMachine = Preconditions.checkNotNull(stateMachine);
    }

    protected void transitionTo(State2 nextState) {
        stateMachine.transitionTo(nextState);
    }
}
