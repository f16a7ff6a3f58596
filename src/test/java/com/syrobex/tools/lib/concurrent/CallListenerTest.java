/*
 * Checks that a listener overriding only handleEvent gets exactly one outcome event per task. A
 * task given a result produces a SUCCESS event carrying that result. A cancelled task produces an
 * ERROR event whose exception is a CancellationException.
 */
package com.syrobex.tools.lib.concurrent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class CallListenerTest
{
    @Test
    public void eventListenerGetsOnlyTheOutcome()
    {
        final List<CallEvent> events = new ArrayList<CallEvent>();
        CallListener listener = new CallListener()
        {
            @Override
            public void handleEvent(CallEvent event)
            {
                events.add(event);
            }
        };
        // With the synchronous invoker, the events are already recorded when each statement
        // returns, so they can be checked straight after.
        new BasicTaskController(Cancellable.NULL_INSTANCE, listener, Invoker.SYNCHRONOUS_INVOKER).setResult("audio");
        new BasicTaskController(Cancellable.NULL_INSTANCE, listener, Invoker.SYNCHRONOUS_INVOKER).cancel();

        // Two events for two tasks: no separate finally event reaches handleEvent.
        assertEquals(2, events.size());
        assertEquals(CallEvent.SUCCESS, events.get(0).eventType);
        assertEquals("audio", events.get(0).result);
        // Cancellation has no event type of its own here. It arrives as ERROR, carrying a
        // CancellationException.
        assertEquals(CallEvent.ERROR, events.get(1).eventType);
        assertTrue(events.get(1).exception instanceof CancellationException);
    }
}
