/*
 * For each partial success of a composite call, starts a new series search in the same session for
 * that partial result. The new search uses CompositeCallListener.NULL_LISTENER.
 */
package com.syrobex.viewer.dicomsearch;

import com.syrobex.tools.lib.concurrent.CompositeCallAdapter;
import com.syrobex.tools.lib.concurrent.CompositeCallListener;

import java.util.List;

class PartialLoadAdapter
        extends CompositeCallAdapter
{
    final SeriesSearchController search;

    PartialLoadAdapter(SeriesSearchController search)
    {
        this.search = search;
    }

    @Override
    public void handlePartialSuccess(Object description, Object result)
    {
        // The cast fails unless the partial result is a List.
        List results = (List) result;
        SeriesSearchController.startSearch(search.session, results, CompositeCallListener.NULL_LISTENER);
    }
}
