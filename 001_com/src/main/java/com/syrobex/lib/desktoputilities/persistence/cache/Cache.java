/*
 * Declares a set-valued store whose contents can be replaced wholesale or changed item by item,
 * with listeners told of each change.
 */
package com.syrobex.lib.desktoputilities.persistence.cache;

import java.util.Set;

public interface Cache<T> {

    Set<T> getValues();

    void setValues(Set<T> values);

    void deleteItem(T item);

    void addItem(T item);

    void addCacheListener(final CacheListener<T> cacheListener);

    void removeCacheListener(final CacheListener<T> cacheListener);

    void destroy();

}
