/*
 * Checks that doAllFunctions never has more callables started at once than its limit, and starts a
 * waiting one as each ends. It also checks that the accumulated results are keyed by each bundle's
 * context. A second test checks that a BoundedExecutor with one slot runs two queued commands one
 * after the other. Task completion is driven by hand through the controllers that PendingTask
 * records.
 */
package com.syrobex.tools.lib.concurrent;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class AsynchronousCallableExecutorTest
{
    @Test
    public void runsAtMostTheLimitAtOnceAndGathersEachContext()
    {
        // One PendingTask backs all three bundles. Each call adds a controller, so the size of the
        // controller list counts how many have started.
        final TaskControllerHelperTest.PendingTask task = new TaskControllerHelperTest.PendingTask();
        List<AsynchronousCallableBundle> bundles = new ArrayList<AsynchronousCallableBundle>();
        for (int i = 0; i < 3; i++)
        {
            bundles.add(new AsynchronousCallableBundle(task, "context" + i));
        }
        AccumulatingCallListenerTest.RecordingListener listener = new AccumulatingCallListenerTest.RecordingListener();
        // A limit of 2 with three bundles means two start at once and the third waits for a slot.
        AsynchronousCallableExecutor.doAllFunctions(bundles, new AccumulatingCallListener(listener),
                Invoker.SYNCHRONOUS_INVOKER, 2);

        // Trace: 2 controllers after the call. Ending the first with r0 frees a slot, the third
        // starts, and the count becomes 3.
        assertEquals(2, task.controllers.size());
        task.controllers.get(0).setResult("r0");
        assertEquals(3, task.controllers.size());
        // The failed part has no plain value under context1. It is counted among the extracted
        // exceptions below.
        task.controllers.get(1).setException(new IllegalStateException());
        task.controllers.get(2).setResult("r2");

        Map results = (Map) listener.result;
        assertEquals("r0", results.get("context0"));
        assertEquals("r2", results.get("context2"));
        assertEquals(1, AccumulatingCallListener.extractExceptions(results).size());
    }

    /**
     * The timeout stops the test if the blocker is never woken.
     */
    @Test(timeout = 5000)
    public void boundedExecutorRunsQueuedCommandsInTurn() throws Exception
    {
        final List<String> order = new ArrayList<String>();
        final ThreadBlocker blocker = new ThreadBlocker();
        // With one slot, "second" can run only after "first" has finished, which is the order
        // asserted below.
        BoundedExecutor executor = new BoundedExecutor(1);
        executor.execute(new Runnable()
        {
            public void run()
            {
                synchronized (order)
                {
                    order.add("first");
                }
            }
        });
        executor.execute(new Runnable()
        {
            public void run()
            {
                synchronized (order)
                {
                    order.add("second");
                }
                blocker.wakeup();
            }
        });
        // Waits for the signal sent at the end of the second command, after both entries have been
        // added.
        blocker.block();
        assertEquals("[first, second]", order.toString());
    }
}
