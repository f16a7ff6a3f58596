/*
 * Joins a Fetcher, a Persister and a Cache into one repository. Fetched lists replace the cache
 * wholesale, and writes go to the persister first and then to the cache. The constructor registers
 * listeners on the fetcher and the cache, so data flows from fetcher to cache, then through the
 * cache listener and the fire methods to the repository listeners. Adding listeners and sending
 * events both require the event dispatch thread.
 */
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

class CachingPersisterImpl<T> implements CachingPersister<T>
{
    private final List<RepositoryListener<T>> mRepositoryListeners;

    private final Fetcher<T> mFetcher;
    private final Persister<T> mPersister;
    final Cache<T> mCache;

    /**
     * Becomes true on the first cache content replacement and is never reset.
     */
    final AtomicBoolean mHasFetchedItems;

    CachingPersisterImpl(Fetcher<T> fetcher, Persister<T> persister, Cache<T> cache)
    {
        mFetcher = Preconditions.checkNotNull(fetcher, "You need to pass a non null fetcher.");
        mPersister = Preconditions.checkNotNull(persister, "You need to pass a non null persister.");
        mCache = Preconditions.checkNotNull(cache, "You need to pass a non null cache.");
        mRepositoryListeners = new ArrayList<RepositoryListener<T>>();
        mHasFetchedItems = new AtomicBoolean();

        // If the fetcher keeps a single listener, as AbstractFetcher does, this registration
        // replaces any listener set on it earlier.
        mFetcher.setFetcherListener(createFetcherListener());
        mCache.addCacheListener(createCacheListener());
    }

    public void addRepositoryListener(RepositoryListener<T> listener)
    {
        EventQueueUtilities.ensureEventDispatcherThread();
        mRepositoryListeners.add(listener);
    }

    public void removeRepositoryListener(RepositoryListener<T> listener)
    {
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

    public T addItem(T item) throws PersistenceException
    {
        DebugUtilities.printTrace("persisting private item: " + item);
        // The cache receives the persister's returned item, not the argument, so values assigned
        // on save are what listeners see. If the persister throws, the cache is left untouched.
        T persistedItem = mPersister.addItem(item);
        mCache.addItem(persistedItem);
        return persistedItem;
    }

    public T updateItem(T item) throws PersistenceException
    {
        DebugUtilities.printTrace("updating the following item: " + item);
        T persistedItem = mPersister.updateItem(item);
        // Updates also go into the cache through addItem, using the persisted item.
        mCache.addItem(persistedItem);
        return persistedItem;
    }

    public boolean deleteItem(T item) throws PersistenceException
    {
        DebugUtilities.printTrace("attempting to delete item: " + item);
        boolean deletedItem = mPersister.deleteItem(item);
        // The cache entry is removed even when the persister returns false; only an exception
        // skips this step.
        mCache.deleteItem(item);
        return deletedItem;
    }

    public Set<T> getContent()
    {
        // Returns a new set, so callers can change it without touching the cache's own values.
        return Sets.newLinkedHashSet(mCache.getValues());
    }

    public boolean canPersist()
    {
        return mPersister.canPersist();
    }

    final void fireItemAdded(final T item)
    {
        sendRepositoryEvent(new RepositoryEvent<T>() {
            public void send(RepositoryListener<T> listener)
            {
                listener.itemAdded(item);
            }
        });
    }

    final void fireItemDeleted(final T item)
    {
        sendRepositoryEvent(new RepositoryEvent<T>() {
            public void send(RepositoryListener<T> listener)
            {
                listener.itemDeleted(item);
            }
        });
    }

    final void fireItemUpdated(final T item)
    {
        sendRepositoryEvent(new RepositoryEvent<T>() {
            public void send(RepositoryListener<T> listener)
            {
                listener.itemUpdated(item);
            }
        });
    }

    final void fireListReplaced()
    {
        sendRepositoryEvent(new RepositoryEvent<T>() {
            public void send(RepositoryListener<T> listener)
            {
                listener.contentReplaced();
            }
        });
    }

    private void sendRepositoryEvent(RepositoryEvent<T> event)
    {
        EventQueueUtilities.ensureEventDispatcherThread();
        // Iterates over a copy, so a listener can add or remove listeners during delivery without
        // a ConcurrentModificationException.
        for (RepositoryListener<T> listener : Lists.newArrayList(mRepositoryListeners)) {
            event.send(listener);
        }
    }

    private FetcherListener<T> createFetcherListener()
    {
        return new FetcherListener<T>() {
            public void itemsFetched(List<T> items)
            {
                // Duplicates in the fetched list collapse into one entry while first-seen order is
                // kept.
                mCache.setValues(Sets.newLinkedHashSet(items));
            }

        };
    }

    private CacheListener<T> createCacheListener()
    {
        return new CacheListener<T>() {

            public void contentReplaced()
            {
                // The flag is set before listeners are notified, so a listener that calls
                // hasFetchedContent during contentReplaced sees true.
                mHasFetchedItems.set(true);
                fireListReplaced();
            }

            public void itemAdded(T newItem)
            {
                fireItemAdded(newItem);
            }

            public void itemUpdated(T originalItem, T newItem)
            {
                // Only the new item is forwarded; repository listeners never receive the original.
                fireItemUpdated(newItem);
            }

            public void itemDeleted(T item)
            {
                fireItemDeleted(item);
            }
        };
    }

    /**
     * Wraps the choice of listener method, so all four fire methods share one thread-checked
     * dispatch loop.
     */
    interface RepositoryEvent<T>
    {
        void send(RepositoryListener<T> listener);
    }

}
