/*
 * Run keeps the pending queue, the active count and the started tasks under its own lock. Each
 * part's outcome goes to a BasicCompositeTaskController under the bundle's context, and when the
 * last part ends that controller is told the task finished. Cancelling the controller reaches
 * Run.cancel, its Cancellable.
 */
package com.syrobex.tools.lib.concurrent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Runs a collection of AsynchronousCallableBundles as one composite task: each bundle's callable
 * is called, at most maxConcurrent at a time (any number when it is not positive), and its
 * outcome is reported to the composite listener under the bundle's context.
 */
public class AsynchronousCallableExecutor {

    private AsynchronousCallableExecutor() {
    }

    public static TaskController doAllFunctions(Collection bundles, CompositeCallListener listener,
            Invoker invoker, int maxConcurrent) {
        return new Run(bundles, listener, invoker, maxConcurrent).start();
    }

    /**
     * A listener that is not a composite one gets the map of all outcomes, as from an
     * AccumulatingCallListener.
     */
    public static TaskController doAllFunctions(Collection bundles, CallListener listener, Invoker invoker,
            int maxConcurrent) {
        // For example, a plain CallListener is wrapped so that when all parts end it gets one map
        // from each bundle's context to its result or ExecutionException.
        CompositeCallListener composite = listener instanceof CompositeCallListener
                ? (CompositeCallListener) listener : new AccumulatingCallListener(listener);
        return doAllFunctions(bundles, composite, invoker, maxConcurrent);
    }

    /**
     * AccumulatingCallListener is both a CallListener and a CompositeCallListener, so without this
     * overload a call with that type would be ambiguous between the other two.
     */
    public static TaskController doAllFunctions(Collection bundles, AccumulatingCallListener listener,
            Invoker invoker, int maxConcurrent) {
        return doAllFunctions(bundles, (CompositeCallListener) listener, invoker, maxConcurrent);
    }

    private static final class Run implements Cancellable {
        private final LinkedList mPending;
        private final List mRunning = new ArrayList();
        private final int mMaxConcurrent;
        private final BasicCompositeTaskController mController;
        private int mActive;
        private boolean mCancelled;

        Run(Collection bundles, CompositeCallListener listener, Invoker invoker, int maxConcurrent) {
            mPending = new LinkedList(bundles);
            // A limit of zero or below, say -1, becomes Integer.MAX_VALUE, so the first startNext
            // loop starts every bundle.
            mMaxConcurrent = maxConcurrent > 0 ? maxConcurrent : Integer.MAX_VALUE;
            mController = new BasicCompositeTaskController(this, listener, invoker);
        }

        TaskController start() {
            // With no bundles no partDone ever runs, so the task ends here.
            if (mPending.isEmpty()) {
                mController.finished();
            } else {
                startNext();
            }
            return mController;
        }

        private void startNext() {
            while (true) {
                final AsynchronousCallableBundle bundle;
                synchronized (this) {
                    // Stops when cancelled, when the queue is empty or when the limit is reached;
                    // partDone calls back in to fill a freed slot.
                    if (mCancelled || mPending.isEmpty() || mActive >= mMaxConcurrent) {
                        return;
                    }
                    bundle = (AsynchronousCallableBundle) mPending.removeFirst();
                    mActive++;
                }
                // The callable is called outside the lock, so a part ending on another thread
                // meanwhile can still take it in partDone.
                TaskController task = bundle.getAsynchronousCallable().call(new CallListener() {
                    public void handleSuccess(Object result) {
                        mController.addPartialSuccess(result, bundle.getContext());
                    }

                    public void handleException(Exception exception) {
                        mController.addPartialException(exception, bundle.getContext());
                    }

                    public void handleCancel() {
                        // A cancelled part is reported as a failure with a CancellationException;
                        // the other parts keep running.
                        mController.addPartialException(new CancellationException(), bundle.getContext());
                    }

                    public void handleFinally() {
                        partDone();
                    }
                });
                synchronized (this) {
                    mRunning.add(task);
                }
            }
        }

        private void partDone() {
            boolean allDone;
            synchronized (this) {
                mActive--;
                // For example, three bundles with a limit of two: A and B start; A ends, active 1
                // with C pending, so C starts; B ends; C ends, active 0 with none pending, so the
                // task is finished.
                allDone = mActive == 0 && mPending.isEmpty();
            }
            if (allDone) {
                mController.finished();
            } else {
                startNext();
            }
        }

        public void cancel() {
            List running;
            synchronized (this) {
                mCancelled = true;
                mPending.clear();
                running = new ArrayList(mRunning);
            }
            for (Iterator i = running.iterator(); i.hasNext();) {
                Cancellable task = (Cancellable) i.next();
                // A callable may return no controller; such a part cannot be cancelled from here.
                if (task != null) {
                    task.cancel();
                }
            }
        }
    }
}
