package com.syrobex.lib.desktoputilities.persistence.cache;

public interface CacheListener {

    /**
     * Listener whose callbacks do nothing, for callers that need a non-null listener.
     */
    CacheListener NULL_CACHE_LISTENER = new CacheListener() {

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

    void itemAdded(final Object item);

    /**
     * existingItem is the item that was replaced; updatedItem is the one now stored under the same
     * id.
     */
    void itemUpdated(Object existingItem, Object updatedItem);

    void itemDeleted(final Object item);

}
