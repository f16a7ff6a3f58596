/*
 * Defines a small hierarchical machine through annotations on AbstractStateMachine: idle, busy
 * with its initial sub-state working, and broken, all under top. The entry, exit and signal
 * handlers append to mLog, so the order of the machine's calls can be checked as a list. One test
 * walks signals through the hierarchy. The other makes entering broken throw in one machine, then
 * checks that a second machine of the same class can still take that transition.
 */
package com.syrobex.core.statemachine.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syrobex.lib.logging.NullEventRecorder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class HierarchicalStateMachineTest {

    /**
     * busy names working as its init state, so a transition into busy goes on into working.
     */
    @States(states = { @State(name = "idle", parent = "top"), @State(name = "busy", parent = "top", init = "working"),
            @State(name = "working", parent = "busy"), @State(name = "broken", parent = "top") })
    public static class Machine extends AbstractStateMachine {

        final List<String> mLog = new ArrayList<String>();
        // When set, entering broken throws, so the transition into broken fails.
        boolean mBreak;

        public Machine() {
            super("machine", new NullEventRecorder());
        }

        // init = "idle" makes idle the starting state, and start logs first, during init.
        @InitialState(init = "idle")
        public void start() {
            mLog.add("start");
        }

        @StateExitHandler(state = "idle")
        public void exitIdle() {
            mLog.add("exit idle");
        }

        @StateEntryHandler(state = "working")
        public void enterWorking() {
            mLog.add("enter working");
        }

        @StateSignalHandler(state = "idle", signal = "go")
        public EventStatus idleGo(Event event) {
            return transitionTo("busy");
        }

        @StateSignalHandler(state = "idle", signal = "break")
        public EventStatus idleBreak(Event event) {
            return transitionTo("broken");
        }

        @StateEntryHandler(state = "broken")
        public void enterBroken() {
            if (mBreak) {
                throw new IllegalStateException("broken");
            }
        }

        @StateSignalHandler(state = "busy", signal = "stop")
        public EventStatus busyStop(Event event) {
            return transitionTo("idle");
        }

        // Takes events dispatched as strings; no lower state declares such a handler, so a String
        // dispatched in any state ends here.
        @StateEventHandler(state = "top")
        public EventStatus topText(String text) {
            mLog.add(text);
            return ReturnStatus.HANDLED;
        }
    }

    @Test
    public void signalsMoveThroughTheHierarchy() {
        Machine machine = new Machine();
        machine.init();
        assertTrue(machine.isInState("idle"));

        // "go" enters busy, which inits into its sub-state working.
        machine.signal("go");
        assertTrue(machine.isInState("working"));
        assertTrue(machine.isInState("busy"));
        // Only idle has an exit handler and only working an entry handler, so these three entries
        // are the whole log; entering busy leaves no trace.
        assertEquals(Arrays.asList("start", "exit idle", "enter working"), machine.mLog);

        // working has no handler for "stop", so its parent busy handles it.
        machine.signal("stop");
        assertTrue(machine.isInState("idle"));
        assertFalse(machine.isInState("busy"));

        // An event object goes up to the top state; an unknown signal is dropped there.
        machine.dispatch("hello");
        // No state handles "unknown", so nothing is logged and the machine stays in idle.
        machine.signal("unknown");
        assertEquals("hello", machine.mLog.get(machine.mLog.size() - 1));
        assertEquals("idle", machine.getStateName());
    }

    /**
     * The timeout turns a hang in the second machine's transition into a failure.
     */
    @Test(timeout = 10000)
    public void aTransitionWhoseFirstBuildThrewCanBeFiredAgain() {
        Machine first = new Machine();
        first.mBreak = true;
        first.init();
        try {
            // Any IllegalStateException from the entry handler is caught and ignored; the checks
            // are on the second machine.
            first.signal("break");
        } catch (IllegalStateException expected) {
        }
        Machine second = new Machine();
        second.init();
        // The second machine has mBreak false, so the same transition must complete even after the
        // first machine's attempt threw.
        second.signal("break");
        assertEquals("broken", second.getStateName());
    }
}
