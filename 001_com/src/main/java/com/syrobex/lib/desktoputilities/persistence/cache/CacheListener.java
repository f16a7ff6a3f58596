/*
 * Callbacks for cache changes: the whole content replaced, or one item added, updated or deleted.
 */
package com.syrobex.lib.desktoputilities.persistence.cache;

public interface CacheListener<T> {

    /**
     * Raw no-op listener for callers that need a listener but want no events; using it as a
     * CacheListener<T> gives an unchecked conversion warning.
     */
    @SuppressWarnings("rawtypes")
    CacheListener NULL_CACHE_LISTENER = new CacheListener<Object>() {

        @Override
        public void contentReplaced() {
            // does nothing
        }

        @Override
        public void itemAdded(final Object item) {
            // does nothing
        }

        @Override
        public void itemUpdated(Object existingItem, Object updatedItem) {
            // does nothing
        }

        @Override
        public void itemDeleted(final Object item) {
            // does nothing
        }

    };

    void contentReplaced();

    void itemAdded(final T item);

    void itemUpdated(T existingItem, T updatedItem);

    void itemDeleted(final T item);

}
