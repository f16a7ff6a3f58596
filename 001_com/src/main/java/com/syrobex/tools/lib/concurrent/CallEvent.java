package com.syrobex.tools.lib.concurrent;

/**
 * One callback of a CallListener as a single event: its type, and the result or the exception it
 * carries.
 */
public class CallEvent {
    public static final int SUCCESS = 0;
    public static final int ERROR = 1;
    public static final int CANCEL = 2;
    public static final int FINALLY = 3;

    public final int eventType;
    public final Object result;
    public final Exception exception;

    public CallEvent(int eventType, Object result, Exception exception) {
        this.eventType = eventType;
        this.result = result;
        this.exception = exception;
    }
}
