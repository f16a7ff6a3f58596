package com.syrobex.lib.desktoputilities.persistence;

/**
 * RepositoryListener notifies when items in the repository have changed.
 */
public interface RepositoryListener<T>
{
    /**
     * Indicates that all the contents of the list have been replaced.
     */
    void contentReplaced();

    /**
     * Indicates that an exception occurred when updating the list.
     * @param e that occurred when updating the list.
     */
    void contentUpdateException(Exception e);

    /**
     * Notifies that an item has been added to the list.
     * @param item added to the list.
     */
    void itemAdded(T item);

    /**
     * Notifies that an item has been deleted from the list.
     * @param item deleted from the list.
     */
    void itemDeleted(T item);

    /**
     * Notifies that an item has been changed in the list.
     * @param item changed in the list.
     */
    void itemUpdated(T item);
}
