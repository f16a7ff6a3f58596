package com.syrobex.rwl.integration.multimethodreporting;

import com.syrobex.tools.lib.concurrent.CancellableCallable;

import javax.swing.SwingUtilities;

/**
 * Runs callSpi and returns the result on the GUI thread, unless the callable
 * has been cancelled.
 */
public abstract class CurrentDictationCallable implements CancellableCallable {

    final WorkflowCallableSerializer mManager;
    private volatile boolean mCancelled = false;

    public CurrentDictationCallable(final WorkflowCallableSerializer manager) {
        mManager = manager;
    }

    @Override
    public final Object call() throws Exception {
        // A cancel before the GUI thread is reached skips callSpi entirely and yields null; a
        // cancel after this check does not stop it.
        if (mCancelled) {
            return null;
        }
        // Single-element arrays let the lambda hand back its result and exception, since captured
        // locals must be effectively final.
        final Object[] result = new Object[1];
        final Exception[] exception = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                result[0] = callSpi();
            } catch (Exception e) {
                exception[0] = e;
            }
            // Runs whether callSpi succeeded or threw, so the serializer's list is cleaned on
            // every completed call.
            mManager.cleanCurrentDictationCallableList();
        });
        if (exception[0] != null) {
            // Rethrown on the calling thread so the caller sees callSpi's failure rather than a
            // wrapped invokeAndWait error.
            throw exception[0];
        }
        return result[0];
    }

    /**
     * This method will be called on the GUI thread.
     *
     * @throws Exception If there is a serious error.
     */
    protected abstract Object callSpi() throws Exception;

    /**
     * Marks this callable as cancelled, so that a later call does nothing.
     */
    @Override
    public void cancel() {
        mCancelled = true;
    }
}
