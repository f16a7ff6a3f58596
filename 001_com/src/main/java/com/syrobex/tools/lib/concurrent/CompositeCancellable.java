package com.syrobex.tools.lib.concurrent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Provides a way to gather a list of individual cancellable objects and be able to call cancel once to cancel all of
 * the individual tasks.
 *
 */
public class CompositeCancellable implements Cancellable {

    /**
     * This class does no synchronization, so adds and cancel are expected to happen on one thread.
     */
    private final List mCancellables = new ArrayList();

    private boolean mCanceled = false;

    /**
     * Add a cancellable to the list whose cancel method should be called when the paren CompositeCancellable is
     * cancelled.
     *
     * @param cancellable the cancellable to add to the list.
     */
    public void addCancellable(Cancellable cancellable) {
        // A late add would never be cancelled, so once cancel has run further adds are rejected.
        if (mCanceled) {
            throw new IllegalStateException("Cannot add a new cancellable after being canceled");
        }
        mCancellables.add(cancellable);
    }

    /**
     * @see Cancellable#cancel
     */
    public void cancel() {
        // The flag is set before the loop, so a cancel callback that tries to add a cancellable is
        // rejected.
        mCanceled = true;
        // Cancelling twice runs each element's cancel again.
        for (Iterator iter = mCancellables.iterator(); iter.hasNext(); ) {
            Cancellable cancellable = (Cancellable)iter.next();
            cancellable.cancel();
        }
    }
}
