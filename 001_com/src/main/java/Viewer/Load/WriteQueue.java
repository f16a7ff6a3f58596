/*
 * Holds cache write requests in two bounded blocking queues: a normal queue of 1000 and a priority
 * queue of 4. Producers block while the target queue is full, and an interrupted put is logged and
 * the request dropped. Polling serves the normal queue first.
 */
package Viewer.Load;

import com.syrobex.lib.logging.DebugManager;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Bounded queues of cache write requests.
 */
class WriteQueue {

    private static final int PRIORITY_CAPACITY = 4;

    private final BlockingQueue priorityQueue = new ArrayBlockingQueue(PRIORITY_CAPACITY);
    private final BlockingQueue normalQueue = new ArrayBlockingQueue(1000);

    void enqueue(Runnable r) {
        try {
            normalQueue.put(r);
        } catch (InterruptedException e) {
            DebugManager.getDefault().printWarning("Exception on adding cache write request:"+e.getMessage());
        }
    }

    void drainPriorityQueue() {
        priorityQueue.drainTo(normalQueue);
    }

    void enqueuePriority(Runnable r) {
        try {
            // When both queues are empty the request goes straight to the normal queue; otherwise
            // it waits in the priority queue until drained or polled.
            if (normalQueue.isEmpty() && priorityQueue.isEmpty()) {
                normalQueue.put(r);
            }
            else {
                priorityQueue.put(r);
            }
        } catch (InterruptedException e) {
            DebugManager.getDefault().printWarning("Exception on adding cache write request:"+e.getMessage());
        }
    }

    int size() {
        return normalQueue.size() + priorityQueue.size();
    }

    Runnable poll(long timeout, TimeUnit timeUnit) throws InterruptedException {
        // Example: normal queue empty and priority queue holding one request, take returns it at
        // once; both empty, poll waits up to the timeout and returns null.
        if (normalQueue.isEmpty() && !priorityQueue.isEmpty()) {
            return (Runnable) priorityQueue.take();
        }
        return (Runnable)normalQueue.poll(timeout, timeUnit);
    }

}
