package com.syrobex.tools.lib.concurrent;

import com.syrobex.lib.logging.DebugUtilities;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Gathers the partial outcomes of a multi-part task into one map, from each key to its result or
 * to an ExecutionException wrapping what that part threw, and hands the map to the wrapped
 * listener's handleSuccess when the task ends. The wrapped listener never gets handleException.
 */
public class AccumulatingCallListener implements CompositeCallListener, CallListener {
    private final CallListener mListener;
    private final Map mResults = new LinkedHashMap();
    private boolean mCancelled;

    public AccumulatingCallListener(CallListener listener) {
        mListener = listener;
    }

    public synchronized void handlePartialSuccess(Object value, Object key) {
        mResults.put(key, value);
    }

    public synchronized void handlePartialException(Exception exception, Object key) {
        mResults.put(key, new ExecutionException(exception));
    }

    /**
     * A single call's result is kept as its own key.
     */
    public void handleSuccess(Object result) {
        handlePartialSuccess(result, result);
    }

    public void handleException(Exception exception) {
        handlePartialException(exception, exception);
    }

    public void handleCancel() {
        mCancelled = true;
        mListener.handleCancel();
    }

    public void handleFinally() {
        try {
            if (!mCancelled) {
                Map results;
                synchronized (this) {
                    results = new LinkedHashMap(mResults);
                }
                mListener.handleSuccess(results);
            }
        } finally {
            mListener.handleFinally();
        }
    }

    /**
     * Returns the successful results of the map, in its order, a part's list of results flattened
     * into the one list.
     */
    public static List extractResults(Map results) {
        List list = new ArrayList();
        for (Iterator i = results.values().iterator(); i.hasNext();) {
            Object value = i.next();
            if (value instanceof List) {
                list.addAll((List) value);
            } else if (!(value instanceof ExecutionException)) {
                list.add(value);
            }
        }
        return list;
    }

    /**
     * Returns the ExecutionExceptions of the map's failed parts; each one's cause is what the part
     * threw.
     */
    public static List<ExecutionException> extractExceptions(Map results) {
        List<ExecutionException> list = new ArrayList<ExecutionException>();
        for (Iterator i = results.values().iterator(); i.hasNext();) {
            Object value = i.next();
            if (value instanceof ExecutionException) {
                list.add((ExecutionException) value);
            }
        }
        return list;
    }

    /**
     * Returns a copy of the map without its failed parts.
     */
    public static Map filterOutErrors(Map results) {
        Map filtered = new LinkedHashMap();
        for (Iterator i = results.entrySet().iterator(); i.hasNext();) {
            Map.Entry entry = (Map.Entry) i.next();
            if (!(entry.getValue() instanceof ExecutionException)) {
                filtered.put(entry.getKey(), entry.getValue());
            }
        }
        return filtered;
    }

    /**
     * Logs each failed part, its key after the message.
     */
    public static void logErrors(String message, Map results) {
        for (Iterator i = results.entrySet().iterator(); i.hasNext();) {
            Map.Entry entry = (Map.Entry) i.next();
            if (entry.getValue() instanceof ExecutionException) {
                DebugUtilities.printException(message + entry.getKey(),
                        ((ExecutionException) entry.getValue()).getCause());
            }
        }
    }
}
