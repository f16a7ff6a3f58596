/*
 * Starts a task through AsyncProtocolItemRepository.runAsync with AsyncTask.BACKGROUND from the
 * event thread, then checks two things: the callable ran off the event thread, and its AsyncReturn
 * was set on it. The callable reports its thread as a string. The return handler puts that string
 * and its own thread check into a one-slot queue that the test thread waits on.
 */
package com.syrobex.viewer.layout.protocol.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syrobex.tools.lib.concurrent.easyasync.AsyncResult;
import com.syrobex.tools.lib.concurrent.easyasync.AsyncReturn;

import java.awt.EventQueue;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * The protocol manager starts its library tasks on the event thread and shows their outcome in its
 * status panel, which only accepts the event thread: a background task's result must come back there.
 */
public class AsyncProtocolItemRepositoryTest {

    @Test
    public void backgroundTaskReturnsOnTheEventThread() throws Exception {
        final AsyncProtocolItemRepository repository = new AsyncProtocolItemRepository(null);
        final BlockingQueue<Object[]> returned = new ArrayBlockingQueue<Object[]>(1);
        // invokeAndWait waits only until runAsync has returned on the event thread, not until the
        // task or its return has finished.
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                repository.runAsync(new Callable() {
                    public Object call() {
                        return EventQueue.isDispatchThread() ? "edt" : "background";
                    }
                }, new AsyncReturn() {
                    public void set(AsyncResult result) {
                        try {
                            returned.add(new Object[] {result.get(), EventQueue.isDispatchThread()});
                        } catch (Exception e) {
                            // A failed result is queued with false, so the assertions below fail
                            // instead of the wait running out.
                            returned.add(new Object[] {e, false});
                        }
                    }
                }, AsyncTask.BACKGROUND);
            }
        });
        // poll gives null if nothing arrives within ten seconds, and reading outcome[0] then
        // throws NullPointerException, failing the test.
        Object[] outcome = returned.poll(10, TimeUnit.SECONDS);
        assertEquals("background", outcome[0]);
        assertTrue("the return is set on the event thread", (Boolean) outcome[1]);
    }
}
