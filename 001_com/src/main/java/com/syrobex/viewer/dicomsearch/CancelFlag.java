/*
 * A one-way cancel flag: cancel sets it and nothing clears it. It is volatile, so a worker thread
 * sees a cancel made on another thread.
 */
package com.syrobex.viewer.dicomsearch;

import com.syrobex.tools.lib.concurrent.Cancellable;

class CancelFlag
        implements
            Cancellable
{
    private volatile boolean cancelled;

    public boolean isCancelled()
    {
        return cancelled;
    }

    public void cancel()
    {
        cancelled = true;
    }
}
