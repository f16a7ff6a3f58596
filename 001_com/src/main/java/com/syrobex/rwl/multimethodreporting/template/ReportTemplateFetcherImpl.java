/*
 * Fetches report templates by refreshing a caching persister, which is also exposed so callers can
 * read the refreshed data.
 */
package com.syrobex.rwl.multimethodreporting.template;

import com.google.common.base.Preconditions;
import com.syrobex.lib.desktoputilities.persistence.CachingPersister;

public class ReportTemplateFetcherImpl implements ReportTemplateFetcher
{
    private final CachingPersister mCachingPersister;

    /**
     * A null persister fails at construction with NullPointerException, so the later calls need no
     * null check.
     */
    public ReportTemplateFetcherImpl(CachingPersister cachingPersister)
    {
        mCachingPersister = Preconditions.checkNotNull(cachingPersister);
    }

    public void fetchReportTemplates(String actingOrganizationCode)
    {
        mCachingPersister.refresh();
    }

    public CachingPersister getCachingPersister()
    {
        return mCachingPersister;
    }
}
