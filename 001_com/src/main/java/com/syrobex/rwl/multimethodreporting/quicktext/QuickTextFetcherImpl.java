/*
 * Fetches quick texts by refreshing a repository that is given at construction and checked for
 * null.
 */
package com.syrobex.rwl.multimethodreporting.quicktext;

import com.google.common.base.Preconditions;
import com.syrobex.lib.desktoputilities.persistence.Repository;

public class QuickTextFetcherImpl implements QuickTextFetcher {

   private final Repository mQuickTextRepository;

    public QuickTextFetcherImpl(Repository quickTextRepository) {
         mQuickTextRepository = Preconditions.checkNotNull(quickTextRepository);
    }

    @Override
    public void fetchQuickTexts(String requestId) {
            // Each call refreshes the whole repository and returns nothing.
            mQuickTextRepository.refresh();
     }
}
