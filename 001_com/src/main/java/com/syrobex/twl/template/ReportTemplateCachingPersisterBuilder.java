/*
 * Builds, for one user id, a caching persister for report templates that reads through
 * ReportTemplateFetcher, writes through ReportTemplatePersister and holds results in a
 * ReportTemplateCache. All persisters from one builder share a single shared-template cache
 * created in the constructor, while each gets its own private cache. The fetcher factory is an
 * interface that tests can replace; the public constructor uses the default, which creates a
 * ReportTemplateFetcher. Each persister has refresh called on it before it is returned.
 */
package com.syrobex.twl.template;

import com.google.common.annotations.VisibleForTesting;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodReportTemplate;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodReportTemplateUtils;
import com.syrobex.lib.desktoputilities.persistence.CachingPersister;
import com.syrobex.lib.desktoputilities.persistence.CachingPersisterBuilder;
import com.syrobex.lib.desktoputilities.persistence.Fetcher;
import com.syrobex.lib.desktoputilities.persistence.PersistenceUtils;
import com.syrobex.lib.desktoputilities.persistence.Persister;
import com.syrobex.lib.desktoputilities.persistence.cache.Cache;
import com.syrobex.lib.desktoputilities.persistence.cache.SynchronizedCache;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.transcriptionistworklistservice.reporttemplateservice.lib.TranscriptionistReportTemplateService2;
import com.syrobex.twl.dataservice.TranscriptionistDataService;

/**
 * This class will be used by the {@link com.syrobex.twl.template.ReportTemplateCachingPersisterGroup} to create
 * the CachingPersister for the correct user.
 */
public class ReportTemplateCachingPersisterBuilder implements CachingPersisterBuilder<String> {

    /**
     * buildCachingPersister passes the user id as the second argument.
     */
    interface FetcherBuilder {
        Fetcher buildFetcher(TranscriptionistDataService transcriptionistDataService, String customerId);
    }
    private static final FetcherBuilder DEFAULT_FETCHER_BUILDER = new FetcherBuilder() {
        @Override
        public Fetcher buildFetcher(TranscriptionistDataService transcriptionistDataService, String customerId) {
            return new ReportTemplateFetcher(transcriptionistDataService, customerId);
        }
    };
    
    private final Cache<MultiMethodReportTemplate> mSharedTemplateCache;
    private final TranscriptionistDataService mTranscriptionistDataService;
    private final FetcherBuilder mReportTemplateFetcherBuilder;
    
    public ReportTemplateCachingPersisterBuilder(TranscriptionistDataService transcriptionistDataService) {
        this(transcriptionistDataService, DEFAULT_FETCHER_BUILDER);
    }
    
    @VisibleForTesting
    ReportTemplateCachingPersisterBuilder(TranscriptionistDataService transcriptionistDataService,
            FetcherBuilder fetcherBuilder) {
        mTranscriptionistDataService = transcriptionistDataService;
        // Created once per builder, so templates shared between users are held in one place and
        // their changes reach every user's cache.
        mSharedTemplateCache =
                SynchronizedCache.createCache(MultiMethodReportTemplateUtils.EXTRACT_TEMPLATE_ID_FUNCTION);
        mReportTemplateFetcherBuilder = fetcherBuilder;
    }

    @Override
    public CachingPersister buildCachingPersister(String userId) {
        Fetcher fetcher = mReportTemplateFetcherBuilder.buildFetcher(mTranscriptionistDataService, userId);
        final Persister persister;

        // Writes need version 2 of the template service, while the fetcher reads through version
        // 1. When version 2 is absent, NULL_PERSISTER is used, so templates can still be fetched.
        TranscriptionistReportTemplateService2 templateService2 = mTranscriptionistDataService.getTemplateService2();
        if (templateService2 != null) {
            persister = new ReportTemplatePersister(templateService2, userId);
        } else {
            DebugUtilities.printWarning("Template Service version 2 not supported, IMS templates will not be available");
            persister = Persister.NULL_PERSISTER;
        }
        final ReportTemplateCache cache = new ReportTemplateCache(mSharedTemplateCache);
        
        CachingPersister cachingPersister = PersistenceUtils.createCachingPersister(fetcher, persister, cache);
        
        DebugUtilities.printDebug("Running refresh() on template CachingPersister");
        // Refresh is triggered before the persister is handed out, on whatever thread called this
        // method.
        cachingPersister.refresh();
        return cachingPersister;
    }

}
