/*
 * Checks that AccumulatingCallListener collects partial results and failures by key and hands them
 * to its delegate as one map on success. Helpers split that map into values, wrapped exceptions
 * and a copy without failures. A cancel reaches the delegate with no result. RecordingListener is
 * also used by other tests in this package. It logs each callback by name and keeps the last
 * success value.
 */
package com.syrobex.tools.lib.concurrent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class AccumulatingCallListenerTest
{
    /** Records each callback it receives, in order. */
    static class RecordingListener implements CallListener
    {
        /**
         * Callback names in arrival order, so assertions check both order and count.
         */
        final List<String> calls = new ArrayList<String>();
        /**
         * The value from the last handleSuccess call, and null if success never came.
         */
        Object result;

        public void handleSuccess(Object result)
        {
            calls.add("success");
            this.result = result;
        }

        public void handleException(Exception exception)
        {
            calls.add("exception");
        }

        public void handleCancel()
        {
            calls.add("cancel");
        }

        public void handleFinally()
        {
            calls.add("finally");
        }
    }

    @Test
    public void deliversPartsAsOneMapWithFailuresWrapped()
    {
        RecordingListener delegate = new RecordingListener();
        AccumulatingCallListener listener = new AccumulatingCallListener(delegate);
        IllegalStateException failure = new IllegalStateException("lost");
        // The controller's callers hand each part's result first and its key second, and the
        // first commit's listeners read them in that order.
        BasicCompositeTaskController controller = new BasicCompositeTaskController(Cancellable.NULL_INSTANCE,
                listener, Invoker.SYNCHRONOUS_INVOKER);
        // Three parts with a failure in the middle, so the value list can be checked to skip k2
        // while keeping v1 before v3.
        controller.addPartialSuccess("v1", "k1");
        controller.addPartialException(failure, "k2");
        controller.addPartialSuccess("v3", "k3");
        // After finished, the delegate receives exactly one success followed by finally, with the
        // whole map as the result.
        controller.finished();

        assertEquals(Arrays.asList("success", "finally"), delegate.calls);
        Map results = (Map) delegate.result;
        assertEquals(Arrays.asList("v1", "v3"), AccumulatingCallListener.extractResults(results));
        // Each failure comes back wrapped in an ExecutionException whose cause is the very
        // exception object that was added.
        List<ExecutionException> exceptions = AccumulatingCallListener.extractExceptions(results);
        assertEquals(1, exceptions.size());
        assertSame(failure, exceptions.get(0).getCause());
        // filterOutErrors drops the failed key. The map itself still holds the successes under
        // their own keys, as the next line checks.
        assertFalse(AccumulatingCallListener.filterOutErrors(results).containsKey("k2"));
        assertEquals("v3", results.get("k3"));
    }

    @Test
    public void cancelSkipsTheResult()
    {
        RecordingListener delegate = new RecordingListener();
        AccumulatingCallListener listener = new AccumulatingCallListener(delegate);
        // The listener is driven directly, without a controller. After the cancel, the partial v1
        // is not passed on as a success, so result stays null.
        listener.handlePartialSuccess("v1", "k1");
        listener.handleCancel();
        listener.handleFinally();
        assertEquals(Arrays.asList("cancel", "finally"), delegate.calls);
        assertNull(delegate.result);
    }
}
