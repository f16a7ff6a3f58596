package com.syrobex.lib.desktoputilities.persistence;

import com.syrobex.lib.desktoputilities.persistence.exception.PersistenceException;

/**
 * Describes basic capabilities a persister.
 */
public interface Persister<T>
{
    /**
     * If the persister can persist items.
     * @return true if the persister can persist items, false otherwise.
     */
    boolean canPersist();

    /**
     * Adds the item, and returns the item added if successful.
     * @param item added to persist.
     * @return the item that was added.
     * @throws PersistenceException thrown if there is an error adding the item.
     */
    T addItem(T item) throws PersistenceException;

    /**
     * Updates the item, and returns the item updated if successful.
     * @param item to update.
     * @return the item that was updated.
     * @throws PersistenceException thrown if there is an error updating the item.
     */
    T updateItem(T item) throws PersistenceException;

    /**
     * Deletes the item, returns true if successful.
     * @param item deleted.
     * @return true if successfully deleted.
     * @throws PersistenceException thrown if there is an error deleting the item.
     */
    boolean deleteItem(T item) throws PersistenceException;

    /**
     * Read-only persister: canPersist is false and every write throws IllegalStateException, so
     * callers must check canPersist first.
     */
    @SuppressWarnings("rawtypes")
    Persister NULL_PERSISTER = new Persister<Object>() {

        public boolean canPersist()
        {
            return false;
        }

        public Object addItem(Object item) throws PersistenceException
        {
            throw createNotSupportedException();
        }

        public Object updateItem(Object item) throws PersistenceException
        {
            throw createNotSupportedException();
        }

        public boolean deleteItem(Object item) throws PersistenceException
        {
            throw createNotSupportedException();
        }

        private IllegalStateException createNotSupportedException()
        {
            return new IllegalStateException(
                    "This method requires the ability to persist items, this should have been checked before attempting this operation");
        }
    };
}
