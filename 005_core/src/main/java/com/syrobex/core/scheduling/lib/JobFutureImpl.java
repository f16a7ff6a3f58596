/*
 * Collects the results of one scheduled job in a blocking queue. Producers call offer for each
 * result (a JobExecutionContext or a SchedulerException). They call offerFinal once for the last
 * result, which also enqueues a private end-of-stream marker. Consumers take results one by one
 * through get. When the item taken is followed by the marker, the marker is removed, the future is
 * flagged as drained, and that item is kept as the last result; every later get returns it again.
 * isDone becomes true once offerFinal has run, and isDrained once the final item has been taken.
 */
package com.syrobex.core.scheduling.lib;

import com.google.common.base.Preconditions;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.SchedulerException;

/*
 * WARNING: This class is already handling threading. Be Careful !!!
 */

final class JobFutureImpl implements JobFuture {
    /**
     * A plain identity object that only this class enqueues, so it cannot be mistaken for a real
     * result.
     */
    private static final Object END_OF_STREAM = new Object();

    private final JobDetail mJob;
    private final BlockingQueue<Object> mResults;
    private final AtomicReference<Object> mLastResult;
    private final AtomicBoolean mResultsPending;
    private final AtomicBoolean mResultsDrained;
    // Should be ok with an internal synch. The main support for calling this concurrently is for peeking
    // on the EoS marker.
    private final Object mTakeSynch;
    private final Object mOfferSynch;

    JobFutureImpl(JobDetail job) {
        mJob = Preconditions.checkNotNull(job);
        mResults = new LinkedBlockingQueue<Object>();
        mLastResult = new AtomicReference<Object>(null);
        mResultsPending = new AtomicBoolean(true);
        mResultsDrained = new AtomicBoolean(false);
        mTakeSynch = new Object();
        mOfferSynch = new Object();
    }

    @Override
    public JobDetail getJobDetail() {
        return mJob;
    }

    @Override
    public JobExecutionContext get() throws InterruptedException, SchedulerException {
        Object result;
        // Serializing consumers makes each take and its end-of-stream check one step per caller.
        // Example: after offer(a) and offerFinal(b), the queue is [a, b, marker]. The first get
        // returns a, since the peek sees b. The second get takes b, removes the marker, sets the
        // drained flag and stores b. Every later get returns b again, or throws it if b is a
        // SchedulerException.
        synchronized (mTakeSynch) {
            result = take();
        }
        return unpack(result);
    }

    private JobExecutionContext unpack(Object item) throws SchedulerException {
        if (item instanceof SchedulerException) {
            throw (SchedulerException) item;
        } else {
            return (JobExecutionContext) item;
        }
    }

    private Object take() throws InterruptedException {
        if (isDrained()) {
            // Nothing more in the results
            return mLastResult.get();
        }

        Object head = mResults.take();
        // The marker always follows a result and is removed in checkEndOfStream, so finding it at
        // the head means the queue order was broken.
        Preconditions.checkState(!END_OF_STREAM.equals(head), "Next event cannot be the end of stream marker");
        boolean endOfStream = checkEndOfStream();
        if (endOfStream) {
            Preconditions.checkState(mResultsDrained.compareAndSet(false, true), "Results were already flagged as drained");
        }
        mLastResult.set(head);
        return head;
    }

    private boolean checkEndOfStream() throws InterruptedException {
        boolean endOfStream;
        // Peeking under the offer lock means the check sees either neither or both of offerFinal's
        // two offers.
        synchronized (mOfferSynch) {
            endOfStream = END_OF_STREAM.equals(mResults.peek());
        }
        if (endOfStream) {
            Preconditions.checkArgument(END_OF_STREAM.equals(mResults.take()), "End of stream is true but next object is not the marker");
            return true;
        }
        return false;
    }

    /**
     * Puts a new event instance in the results queue.
     */
    void offer(Object event) {
        synchronized (mOfferSynch) {
            Preconditions.checkState(mResultsPending.get(), "Result stream is already closed");
            Preconditions.checkState(mResults.offer(event), "Unable to post event to the queue");
        }
    }

    /**
     * offers the final event and the end-of-stream marker.
     */
    void offerFinal(Object event) {
        synchronized (mOfferSynch) {
            // The compare-and-set allows a single offerFinal; a second offerFinal, or any offer
            // after it, fails with IllegalStateException.
            Preconditions.checkState(mResultsPending.compareAndSet(true, false), "Unable to close result stream since it was already closed");
            Preconditions.checkState(mResults.offer(event), "Unable to post final event to the queue");
            Preconditions.checkState(mResults.offer(END_OF_STREAM), "Unable to post end of stream to the queue");
        }
    }

    @Override
    public boolean isDone() {
        return !mResultsPending.get();
    }

    @Override
    public JobExecutionContext drain() throws InterruptedException, SchedulerException {
        while (!isDrained()) {
            try {
                this.get();
            } catch (InterruptedException e) {
                // The loop stops and the interrupt flag is restored, so if the results are not yet
                // drained, the final get's blocking take throws InterruptedException at once.
                Thread.currentThread().interrupt();
                break;
            } catch (SchedulerException e) {
                // Ignore
            }
        }
        // Last results (valid JobExecutionContext instance or SchedulerException).
        return this.get();
    }

    @Override
    public boolean isDrained() {
        return mResultsDrained.get();
    }

}
