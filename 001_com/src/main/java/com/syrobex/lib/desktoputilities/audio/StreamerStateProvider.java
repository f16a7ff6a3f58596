package com.syrobex.lib.desktoputilities.audio;

/**
 * Interface whose objects can provide a <tt>StreamerState</tt>.
 * 
 */
public interface StreamerStateProvider {

    /**
     * Runs the runnable against a provided StreamerState.
     */
    void invokeWithLock(StreamerStateRunnable runnable);
}
