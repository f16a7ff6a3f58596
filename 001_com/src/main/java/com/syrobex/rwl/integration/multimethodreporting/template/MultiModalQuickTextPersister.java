/*
 * Wraps a quick-text provider for writes: each operation converts the caller's
 * MultiMethodQuickText into a MultiModalQuickText, gets the current provider from the supplier,
 * casts it to ReportTemplateProvider3 and delegates. Add and update convert the provider's result
 * back before returning it. Delete returns the provider's boolean directly. The same supplier is
 * also passed to the fetcher superclass, so reads and writes reach the same provider.
 */
package com.syrobex.rwl.integration.multimethodreporting.template;

import com.google.common.base.Preconditions;
import com.google.common.base.Supplier;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickText;
import com.syrobex.datamodels.worklistcommon.mmr.MultiModalQuickText;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.multimethodreporting.lib.DuplicateQuickTextNameServiceException;
import com.syrobex.multimethodreporting.lib.InvalidQuickTextIdServiceException;
import com.syrobex.multimethodreporting.lib.InvalidQuickTextServiceException;
import com.syrobex.multimethodreporting.lib.TemporarilyUnavailableServiceException;
import com.syrobex.multimethodreporting.lib.UnknownAuthorServiceException;
import com.syrobex.multimethodreporting.lib.UnknownOwnerServiceException;
import com.syrobex.rwl.multimethodreporting.ReportDocumentPersisterFactory;
import com.syrobex.rwl.multimethodreporting.quicktext.QuickTextPersister;

public class MultiModalQuickTextPersister
		extends MultiModalQuickTextFetcher implements QuickTextPersister {

	/**
	 * Kept here so the write methods can call get() themselves. The provider is looked up on every
	 * call rather than once, and each supplied object must be a ReportTemplateProvider3 or the
	 * cast fails.
	 */
	private final Supplier mReportTemplateProvider;

	public MultiModalQuickTextPersister(Supplier reportTemplateProvider,
			ReportDocumentPersisterFactory.QuickTextSynchronizer quickTextSynchronizer) {
		super(reportTemplateProvider, quickTextSynchronizer);
		// A null supplier fails here with a NullPointerException, so no instance ever holds a null
		// provider source.
		mReportTemplateProvider = Preconditions.checkNotNull(reportTemplateProvider);
	}

	@Override
	public MultiMethodQuickText addPrivateQuickText(String authorId, MultiMethodQuickText privantQuickText)
			throws UnknownAuthorServiceException, DuplicateQuickTextNameServiceException,
			InvalidQuickTextServiceException, TemporarilyUnavailableServiceException, ServiceException {
		// Conversion happens before the provider is looked up, so a quick text that cannot be
		// converted never reaches the provider.
		MultiModalQuickText multiModalQuickText = QuickTextConversionUtils.convertFromMultiMethodQuickText(privantQuickText);
		ReportTemplateProvider3 provider = (ReportTemplateProvider3) mReportTemplateProvider.get();
		// The local variable is replaced by the provider's returned object, so the caller receives
		// what the provider stored, not its own input. Service exceptions pass through unchanged.
		multiModalQuickText = provider.addPrivateQuickText(authorId, multiModalQuickText);
		return QuickTextConversionUtils.convertFromMultiModalQuickText(multiModalQuickText);
	}

	@Override
	public MultiMethodQuickText updateQuickText(MultiMethodQuickText quickText)
			throws UnknownOwnerServiceException, DuplicateQuickTextNameServiceException,
			InvalidQuickTextServiceException, InvalidQuickTextIdServiceException,
			TemporarilyUnavailableServiceException, ServiceException {
		MultiModalQuickText multiModalQuickText = QuickTextConversionUtils.convertFromMultiMethodQuickText(quickText);
		// Same convert, delegate and convert-back path as the add operation, but with no author
		// id. Ownership and id errors come from the provider.
		multiModalQuickText = ((ReportTemplateProvider3) mReportTemplateProvider.get()).updateQuickText(multiModalQuickText);
		return QuickTextConversionUtils.convertFromMultiModalQuickText(multiModalQuickText);
	}

	@Override
	public boolean deleteQuickText(MultiMethodQuickText quickText)
			throws InvalidQuickTextServiceException, UnknownOwnerServiceException,
			TemporarilyUnavailableServiceException, ServiceException {
		MultiModalQuickText multiModalQuickText = QuickTextConversionUtils.convertFromMultiMethodQuickText(quickText);
		// Nothing is converted back. The provider's boolean is returned as is.
		return ((ReportTemplateProvider3) mReportTemplateProvider.get()).deleteQuickText(multiModalQuickText);
	}
}
