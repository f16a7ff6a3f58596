/*
 * Task body that loads the series in the controller's result set for its session, blocking until
 * done. Outcomes are reported through the controller's series callback, and call itself returns
 * null.
 */
package com.syrobex.viewer.dicomsearch;

import com.syrobex.viewer.mainframe.load.LoaderUtilities;

import java.util.concurrent.Callable;

class SeriesLoadCallable
        implements
            Callable
{
    final SeriesLoadAdapter adapter;

    SeriesLoadCallable(SeriesLoadAdapter adapter)
    {
        this.adapter = adapter;
    }

    public Object call() throws Exception
    {
        LoaderUtilities.loadAllBlocking(adapter.search.session, adapter.search.resultSet, -1.0,
                adapter.search.createSeriesCallback());
        return null;
    }
}
