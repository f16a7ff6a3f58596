package com.syrobex.lib.desktoputilities.persistence;

/**
 * No-op implementations, so subclasses override only the events they need.
 */
public class RepositoryListenerAdapter implements RepositoryListener
{
    public void contentReplaced()
    {
    }

    public void contentUpdateException(Exception e)
    {
    }

    public void itemAdded(Object item)
    {
    }

    public void itemDeleted(Object item)
    {
    }

    public void itemUpdated(Object item)
    {
    }

}
