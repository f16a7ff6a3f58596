/*
 * Holds items in a HashMap keyed by an id taken from each item, by default the item itself, and
 * tells listeners what changed. Every map access in getValues, setValues, addItem and deleteItem
 * happens under the instance lock, while events are fired after the lock is released. Adding an
 * item whose id is already present replaces it and reports an update rather than an addition.
 */
package com.syrobex.lib.desktoputilities.persistence.cache;

import com.google.common.base.Function;
import com.google.common.base.Functions;
import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.syrobex.lib.logging.DebugUtilities;

import java.util.Map;
import java.util.Set;

public final class SynchronizedCache<T> implements Cache<T> {

    private final Map<Object, T> mCache;
    private final CacheListenerSupport<T> mCacheListenerSupport;

    /**
     * Maps an item to its key; with the identity default, items that are equal share one entry.
     */
    private final Function<? super T, ?> mIdExtractor;

    public SynchronizedCache() {
        this(Functions.identity());
    }

    private SynchronizedCache(final Function<? super T, ?> idExtractor) {
        mCache = Maps.newHashMap();
        mIdExtractor = idExtractor;
        mCacheListenerSupport = new CacheListenerSupport<T>();
    }

    public final synchronized Set<T> getValues() {
        return Sets.newHashSet(mCache.values());
    }

    public final void setValues(final Set<T> items) {
        Preconditions.checkArgument(!items.contains(null), "Cannot add a null item to a cache");

        // The id map is built before taking the lock, so the lock is held only for the swap; when
        // two items share an id, only the one iterated last is kept.
        Map<Object, T> idItemMap = Maps.newHashMap();
        for (T item : items) {
            idItemMap.put(mIdExtractor.apply(item), item);
        }
        synchronized (this) {
            printDebug("setting items: " + items);

            mCache.clear();
            mCache.putAll(idItemMap);
        }
        mCacheListenerSupport.fireContentReplaced();
    }

    public final void deleteItem(final T item) {
        Preconditions
                .checkArgument(item != null, "Cannot delete a null item from the cache");
        Object itemId = mIdExtractor.apply(item);
        T removedItem = null;
        synchronized (this) {
            removedItem = mCache.remove(itemId);
        }
        // Null items are never stored, so null here means no item had this id and no event fires.
        // Listeners get the stored instance, which may differ from the argument.
        if (removedItem != null) {
            mCacheListenerSupport.fireItemDeleted(removedItem);
            printDebug("deleted item: " + item);
        }
    }

    public final void addItem(final T item) {
        Preconditions.checkArgument(item != null, "Cannot add a null item to the cache");
        Object itemId = mIdExtractor.apply(item);
        T removedItem = null;
        synchronized (this) {
            // For example, with an extractor returning a name, adding A and then a different A2
            // with the same name stores A2 and fires itemUpdated(A, A2).
            removedItem = mCache.remove(itemId);
            mCache.put(itemId, item);
        }
        if (removedItem != null) {
            printDebug("updated item: " + item);
            mCacheListenerSupport.fireItemUpdated(removedItem, item);
        }
        else {
            printDebug("added item: " + item);
            mCacheListenerSupport.fireItemAdded(item);
        }
    }

    public synchronized void addCacheListener(final CacheListener<T> cacheListener) {
        mCacheListenerSupport.addCacheListener(cacheListener);
    }

    public void removeCacheListener(final CacheListener<T> cacheListener) {
        mCacheListenerSupport.removeCacheListener(cacheListener);
    }

    public void destroy() {
        mCache.clear();
        mCacheListenerSupport.destroy();
    }

    private static void printDebug(final String message) {
        DebugUtilities.printDebug(SynchronizedCache.class.getSimpleName() + ": " + message);
    }

    public static <T> SynchronizedCache<T> createCache(final Function<? super T, ?> idExtractor) {
        return new SynchronizedCache<T>(idExtractor);
    }

}
