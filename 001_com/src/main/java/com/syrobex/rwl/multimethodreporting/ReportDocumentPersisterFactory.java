package com.syrobex.rwl.multimethodreporting;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickText;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.multimethodreporting.quicktext.QuickTextPersister;
import com.syrobex.rwl.multimethodreporting.template.ReportTemplateFetcher;

/**
 * Provides persisters for report templates and quick texts.
 */
public interface ReportDocumentPersisterFactory {
	/**
	 * Creates a report template fetcher.
	 * @param worklistDataService the dataService used for reading and persisting data
	 * @param synchronizer the interface used to sync the report templates
	 * @return the report template fetcher
	 */
	ReportTemplateFetcher createTemplateFetcher(WorklistDataService worklistDataService, ReportTemplateSynchronizer synchronizer);

	/**
	 * Creates a quick text persister.
	 * @param worklistDataService the dataService used for reading and persisting data
	 * @param synchronizer the interface used to sync the quick texts
	 * @return the quick text persister
	 */
	QuickTextPersister createQuickTextPersister(WorklistDataService worklistDataService, QuickTextSynchronizer synchronizer);

	/**
	 * Receives an ImmutableList, so the descriptors cannot be changed and the list holds no null
	 * element. It is passed to createTemplateFetcher.
	 */
	public interface ReportTemplateSynchronizer {
		void synchronizeTemplates(ImmutableList<MultiMethodTemplateDescriptor> templateDescriptors);
	}

	/**
	 * Same contract as the template synchronizer, for quick texts; it is passed to
	 * createQuickTextPersister.
	 */
	public interface QuickTextSynchronizer {
		void synchronizeQuickTexts(ImmutableList<MultiMethodQuickText> quickTexts);
	}
}
