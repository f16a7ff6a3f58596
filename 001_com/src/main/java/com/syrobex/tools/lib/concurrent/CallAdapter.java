package com.syrobex.tools.lib.concurrent;

import com.syrobex.lib.logging.DebugUtilities;

/**
 * Default implementation of the CallListener interface. Useful for
 * callbacks when only some of the arguments need to be implemented.
 * The default implementations of handleException is to dump stacktrace.
 */
public class CallAdapter<T> implements CallListener<T> {
    /**
     * Success, cancel and finally are no-ops here, so subclasses override only the callbacks they
     * need.
     */
    public void handleSuccess(T result) {
    }

    public void handleException(Exception exception) {
        // Only handleException does any work, logging the exception so failures are not silently
        // dropped when a subclass leaves it alone.
        DebugUtilities.printException("Unexpected exception", exception);
    }

    public void handleCancel() {
    }

    public void handleFinally() {
    }
}
