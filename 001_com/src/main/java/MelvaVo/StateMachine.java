/*
 * Holds the current state of one thumbnail generator and logs every change under the machine's
 * name.
 */
package MelvaVo;

import Viewer.Util.Log;

import com.syrobex.viewer.thumbnails.provider.UiDispatcher;

public class StateMachine {

    private final String name;
    private final UiDispatcher logger;
    private State2 currentState;

    public static StateMachine create(String name, UiDispatcher logger, State2 initialState) {
        return new StateMachine(name, logger, initialState);
    }

    private StateMachine(String name, UiDispatcher logger, State2 initialState) {
        this.name = name;
        this.logger = logger;
        this.currentState = initialState;
    }

    public State2 getState() {
        return currentState;
    }

    /**
     * Runs the dispatch-thread check, then calls exit on the outgoing state before storing the new
     * one. The current state must be non-null, because its name is logged first.
     */
    public void transitionTo(State2 newState) {
        logger.ensureDispatchThread();
        log("State transition [" + currentState.getName() + "] -> [" + newState.getName() + "]");
        currentState.exit();
        currentState = newState;
    }

    private void log(String message) {
        Log.debug(name + ":" + message);
    }
}
