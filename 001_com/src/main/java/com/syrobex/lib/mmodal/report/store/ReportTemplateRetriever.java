/*
 * Contract for fetching templates for a raw collection of dictionary names from a document model
 * repository for an owner, plus a shutdown that waits up to a grace period in milliseconds.
 */
package com.syrobex.lib.mmodal.report.store;

import com.syrobex.datamodels.worklistcommon.mmr.Owner;
import com.mmodal.cds.service.context.DocumentModelRepository;

import java.util.Collection;

public interface ReportTemplateRetriever {
    Collection retrieveTemplates(final Collection dictionaryNames,
        final DocumentModelRepository repository, final Owner owner) throws MultiModalDocumentProviderException;

    void shutdown(final int gracePeriodInMilliseconds) throws InterruptedException;
}
