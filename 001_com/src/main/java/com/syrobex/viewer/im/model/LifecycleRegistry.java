/*
 * Keeps an ordered list of LifecycleListener objects and broadcasts start, stop or dispose to each
 * one in registration order.
 */
package com.syrobex.viewer.im.model;

import com.google.common.collect.Lists;

import java.util.List;

public class LifecycleRegistry {

    private final List listeners = Lists.newArrayList();

    public void addListener(final LifecycleListener listener) {
        listeners.add(listener);
    }

    public void removeListener(final LifecycleListener listener) {
        listeners.remove(listener);
    }

    public void startAll() {
        // Each broadcast walks a copy of the list, so listeners may register or unregister during
        // a callback without disturbing the loop.
        for (final Object listener : Lists.newArrayList(listeners)) {
            ((LifecycleListener) listener).onStart();
        }
    }

    public void stopAll() {
        for (final Object listener : Lists.newArrayList(listeners)) {
            ((LifecycleListener) listener).onStop();
        }
    }

    public void disposeAll() {
        for (final Object listener : Lists.newArrayList(listeners)) {
            ((LifecycleListener) listener).onDispose();
        }
        // After disposal every listener is dropped, so later broadcasts reach nothing until new
        // listeners are added.
        listeners.clear();
    }
}
