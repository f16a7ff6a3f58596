package com.syrobex.rwl.multimethodreporting;

import com.syrobex.rwl.integration.multimethodreporting.external.communication.IvCommunicator;

/**
 * Both fields start null. init must run before fetchTemplates, or the communicator call throws
 * NullPointerException.
 */
public class MultiMethodTemplateRepository extends AbstractTemplateRepository {
	private IvCommunicator mIvCommunicator = null;
	private String mAuthorId = null;

	/**
	 * This method needs to be called before anything else in the class is called.
	 * @param ivCommunicator Services for communication with IV
	 * @param authorId The author whose report templates are fetched
	 */
	public synchronized void init(final IvCommunicator ivCommunicator, final String authorId) {
		mIvCommunicator = ivCommunicator;
		mAuthorId = authorId;
	}

	@Override
	protected void fetchTemplates() {
		// Fetches templates for the author set in init; a null author is passed through unchanged.
		mIvCommunicator.fetchReportTemplates(mAuthorId);
	}
}
