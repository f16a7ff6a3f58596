/*
 * Keeps a list of cache listeners and broadcasts the four kinds of change event to them. Adding,
 * removing and clearing listeners are guarded by ensureEventDispatcherThread. Each fire method
 * instead wraps its loop in a Runnable handed to EventQueueUtilities.invokeNowOrLater and does no
 * thread check itself. Listeners are called in the order they were added.
 */
package com.syrobex.lib.desktoputilities.persistence.cache;

import GuiUtilities.Event.EventQueueUtilities;

import com.google.common.collect.Lists;

import java.util.List;

public class CacheListenerSupport<T> {

    /**
     * A List, so the same listener added twice is called twice, and one remove call drops only its
     * first copy.
     */
    final List<CacheListener<T>> mListeners = Lists.newArrayList();

    public void destroy() {
        EventQueueUtilities.ensureEventDispatcherThread();
        mListeners.clear();
    }

    public void addCacheListener(final CacheListener<T> cacheListener) {
        EventQueueUtilities.ensureEventDispatcherThread();
        mListeners.add(cacheListener);
    }

    public void removeCacheListener(final CacheListener<T> cacheListener) {
        EventQueueUtilities.ensureEventDispatcherThread();
        mListeners.remove(cacheListener);
    }

    public void fireItemAdded(final T item) {
        fireCallBackLater(new Runnable() {
            public void run() {
                // Iterating a copy lets a listener add or remove listeners inside its callback
                // without a ConcurrentModificationException; such changes take effect from the
                // next event.
                for (CacheListener<T> cacheListener : Lists.newArrayList(mListeners)) {
                    cacheListener.itemAdded(item);
                }
            }
        });
    }

    public void fireItemUpdated(final T existingItem, final T updatedItem) {
        fireCallBackLater(new Runnable() {
            public void run() {
                for (CacheListener<T> cacheListener : Lists.newArrayList(mListeners)) {
                    cacheListener.itemUpdated(existingItem, updatedItem);
                }
            }
        });
    }

    public void fireItemDeleted(final T item) {
        fireCallBackLater(new Runnable() {
            public void run() {
                for (CacheListener<T> cacheListener : Lists.newArrayList(mListeners)) {
                    cacheListener.itemDeleted(item);
                }
            }
        });
    }

    public void fireContentReplaced() {
        fireCallBackLater(new Runnable() {
            public void run() {
                for (CacheListener<T> cacheListener : Lists.newArrayList(mListeners)) {
                    cacheListener.contentReplaced();
                }
            }
        });
    }

    private void fireCallBackLater(final Runnable runnable) {
        EventQueueUtilities.invokeNowOrLater(runnable);
    }

}
