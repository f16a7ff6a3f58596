/*
 * Connects quick-text loading to the communicator asynchronously: fetchItems only sends a request
 * for the author's quick texts, and the answer arrives later through setQuickTexts, which passes
 * it to the registered listener. Results that arrive before a listener is set are dropped, not
 * buffered.
 */
package com.syrobex.rwl.multimethodreporting;

import com.syrobex.lib.desktoputilities.persistence.Fetcher;
import com.syrobex.lib.desktoputilities.persistence.FetcherListener;
import com.syrobex.rwl.integration.multimethodreporting.external.communication.IvCommunicator;

import java.util.List;

public class MultiMethodQuickTextFetcher implements Fetcher {

    private final IvCommunicator mIvCommunicator;
    private final String mAuthorId;
    private FetcherListener mListener;

    public MultiMethodQuickTextFetcher(final IvCommunicator ivCommunicator, final String authorId) {
        mIvCommunicator = ivCommunicator;
        mAuthorId = authorId;
    }

    @Override
    public void fetchItems() {
        mIvCommunicator.fetchQuickTexts(mAuthorId);
    }

    @Override
    public void setFetcherListener(final FetcherListener listener) {
        mListener = listener;
    }

    public void setQuickTexts(final List quickTexts) {
        if (mListener != null) {
            mListener.itemsFetched(quickTexts);
        }
    }
}
