/*
 * Loads an author's quick texts in two rounds and hands each result to the synchronizer.
 * fetchQuickTexts runs a task through CallableUtilities with the event-thread invoker, and the
 * task calls fetchQuickTextsFromPacs with the template provider's current value and a flag set to
 * false. On success the listener converts and synchronizes the texts, then starts a second round
 * with the flag set to true. The mHasFetchedQuickTextsFromMmodal field limits that second round to
 * once per fetcher instance.
 */
package com.syrobex.rwl.integration.multimethodreporting.template;

import com.google.common.base.Preconditions;
import com.google.common.base.Supplier;
import com.syrobex.rwl.multimethodreporting.ReportDocumentPersisterFactory.QuickTextSynchronizer;
import com.syrobex.rwl.multimethodreporting.quicktext.QuickTextFetcher;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Fetches the quick texts of an author from the PACS and synchronizes them, then fetches them once more, this time
 * from M*Modal.
 */
public class MultiModalQuickTextFetcher implements QuickTextFetcher {
    /**
     * Both limits are passed to fetchQuickTextsFromPacs as its retry count and its sleep time in
     * seconds.
     */
    private static final int FETCH_QUICK_TEXTS_RETRY_SLEEPTIME_IN_SECS = 45;
    private static final int FETCH_QUICK_TEXTS_RETRY_LIMIT = 8;

    final Supplier mTemplateProvider;
    final QuickTextSynchronizer mQuickTextSynchronizer;
    /**
     * This flag is never reset, so once it is set, later fetchQuickTexts calls on the same
     * instance run only the first round.
     */
    boolean mHasFetchedQuickTextsFromMmodal = false;

    public MultiModalQuickTextFetcher(final Supplier pTemplateProvider,
                                      final QuickTextSynchronizer pQuickTextSynchronizer) {
        // Null arguments fail here with NullPointerException rather than later inside a task.
        mTemplateProvider = Preconditions.checkNotNull(pTemplateProvider);
        mQuickTextSynchronizer = Preconditions.checkNotNull(pQuickTextSynchronizer);
    }

    @Override
    public void fetchQuickTexts(final String pAuthorId) {
        final Callable fetchQuickTextsTask = createTaskToFetchQuickTextsFromCache(pAuthorId);
        final CallListener fetchQuickTextsCallListener = createFetchQuickTextsCallListener(pAuthorId);
        CallableUtilities.execute(fetchQuickTextsTask,
                fetchQuickTextsCallListener,
                Invoker.EVENT_THREAD_INVOKER);
    }

    private Callable createTaskToFetchQuickTextsFromCache(final String pAuthorId) {
        return createTaskToFetchQuickTexts(pAuthorId, false);
    }

    /**
     * Used once the quick texts have been received from the PACS.
     */
    final Callable createTaskToFetchQuickTextsFromMmodal(final String pAuthorId) {
        return createTaskToFetchQuickTexts(pAuthorId, true);
    }

    private Callable createTaskToFetchQuickTexts(final String pAuthorId, final boolean pIsFetchedFromMmodal) {
        return new Callable<List>() {
            @Override
            public List call() throws Exception {
                // The supplier is read when the task runs, not when it is created. Its value must
                // be a ReportTemplateProvider3, or the cast fails inside the task.
                return MultiModalReportTemplateUtils.fetchQuickTextsFromPacs(
                        pAuthorId,
                        FETCH_QUICK_TEXTS_RETRY_LIMIT,
                        FETCH_QUICK_TEXTS_RETRY_SLEEPTIME_IN_SECS,
                        (ReportTemplateProvider3) mTemplateProvider.get(),
                        pIsFetchedFromMmodal);
            }

        };
    }

    final CallListener createFetchQuickTextsCallListener(final String pAuthorId) {
        return new CallListener<List>() {
            @Override
            public void handleSuccess(final List pQuickTexts) {
                DebugUtilities.printTrace("Received " + pQuickTexts.size() + " quick text(s) from the PACS.");
                // The second round's listener also synchronizes its result, then reaches
                // fetchQuickTextsFromMmodal again, where the set flag stops a third round.
                mQuickTextSynchronizer.synchronizeQuickTexts(
                        QuickTextConversionUtils.convertFromMultiModalQuickTexts(pQuickTexts));
                fetchQuickTextsFromMmodal(pAuthorId);
            }

            @Override
            public void handleException(final Exception pException) {
                // Failures are only logged, and no second round follows a failed first one.
                DebugUtilities.printException("There was a problem getting the quick texts from the PACS for the author "
                        + pAuthorId.toString() + ".", pException);
            }

            @Override
            public void handleCancel() {
            }

            @Override
            public void handleFinally() {
            }

            private void fetchQuickTextsFromMmodal(final String pAuthorId) {
                // The flag is set before the second task starts, so that task's listener already
                // sees it set.
                if (!mHasFetchedQuickTextsFromMmodal) {
                    mHasFetchedQuickTextsFromMmodal = true;
                    DebugUtilities.printTrace("Fetching the quick text(s) again, this time from M*Modal...");
                    CallableUtilities.execute(createTaskToFetchQuickTextsFromMmodal(pAuthorId),
                            createFetchQuickTextsCallListener(pAuthorId),
                            Invoker.EVENT_THREAD_INVOKER);
                }
            }
        };
    }
}
