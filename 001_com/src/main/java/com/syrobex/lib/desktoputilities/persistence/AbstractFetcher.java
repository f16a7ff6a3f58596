/*
 * Wraps the subclass's doFetchItems in a Callable and runs it through CallableUtilities with the
 * event-thread invoker. A successful list goes through setItems to the single FetcherListener, and
 * an exception goes to the subclass's handleException.
 */
package com.syrobex.lib.desktoputilities.persistence;

import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;

import java.util.List;
import java.util.concurrent.Callable;

public abstract class AbstractFetcher<T> implements Fetcher<T>
{
    private FetcherListener<T> mListener;

    public AbstractFetcher()
    {
    }

    /**
     * This method is final, so every fetch follows the same callback path and subclasses change
     * only what is fetched and how failures are handled.
     */
    public final void fetchItems()
    {
        Callable<List<T>> fetchCallable = new Callable<List<T>>() {

            public List<T> call()
            {
                return doFetchItems();
            }
        };
        CallAdapter<List<T>> fetchCallback = new CallAdapter<List<T>>() {

            @Override
            public void handleSuccess(List<T> items)
            {
                setItems(items);
            }

            @Override
            public void handleException(Exception e)
            {
                AbstractFetcher.this.handleException(e);
            }
        };
        CallableUtilities.execute(fetchCallable, fetchCallback, Invoker.EVENT_THREAD_INVOKER);
    }

    /**
     * Only one listener is kept: a later call replaces the earlier one, and passing null stops
     * delivery.
     */
    public void setFetcherListener(FetcherListener<T> listener)
    {
        mListener = listener;
    }

    protected abstract List<T> doFetchItems();

    protected abstract void handleException(Exception e);

    /**
     * When no listener is set, the fetched items are dropped without notice.
     */
    final void setItems(List<T> items)
    {
        if (mListener != null) {
            mListener.itemsFetched(items);
        }
    }

}
