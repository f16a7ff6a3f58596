/*
 * Runs streaming-image tasks on a bounded thread pool, allowing at most one runner per image, so
 * each image's tasks run one at a time in the order they were queued. addTask hands each task to a
 * blocking strategy whose predicate compares the queued byte total with a limit. Once the strategy
 * releases the task, it goes onto its image's work queue and a runner is scheduled if none is
 * assigned. A runner takes ownership of the image, drains the queue and tells the listener when
 * the queue is empty. It then releases ownership, reschedules if tasks arrived meanwhile and wakes
 * blocked producers. An image must be registered before its tasks are added.
 */
package com.syrobex.lib.waveletclient;

import com.google.common.base.Preconditions;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.concurrent.BoundedExecutor;

import org.apache.commons.collections.Predicate;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public final class StreamingImageTaskExecutor {

    /**
     * 2 << 20 is 2,097,152 bytes. The no-argument constructor uses it as the limit on the total
     * size of all queued tasks, not as a per-task limit.
     */
    private static final long MAXIMUM_TASK_SIZE_IN_BYTES = 2 << 20;

    /**
     * Just below Thread.NORM_PRIORITY (5). Each runner sets it on its pool thread.
     */
    private static final int EXECUTOR_THREAD_PRIORITY = 4;

    /**
     * Package-private so HaveSpacePredicate can read it through its executor reference.
     */
    final long mMaximumSizeOfAllTasks;
    /**
     * Raw map from each registered IncomingStreamingImage to its StreamingImageWorkQueue.
     * registerImage adds the entry, and accepting a close task removes it.
     */
    private final ConcurrentMap mStreamingImageWorkQueueMap;
    private final Executor mThreadPool;
    private final StreamingImageBlockingStrategy mTaskSpaceBlocker;
    /**
     * Sum of the sizes of tasks placed on work queues that no runner has polled yet. It is raised
     * in addTaskToWorkQueue and lowered just before a task executes.
     */
    final AtomicLong mTotalSizeOfAllTasks;

    private static StreamingImageTaskExecutor mInstance = null;

    private StreamingImageTaskExecutor()
    {
        this(MAXIMUM_TASK_SIZE_IN_BYTES);
    }

    /**
     * Uses one pool thread per available processor.
     */
    StreamingImageTaskExecutor(final long maximumSizeOfAllTasks)
    {
        this(maximumSizeOfAllTasks, Runtime.getRuntime().availableProcessors());
    }

    private StreamingImageTaskExecutor(final long maximumSizeOfAllTasks, final int threadCount)
    {
        mTotalSizeOfAllTasks = new AtomicLong(0);
        // The predicate holds this executor and reads its total and limit each time it is
        // evaluated.
        mTaskSpaceBlocker = new LockStreamingImageBlockingStrategy(new HaveSpacePredicate(this));
        mStreamingImageWorkQueueMap = new ConcurrentHashMap();
        this.mMaximumSizeOfAllTasks = maximumSizeOfAllTasks;
        mThreadPool = new BoundedExecutor(threadCount);
    }

    /**
     * Each call builds a new, independent executor with its own pool and limit, unlike
     * getInstance.
     */
    public static StreamingImageTaskExecutor createInstance(final long maximumSizeOfAllTasks, final int threadCount)
    {
        return new StreamingImageTaskExecutor(maximumSizeOfAllTasks, threadCount);
    }

    public static synchronized StreamingImageTaskExecutor getInstance()
    {
        // Lazy creation under the class lock, so all callers share a single instance.
        if (mInstance == null) {
            mInstance = new StreamingImageTaskExecutor();
        }
        return mInstance;
    }

    public void registerImage(final IncomingStreamingImage image, final StreamingImageTaskExecutorListener listener)
    {
        // putIfAbsent makes registration atomic. A second registration of an equal image throws
        // and leaves the first queue and listener in place.
        final StreamingImageWorkQueue workQueue = (StreamingImageWorkQueue)mStreamingImageWorkQueueMap.putIfAbsent(image, new StreamingImageWorkQueue(image, listener));
        if (workQueue != null) {
            throw new IllegalStateException("Streaming image " + image + " already indexed.");
        }
    }

    public void addTask(final StreamingImageTask task)
    {
        // The handler queues the task only after the strategy lets it through, so callers may
        // block here.
        mTaskSpaceBlocker.blockUntilFreeSpace(task, createOnReturnHandler());
    }

    private BlockingStrategyExitHandler createOnReturnHandler()
    {
        return new BlockingStrategyExitHandler<StreamingImageTask>() {

            public void onReturn(final StreamingImageTask task)
            {
                addTaskToWorkQueue(task);
            }

        };
    }

    final void addTaskToWorkQueue(final StreamingImageTask task)
    {
        // A task whose image has no queue, because it was never registered or a close task already
        // removed it, is dropped without being counted.
        final StreamingImageWorkQueue workQueue = (StreamingImageWorkQueue)mStreamingImageWorkQueueMap.get(task.getImage());
        if (workQueue == null) {
            return;
        }
        // Removing the entry means later tasks for this image are dropped and the image may be
        // registered again, while the close task itself is still queued and run.
        if (isClosingTask(task)) {
            mStreamingImageWorkQueueMap.remove(task.getImage());
        }
        workQueue.addTask(task);
        mTotalSizeOfAllTasks.getAndAdd(task.getSize());
        // If a runner is already assigned, it picks the task up in its loop or in threadCleanup.
        queueTaskRunner(workQueue);
    }

    private void queueTaskRunner(final StreamingImageWorkQueue workQueue)
    {
        if (workQueue.isTaskListEmpty()) {
            return;
        }
        // Only one runner at a time may be assigned to a work queue
        if (!workQueue.setAssigned(true)) {
            return;
        }
        mThreadPool.execute(new TaskRunner(workQueue));
    }

    /**
     * Runs in the runner's finally block. The assigned flag must still be true here, or this
     * throws.
     */
    final void threadCleanup(final StreamingImageWorkQueue workQueue)
    {
        workQueue.getImage().setOwnerThread(null);
        if (!workQueue.setAssigned(false)) {
            throw new IllegalStateException("unassigned failed for the work queue");
        }
        // Catches tasks added after the runner found the queue empty but before the flag was
        // cleared, since those callers saw it assigned and returned.
        queueTaskRunner(workQueue);
        // The runner has lowered the byte total, so producers waiting for space get another
        // chance.
        mTaskSpaceBlocker.notifyBlocked();
    }

    /**
     * Loops until the queue is empty. After a failing task, the exception goes to the listener and
     * the loop continues with the next task, so one failure does not stop the rest.
     */
    final void executeTasks(final StreamingImageWorkQueue workQueue)
    {
        while (true) {
            boolean drained = false;
            try {
                final StreamingImageTask task = workQueue.getNextTask();
                if (task == null) {
                    drained = true;
                    notifyImageUpdated(workQueue);
                    return;
                }
                // Subtracting before execute frees the space even when the task throws.
                mTotalSizeOfAllTasks.getAndAdd(-task.getSize());
                task.execute();
            } catch (final Throwable e) {
                workQueue.exceptionOccurred();
                try {
                    workQueue.getListener().handleException(e);
                } catch (Throwable ee) {
                    DebugManager.getDefault().printException("Exception thrown", ee);
                    DebugManager.getDefault().printException("While trying to handle exception", e);
                }
                // drained is true only when imageUpdated threw; returning here keeps a listener
                // that keeps throwing from causing an endless poll-and-notify loop.
                if (drained) {
                    return;
                }
            }
        }
    }

    private static void notifyImageUpdated(final StreamingImageWorkQueue workQueue)
    {
        workQueue.getListener().imageUpdated(workQueue);
    }

    private static boolean isClosingTask(final StreamingImageTask task)
    {
        return task instanceof StreamingImageCloseTask;
    }

    static String getImageInfo(final IncomingStreamingImage image)
    {
        // identityHashCode tells apart distinct image objects that share an image id.
        return "image id: " + image.getImageId() + " (" + System.identityHashCode(image) + ")";
    }


    private static class StreamingImageWorkQueue implements StreamingImageWorkQueueProvider
    {
        private final AtomicBoolean mAssigned;
        private final IncomingStreamingImage mStreamingImage;
        private final StreamingImageTaskExecutorListener mListener;
        private final ConcurrentLinkedQueue mTaskQueue;
        private final AtomicBoolean mHasExceptionOccurred;

        public StreamingImageWorkQueue(final IncomingStreamingImage image, final StreamingImageTaskExecutorListener listener)
        {
            mStreamingImage = Preconditions.checkNotNull(image);
            mListener = Preconditions.checkNotNull(listener);
            mTaskQueue = new ConcurrentLinkedQueue();
            mAssigned = new AtomicBoolean(false);
            mHasExceptionOccurred = new AtomicBoolean(false);
        }

        public IncomingStreamingImage getImage()
        {
            return mStreamingImage;
        }

        public StreamingImageTask getNextTask()
        {
            return (StreamingImageTask)mTaskQueue.poll();
        }

        /**
         * Returns true if the assigned state was changed by this call.
         */
        public boolean setAssigned(final boolean state)
        {
            // getAndSet returns the previous value: false to true returns true, true to true
            // returns false.
            return mAssigned.getAndSet(state) != state;
        }

        public StreamingImageTaskExecutorListener getListener()
        {
            return mListener;
        }

        public boolean isTaskListEmpty()
        {
            return mTaskQueue.isEmpty();
        }

        public void addTask(final StreamingImageTask task)
        {
            mTaskQueue.offer(task);
        }

        public void exceptionOccurred()
        {
            // Once set, the flag stays true for the life of the queue.
            mHasExceptionOccurred.compareAndSet(false, true);
        }

        public boolean hasExceptionOccurred()
        {
            return mHasExceptionOccurred.get();
        }
    }
    /**
     * Gives listeners only the image and the exception flag, not the tasks or the assigned state.
     */
    interface StreamingImageWorkQueueProvider
    {
        IncomingStreamingImage getImage();

        boolean hasExceptionOccurred();
    }
    private class TaskRunner implements Runnable
    {
        private final StreamingImageWorkQueue mWorkQueue;

        public TaskRunner(final StreamingImageWorkQueue workQueue)
        {
            mWorkQueue = workQueue;
        }

        public void run()
        {
            Thread.currentThread().setPriority(EXECUTOR_THREAD_PRIORITY);
            // setOwnerThread returning false means another thread already owns the image, which
            // breaks the one-runner-per-image rule, so this throws.
            if (!mWorkQueue.getImage().setOwnerThread(Thread.currentThread())) {
                throw new IllegalStateException("Detected one thread too many running tasks on this image: " + getImageInfo(mWorkQueue.getImage()));
            }
            try {
                executeTasks(mWorkQueue);
            }
            finally {
                threadCleanup(mWorkQueue);
            }
        }

    }
    private class HaveSpacePredicate implements Predicate
    {
        final StreamingImageTaskExecutor executor;

        HaveSpacePredicate(final StreamingImageTaskExecutor executor)
        {
            this.executor = executor;
        }

        public boolean evaluate(final Object object)
        {
            final StreamingImageTask task = (StreamingImageTask)object;
            // Strict less-than. With a limit of 2,097,152, a total of 2,000,000 and a task of
            // 97,152, the sum equals the limit, so there is no space. A single task whose size
            // alone reaches the limit never satisfies it.
            return executor.mTotalSizeOfAllTasks.get() + task.getSize() < executor.mMaximumSizeOfAllTasks;
        }

    }
}
