package com.syrobex.lib.desktoputilities.persistence.cache;

import java.util.Set;

/**
 * Holds a set of items, notifying CacheListeners of whole-set replacement, additions, updates and
 * deletions.
 */
public interface Cache {

    Set getValues();

    void setValues(Set values);

    void deleteItem(Object item);

    void addItem(Object item);

    void addCacheListener(final CacheListener cacheListener);

    void removeCacheListener(final CacheListener cacheListener);

    void destroy();

}
