/*
 * Checks that a ThrottledTaskQueue built with a limit of 1 runs a task twice when the task calls
 * handleFinally inside call. This means the end reported during the call frees room for the second
 * submit.
 */
package Viewer.Load;

import static org.junit.Assert.assertEquals;

import com.syrobex.tools.lib.concurrent.AsynchronousCallable;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.TaskController;

import org.junit.Test;

public class ThrottledTaskQueueTest {

    /** A task that reports its end before call returns frees its slot, so it can run again. */
    @Test
    public void taskFinishedDuringCallCanBeSubmittedAgain() {
        // A one-element array lets the anonymous class count runs through a final reference.
        final int[] runs = {0};
        AsynchronousCallable task = new AsynchronousCallable() {
            @Override
            public TaskController call(CallListener listener) {
                runs[0]++;
                // The end is reported before call returns, and the returned controller is null.
                listener.handleFinally();
                return null;
            }
        };
        ThrottledTaskQueue queue = new ThrottledTaskQueue(1);

        queue.submit(task, CallListener.NULL_LISTENER, "search");
        // The same task is submitted again right away, with no wait for the first run.
        queue.submit(task, CallListener.NULL_LISTENER, "search");

        // Asserted straight after the two submits, so both runs must happen within the submit
        // calls.
        assertEquals(2, runs[0]);
    }
}
