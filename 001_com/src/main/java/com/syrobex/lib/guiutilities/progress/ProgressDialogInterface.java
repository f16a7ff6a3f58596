/*
 * Contract for a progress meter that runs one Callable, shows status, and exposes its result,
 * exception or cancellation.
 */
package com.syrobex.lib.guiutilities.progress;

import java.util.concurrent.Callable;

public interface ProgressDialogInterface extends ProgressMeter {
    void show();

    void setCallable(Callable callable);

    boolean isCancelled();

    Object getResult();

    Throwable getThrowable();

    void setStatus(String status);

    void setIndeterminateProgress(boolean flag);

    void cancel();
}
