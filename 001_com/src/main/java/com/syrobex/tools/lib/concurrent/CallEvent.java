package com.syrobex.tools.lib.concurrent;

/**
 * The outcome of a call as a single event: success with its result, or error with its exception
 * (a cancel is an error with a CancellationException).
 */
public class CallEvent {
    public static final int SUCCESS = 0;
    public static final int ERROR = 1;

    public final int eventType;
    public final Object result;
    public final Exception exception;

    public CallEvent(int eventType, Object result, Exception exception) {
        this.eventType = eventType;
        this.result = result;
        this.exception = exception;
    }
}
