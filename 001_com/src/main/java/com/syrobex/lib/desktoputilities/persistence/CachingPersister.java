package com.syrobex.lib.desktoputilities.persistence;

/**
 * Ensures that all persisted items are kept in synchronization with the repository.
 */
public interface CachingPersister<T> extends Persister<T>, Repository<T>
{
}
