/*
 * Implements every RepositoryListener method as a no-op, so subclasses override only the events
 * they handle.
 */
package com.syrobex.lib.desktoputilities.persistence;

public class RepositoryListenerAdapter<T> implements RepositoryListener<T>
{
    public void contentReplaced()
    {
    }

    public void contentUpdateException(Exception e)
    {
    }

    public void itemAdded(T item)
    {
    }

    public void itemDeleted(T item)
    {
    }

    public void itemUpdated(T item)
    {
    }

}
