package com.syrobex.lib.desktoputilities.persistence;

import GuiUtilities.Event.EventQueueUtilities;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.syrobex.lib.desktoputilities.persistence.cache.Cache;
import com.syrobex.lib.desktoputilities.persistence.cache.CacheListener;
import com.syrobex.lib.desktoputilities.persistence.exception.PersistenceException;
import com.syrobex.lib.logging.DebugUtilities;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Writes go through the persister first and then into the cache; repository listeners hear about
 * changes only through cache events.
 */
class CachingPersisterImpl implements CachingPersister
{
    private final List mRepositoryListeners;

    private final Fetcher mFetcher;
    private final Persister mPersister;
    /**
     * Left package-visible so code in this package, including subclasses, can reach the cache
     * directly.
     */
    final Cache mCache;

    /**
     * Becomes true only once the cache reports a full content replacement, never on single item
     * changes.
     */
    final AtomicBoolean mHasFetchedItems;

    CachingPersisterImpl(Fetcher fetcher, Persister persister, Cache cache)
    {
        mFetcher = Preconditions.checkNotNull(fetcher, "You need to pass a non null fetcher.");
        mPersister = Preconditions.checkNotNull(persister, "You need to pass a non null persister.");
        mCache = Preconditions.checkNotNull(cache, "You need to pass a non null cache.");
        mRepositoryListeners = new ArrayList();
        mHasFetchedItems = new AtomicBoolean();

        // Wiring the fetcher to the cache and the cache to the listeners here means a refresh ends
        // in a contentReplaced event.
        mFetcher.setFetcherListener(createFetcherListener());
        mCache.addCacheListener(createCacheListener());
    }

    public void addRepositoryListener(RepositoryListener listener)
    {
        EventQueueUtilities.ensureEventDispatcherThread();
        mRepositoryListeners.add(listener);
    }

    public void removeRepositoryListener(RepositoryListener listener)
    {
        // Unlike adding, removing does not check the thread.
        mRepositoryListeners.remove(listener);
    }

    public void refresh()
    {
        // We don't check that we have the event dispatcher thread because we just
        // fetch asynchronously. The caching persister will ensure that event thread is called.
        mFetcher.fetchItems();
    }

    public boolean hasFetchedContent()
    {
        return mHasFetchedItems.get();
    }

    public Object addItem(Object item) throws PersistenceException
    {
        DebugUtilities.printTrace("persisting private item: " + item);
        // If the persister throws, the cache is left untouched, so the cache only ever holds items
        // that were persisted.
        Object persistedItem = mPersister.addItem(item);
        mCache.addItem(persistedItem);
        return persistedItem;
    }

    public Object updateItem(Object item) throws PersistenceException
    {
        DebugUtilities.printTrace("updating the following item: " + item);
        Object persistedItem = mPersister.updateItem(item);
        // The updated item goes through the cache's addItem, which reports an add or an update
        // according to the cache.
        mCache.addItem(persistedItem);
        return persistedItem;
    }

    public boolean deleteItem(Object item) throws PersistenceException
    {
        DebugUtilities.printTrace("attempting to delete item: " + item);
        boolean deletedItem = mPersister.deleteItem(item);
        // The cache entry is dropped even when the persister returns false.
        mCache.deleteItem(item);
        return deletedItem;
    }

    @SuppressWarnings("unchecked")
    public Set getContent()
    {
        // Returns a fresh copy, so callers may change it without touching the cache.
        return Sets.newLinkedHashSet(mCache.getValues());
    }

    public boolean canPersist()
    {
        return mPersister.canPersist();
    }

    final void fireItemAdded(final Object item)
    {
        sendRepositoryEvent(new RepositoryEvent() {
            public void send(RepositoryListener listener)
            {
                listener.itemAdded(item);
            }
        });
    }

    final void fireItemDeleted(final Object item)
    {
        sendRepositoryEvent(new RepositoryEvent() {
            public void send(RepositoryListener listener)
            {
                listener.itemDeleted(item);
            }
        });
    }

    final void fireItemUpdated(final Object item)
    {
        sendRepositoryEvent(new RepositoryEvent() {
            public void send(RepositoryListener listener)
            {
                listener.itemUpdated(item);
            }
        });
    }

    final void fireListReplaced()
    {
        sendRepositoryEvent(new RepositoryEvent() {
            public void send(RepositoryListener listener)
            {
                listener.contentReplaced();
            }
        });
    }

    /**
     * Must run on the event thread. Iterating a copy lets a listener add or remove listeners
     * during dispatch.
     */
    private void sendRepositoryEvent(RepositoryEvent event)
    {
        EventQueueUtilities.ensureEventDispatcherThread();
        for (Object listener : Lists.newArrayList(mRepositoryListeners)) {
            event.send((RepositoryListener)listener);
        }
    }

    @SuppressWarnings("unchecked")
    private FetcherListener createFetcherListener()
    {
        return new FetcherListener() {
            public void itemsFetched(List items)
            {
                // The fetched list becomes an ordered set, so duplicates collapse and first-seen
                // order is kept.
                mCache.setValues(Sets.newLinkedHashSet(items));
            }

        };
    }

    private CacheListener createCacheListener()
    {
        return new CacheListener() {

            public void contentReplaced()
            {
                mHasFetchedItems.set(true);
                fireListReplaced();
            }

            public void itemAdded(Object newItem)
            {
                fireItemAdded(newItem);
            }

            // Listeners receive only the new item; the original one is not passed on.
            public void itemUpdated(Object originalItem, Object newItem)
            {
                fireItemUpdated(newItem);
            }

            public void itemDeleted(Object item)
            {
                fireItemDeleted(item);
            }
        };
    }

    interface RepositoryEvent
    {
        void send(RepositoryListener listener);
    }

}
