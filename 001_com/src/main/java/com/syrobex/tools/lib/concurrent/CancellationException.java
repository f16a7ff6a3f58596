package com.syrobex.tools.lib.concurrent;

/**
 * Thrown when a task is cancelled before it produced its result.
 */
public class CancellationException extends RuntimeException {

    public CancellationException() {
    }

    public CancellationException(String message) {
        super(message);
    }
}
