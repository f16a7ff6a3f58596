package com.syrobex.lib.desktoputilities.audio;

import com.syrobex.tools.lib.concurrent.Invoker;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * A Dispatcher synchronously or asychronously invokes registered listeners through
 * the execution of {@link Dispatchable}.
 *
 */

public class Dispatcher {

    private final List mListeners;
    private final Invoker mInvoker;

    /**
     * Entry point.
     *
     * @param invoker the invoker which will be used to invoke listeners.
     */

    public Dispatcher(final Invoker invoker) {
        mInvoker = invoker;
        mListeners = new LinkedList();
    }

    /**
     * Dispatch a {@link Dispatchable} task to all the listeneres through a concurrent mechanism.
     *
     * @param dispatchable the dispatchable.
     */

    public void dispatch(final Dispatchable dispatchable) {
        // With no listeners, nothing is passed to the invoker at all.
        if (mListeners.isEmpty()) {
            return;
        }

        // The listeners are copied before handing off, so adding or removing listeners while a
        // dispatch runs does not affect the listeners already chosen for it.
        final List list = new ArrayList(mListeners);
        mInvoker.invoke(new Runnable() {
            public void run() {
                for (final Object listener : list) {
                    final Method method = getMethod(dispatchable, listener);
                    invokeMethod(dispatchable, method, listener);
                }

            }
        });
    }

    /**
     * The listener must declare a public method with the dispatchable's name whose single
     * parameter type is exactly the dispatchable's runtime class; a supertype parameter is not
     * matched and yields IllegalStateException.
     */
    final Method getMethod(final Dispatchable dispatchable, final Object listener) {
        try {
            return listener.getClass().getMethod(
                    dispatchable.getMethodName(), new Class[]{dispatchable.getClass()});
        } catch (final SecurityException e) {
            throw new IllegalStateException(e);
        } catch (final NoSuchMethodException e) {
            throw new IllegalStateException("method not found in listener.", e);
        }
    }

    final void invokeMethod(final Dispatchable dispatchable, final Method method, final Object listener) {
        try {
            method.setAccessible(true);
            // An exception thrown by the listener arrives wrapped and is rethrown as
            // IllegalStateException, so a failing listener stops the remaining listeners of the
            // same dispatch.
            method.invoke(listener, dispatchable);
        } catch (final IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (final InvocationTargetException e) {
            throw new IllegalStateException(e);
        }
    }
    /**
     * Adds a listeneres who can be dispatch the invoking of a {@link Dispatchable}.
     *
     * @param listener the listener.
     */

    public void addListener(final Object listener) {
        mListeners.add(listener);
    }
    /**
     * Removes listeneres who can be dispatch the invoking of a {@link Dispatchable}.
     *
     * @param listener the listener.
     */

    public void removeListener(final Object listener) {
        mListeners.remove(listener);
    }

    public void removeAllListeners() {
        mListeners.clear();
    }

}
