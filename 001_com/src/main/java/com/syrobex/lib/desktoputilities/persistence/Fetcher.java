package com.syrobex.lib.desktoputilities.persistence;

/**
 * Describes basic capabilities of a fetcher.
 */
public interface Fetcher<T>
{
    /**
     * Starts a fetch; results are reported to the listener set below.
     */
    void fetchItems();

    void setFetcherListener(FetcherListener<T> listener);
}
