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

    /**
     * Content comes back sorted by the comparator on every call; the cache itself keeps no sorted
     * order.
     */
    public static CachingPersister createSortedCachingPersister(Fetcher fetcher, Persister persister, Cache cache,
            final Comparator comparator)
    {
        return new CachingPersisterImpl(fetcher, persister, cache) {
            @Override
            @SuppressWarnings("unchecked")
            public Set getContent()
            {
                // The linked set keeps the sorted order for iteration.
                return Sets.newLinkedHashSet(CollectionUtilities.sort(super.getContent(), comparator));
            }
        };
    }

    public static CachingPersister createCachingPersister(Fetcher fetcher, Persister persister, Cache cache)
    {
        return new CachingPersisterImpl(fetcher, persister, cache);
    }

}
