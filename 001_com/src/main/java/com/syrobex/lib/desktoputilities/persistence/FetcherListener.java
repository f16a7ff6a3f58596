/*
 * Receives each fetched item list; CachingPersisterImpl uses it to replace its cache contents.
 */
package com.syrobex.lib.desktoputilities.persistence;

import java.util.List;

public interface FetcherListener<T>
{
    void itemsFetched(List<T> items);
}
