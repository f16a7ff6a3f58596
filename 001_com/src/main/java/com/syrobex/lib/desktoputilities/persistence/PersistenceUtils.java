/*
 * Static factories for CachingPersisterImpl. The sorted variant overrides getContent so that the
 * cached values are sorted with the given comparator on every call.
 */
package com.syrobex.lib.desktoputilities.persistence;

import DataStructures.CollectionUtilities;

import com.google.common.collect.Sets;
import com.syrobex.lib.desktoputilities.persistence.cache.Cache;

import java.util.Comparator;
import java.util.Set;

public class PersistenceUtils
{
    private PersistenceUtils()
    {
    }

    public static <T> CachingPersister<T> createSortedCachingPersister(Fetcher<T> fetcher, Persister<T> persister, Cache<T> cache,
            final Comparator<? super T> comparator)
    {
        return new CachingPersisterImpl<T>(fetcher, persister, cache) {
            @Override
            public Set<T> getContent()
            {
                // Sorting runs on each call, and the result is copied into a LinkedHashSet so
                // iteration keeps the sorted order. No sorted copy is stored between calls.
                return Sets.newLinkedHashSet(CollectionUtilities.sort(super.getContent(), comparator));
            }
        };
    }

    public static <T> CachingPersister<T> createCachingPersister(Fetcher<T> fetcher, Persister<T> persister, Cache<T> cache)
    {
        return new CachingPersisterImpl<T>(fetcher, persister, cache);
    }

}
