/*
 * Fetches report templates for an author through a Callable and passes the result to a listener,
 * using the event-thread invoker. The task calls the shared PACS fetch with a fixed retry budget.
 * On success the listener collapses the templates to one per worktype and gives an immutable copy
 * to the synchronizer. On failure it only logs.
 */
package com.syrobex.rwl.integration.multimethodreporting.template;

import com.google.common.base.Preconditions;
import com.google.common.base.Supplier;
import com.google.common.collect.ImmutableList;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.rwl.multimethodreporting.ReportDocumentPersisterFactory.ReportTemplateSynchronizer;
import com.syrobex.rwl.multimethodreporting.template.ReportTemplateFetcher;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;

import java.util.List;
import java.util.concurrent.Callable;

public class MultiModalReportTemplateFetcher implements ReportTemplateFetcher {

	/**
	 * Sleep between attempts while the document store is not initialized.
	 */
	private static final int FETCH_REPORT_TEMPLATES_RETRY_SLEEPTIME_IN_SECS = 45;
	/**
	 * With 8 attempts and 45 s sleeps, a store that never initializes blocks the task for 8 × 45 =
	 * 360 s before a ServiceException.
	 */
	private static final int FETCH_REPORT_TEMPLATES_RETRY_LIMIT = 8;
	final Supplier mTemplateProvider;
	final ReportTemplateSynchronizer mTemplateSynchronizer;

	public MultiModalReportTemplateFetcher(Supplier templateProvider,
			ReportTemplateSynchronizer templateSynchronizer) {
		mTemplateProvider = Preconditions.checkNotNull(templateProvider);
		mTemplateSynchronizer = Preconditions.checkNotNull(templateSynchronizer);
	}

	@Override
	public void fetchReportTemplates(final String authorId) {
		// The outcome is reported only through the listener.
		CallableUtilities.execute(createTaskToFetchReportTemplates(authorId),
				createFetchReportTemplatesCallListener(authorId), Invoker.EVENT_THREAD_INVOKER);
	}

	private Callable createTaskToFetchReportTemplates(final String authorId) {
		return new Callable<List>() {
			@Override
			public List call() throws ServiceException {
				// The provider is resolved when the task runs. Only the not-initialized case is
				// retried; any other ServiceException goes straight to handleException.
				return MultiModalReportTemplateUtils.fetchReportTemplatesFromPacs(authorId, FETCH_REPORT_TEMPLATES_RETRY_LIMIT,
						FETCH_REPORT_TEMPLATES_RETRY_SLEEPTIME_IN_SECS, (ReportTemplateProvider3) mTemplateProvider.get());
			}
		};
	}

	private CallListener createFetchReportTemplatesCallListener(final String authorId) {
		return new CallAdapter<List>() {
			@Override
			public void handleSuccess(List result) {
				// For example, a public and a private template of worktype CT become one entry
				// with the private content and display name.
				List templates =
						MultiModalReportTemplateUtils.filterOverriddenTemplates(result);
				// Synchronizers receive an immutable copy.
				mTemplateSynchronizer.synchronizeTemplates(ImmutableList.copyOf(templates));
			}

			@Override
			public void handleException(Exception e) {
				DebugUtilities.printException("There was a problem getting the report templates from the PACS for the author "
					+ authorId.toString() + ".", e);
			}
		};
	}
}
