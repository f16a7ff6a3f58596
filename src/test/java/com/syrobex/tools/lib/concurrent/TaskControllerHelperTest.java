/*
 * Checks TaskControllerHelper, which starts sub-tasks and reports to one listener. Its endOfTasks
 * callback runs once, after the last open sub-task ends, whether that sub-task succeeded or
 * failed. The result set there reaches both the listener and the helper's controller. Cancelling
 * the helper's controller cancels open sub-tasks. A BasicTaskController cancelled first ignores a
 * later result and throws on get. PendingTask, also used by AsynchronousCallableExecutorTest,
 * hands out one controller per call and keeps them so a test can end each one itself.
 */
package com.syrobex.tools.lib.concurrent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class TaskControllerHelperTest
{
    /** A task that stays open until the test ends it through its controller. */
    static class PendingTask implements AsynchronousCallable
    {
        /**
         * One entry per call, in call order, so tests can finish a chosen sub-task by index.
         */
        final List<BasicTaskController> controllers = new ArrayList<BasicTaskController>();

        public TaskController call(CallListener listener)
        {
            // With the synchronous invoker, setResult or setException on this controller reaches
            // its listener before returning.
            BasicTaskController controller = new BasicTaskController(Cancellable.NULL_INSTANCE, listener,
                    Invoker.SYNCHRONOUS_INVOKER);
            controllers.add(controller);
            return controller;
        }
    }

    @Test
    public void endOfTasksComesAfterTheLastSubTaskAndTheResultReachesTheListener() throws Exception
    {
        AccumulatingCallListenerTest.RecordingListener listener = new AccumulatingCallListenerTest.RecordingListener();
        // A one-element array lets the anonymous listener update the count.
        final int[] ends = new int[1];
        TaskControllerHelper helper = new TaskControllerHelper(listener, Invoker.SYNCHRONOUS_INVOKER,
                new TaskControllerHelper.TaskControllerHelperListener()
                {
                    public void endOfTasks(TaskControllerHelper helper)
                    {
                        ends[0]++;
                        // The result is set from inside the callback, and the assertions below
                        // show it reaches both the listener and get.
                        helper.setResult("done");
                    }
                });
        PendingTask task = new PendingTask();
        helper.startNewTask(task, CallListener.NULL_LISTENER);
        // Both sub-tasks come from the same PendingTask, so they are controllers 0 and 1.
        helper.startNewTask(task, CallListener.NULL_LISTENER);
        task.controllers.get(0).setResult("first");
        // One sub-task is still open, so there is no end yet.
        assertEquals(0, ends[0]);
        // A failing last sub-task still counts as the end, and endOfTasks runs once.
        task.controllers.get(1).setException(new RuntimeException());
        assertEquals(1, ends[0]);
        assertEquals(Arrays.asList("success", "finally"), listener.calls);
        assertEquals("done", helper.getTaskController().get());
    }

    @Test
    public void cancelCancelsRunningSubTasks()
    {
        AccumulatingCallListenerTest.RecordingListener listener = new AccumulatingCallListenerTest.RecordingListener();
        TaskControllerHelper helper = new TaskControllerHelper(listener, Invoker.SYNCHRONOUS_INVOKER);
        PendingTask task = new PendingTask();
        helper.startNewTask(task, CallListener.NULL_LISTENER);
        // Cancelling the helper's own controller must reach the open sub-task and end the listener
        // with cancel, then finally.
        helper.getTaskController().cancel();
        assertTrue(task.controllers.get(0).isCancelled());
        assertEquals(Arrays.asList("cancel", "finally"), listener.calls);
    }

    @Test(expected = CancellationException.class)
    public void getOfACancelledTaskThrows() throws Exception
    {
        BasicTaskController controller = new BasicTaskController(Cancellable.NULL_INSTANCE, CallListener.NULL_LISTENER,
                Invoker.SYNCHRONOUS_INVOKER);
        controller.cancel();
        // A result set after the cancel does not replace it, so get still throws
        // CancellationException.
        controller.setResult("late");
        controller.get();
    }
}
