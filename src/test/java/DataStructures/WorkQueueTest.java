/*
 * Tests WorkQueue: oldest-first hand-out, the SHUTDOWN_CONSUMER marker after close once work runs
 * out, discarding adds beyond capacity, a strategy that picks the index, and a consumer that
 * blocks until work arrives.
 */
package DataStructures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

public class WorkQueueTest
{
    @Test
    public void handsOutOldestFirstAndShutdownLast()
    {
        WorkQueue queue = new WorkQueue();
        queue.addWork("a");
        queue.addWork("b");
        queue.close();
        assertEquals("a", queue.getWork());
        assertEquals("b", queue.getWork());
        // Closed and empty, getWork returns the marker instead of blocking.
        assertSame(WorkQueue.SHUTDOWN_CONSUMER, queue.getWork());
        assertTrue(queue.isEmpty());
    }

    @Test
    public void dropsNewWorkOverCapacity()
    {
        WorkQueue queue = new WorkQueue(1);
        queue.addWork("kept");
        // Capacity 1 is already full, so this item is discarded.
        queue.addWork("dropped");
        assertEquals("kept", queue.getWork());
        assertTrue(queue.isEmpty());
    }

    @Test
    public void strategyChoosesTheItem()
    {
        WorkQueue queue = new WorkQueue(new WorkQueueSelectStrategy()
        {
            public int getWorkIndex(List workTasks)
            {
                // Picks the newest item, the reverse of the default order.
                return workTasks.size() - 1;
            }
        });
        queue.addWork("first");
        queue.addWork("last");
        assertEquals("last", queue.getWork());
    }

    @Test(timeout = 5000)
    public void consumerWaitsForWork() throws Exception
    {
        final WorkQueue queue = new WorkQueue();
        final Object[] taken = new Object[1];
        Thread consumer = new Thread()
        {
            public void run()
            {
                taken[0] = queue.getWork();
            }
        };
        consumer.start();
        // Lets the consumer block in getWork first; the 5 s timeout catches a hang.
        Thread.sleep(50);
        queue.addWork("late");
        consumer.join();
        assertEquals("late", taken[0]);
    }
}
