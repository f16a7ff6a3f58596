/*
 * Builds the template fetcher and the quick-text persister for multi-method reporting. Each is
 * backed by a caching persister that reads and writes through the worklist data service for the
 * current user. A repository listener on each cache pushes the whole cached content to the
 * supplied synchronizer after any add, delete, update or full replacement, so the synchronizer
 * receives a full snapshot rather than a change. Templates are converted to dictation templates on
 * the way, while quick texts are passed on unchanged.
 */
package com.syrobex.rwl.integration.multimethodreporting;

import com.google.common.base.Function;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickText;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodReportTemplate;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodReportTemplateUtils;
import com.syrobex.datamodels.worklistcommon.mmr.SharingScope;
import com.syrobex.lib.desktoputilities.persistence.CachingPersister;
import com.syrobex.lib.desktoputilities.persistence.PersistenceUtils;
import com.syrobex.lib.desktoputilities.persistence.RepositoryListener;
import com.syrobex.lib.desktoputilities.persistence.RepositoryListenerAdapter;
import com.syrobex.lib.desktoputilities.persistence.cache.SynchronizedCache;
import com.syrobex.lib.desktoputilities.quicktext.QuickTextPersisterUtils;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationTemplate;
import com.syrobex.rwl.multimethodreporting.ReportDocumentPersisterFactory;
import com.syrobex.rwl.multimethodreporting.ReportDocumentPersisterFactory.QuickTextSynchronizer;
import com.syrobex.rwl.multimethodreporting.ReportDocumentPersisterFactory.ReportTemplateSynchronizer;
import com.syrobex.rwl.multimethodreporting.quicktext.QuickTextPersister;
import com.syrobex.rwl.multimethodreporting.quicktext.QuickTextPersisterImpl;
import com.syrobex.rwl.multimethodreporting.quicktext.RadiologistMultiMethodQuickTextFetcher;
import com.syrobex.rwl.multimethodreporting.quicktext.RadiologistMultiMethodQuickTextPersister;
import com.syrobex.rwl.multimethodreporting.template.ReportTemplateFetcher;
import com.syrobex.rwl.multimethodreporting.template.ReportTemplateFetcherImpl;
import com.syrobex.rwl.multimethodreporting.template.persist.RwlMultiMethodReportTemplateFetcher;
import com.syrobex.rwl.multimethodreporting.template.persist.RwlMultiMethodReportTemplatePersister;

final class MultiMethodReportDocumentPersisterFactory implements ReportDocumentPersisterFactory {
    @Override
    public ReportTemplateFetcher createTemplateFetcher(
            WorklistDataService dataService,
            ReportTemplateSynchronizer synchronizer) {
        // The username is read once here and bound into both the fetcher and the persister, so
        // this cache keeps working for that user even if the data service later reports another.
        final String username = dataService.getUser().getUsername();
        // Reads go through RwlMultiMethodReportTemplateFetcher and writes through the persister on
        // the radiologist report template service. The cache gets the function that extracts each
        // template's id.
        final CachingPersister cachingMultiMethodTemplatePersister = PersistenceUtils.createCachingPersister(
                new RwlMultiMethodReportTemplateFetcher(dataService, username),
                new RwlMultiMethodReportTemplatePersister(dataService.getRadiologistReportTemplateService1(), username),
                SynchronizedCache.createCache(MultiMethodReportTemplateUtils.EXTRACT_TEMPLATE_ID_FUNCTION));
        // The listener reads back the same caching persister it is registered on, so each
        // notification sees the cache content as it stands when the event fires.
        cachingMultiMethodTemplatePersister.addRepositoryListener(
                createTemplateRepositoryListener(cachingMultiMethodTemplatePersister, synchronizer));
        return new ReportTemplateFetcherImpl(cachingMultiMethodTemplatePersister);
    }

    /**
     * All four event kinds, including full content replacement, trigger the same full
     * resynchronization. The item passed with the event is ignored, so the synchronizer is never
     * told which template changed.
     */
    private static RepositoryListener createTemplateRepositoryListener(
            final CachingPersister<MultiMethodReportTemplate> cachingMultiMethodTemplatePersister,
            final ReportTemplateSynchronizer dictationStarter) {
        return new RepositoryListenerAdapter<MultiMethodReportTemplate>() {
            @Override
            public void contentReplaced() {
                convertAndSynchronizeTemplates();
            }

            @Override
            public void itemAdded(final MultiMethodReportTemplate template) {
                convertAndSynchronizeTemplates();
            }

            @Override
            public void itemDeleted(final MultiMethodReportTemplate template) {
                convertAndSynchronizeTemplates();
            }

            @Override
            public void itemUpdated(final MultiMethodReportTemplate template) {
                convertAndSynchronizeTemplates();
            }

            // Conversion and synchronization run on whatever thread fires the repository event,
            // with no queuing or merging, so three quick edits cause three full pushes.
            private void convertAndSynchronizeTemplates() {
                final ImmutableList<MultiMethodDictationTemplate> templates = convertTemplates();
                dictationStarter.synchronizeTemplates(templates);
            }

            // The content is first copied into an immutable list, and Lists.transform gives only a
            // lazy view over it. The outer copy forces every conversion to run once, right now, so
            // later cache changes cannot alter the list already handed over. For example, three
            // cached templates give a three-element list of dictation templates in the same order.
            // Guava's copyOf throws on a null element, so a null in the cache content fails the
            // whole synchronization.
            private ImmutableList<MultiMethodDictationTemplate> convertTemplates() {
                return ImmutableList.copyOf(Lists.transform(
                        ImmutableList.copyOf(cachingMultiMethodTemplatePersister.getContent()),
                        createTemplateConversionFunction()));
            }
        };
    }

    /**
     * Copies id, name and content straight across and reduces the sharing scope to a boolean.
     */
    static Function<MultiMethodReportTemplate, MultiMethodDictationTemplate> createTemplateConversionFunction() {
        return new Function<MultiMethodReportTemplate, MultiMethodDictationTemplate>() {
            @Override
            public MultiMethodDictationTemplate apply(final MultiMethodReportTemplate template) {
                // Calling equals on the constant means a null scope gives false instead of
                // throwing, and so does every scope other than SHARED.
                final boolean isShared = SharingScope.SHARED.equals(template.getSharingScope());
                return new MultiMethodDictationTemplate(
                        template.getTemplateId(),
                        template.getName(),
                        template.getContent(),
                        isShared);
            }
        };
    }

    @Override
    public QuickTextPersister createQuickTextPersister(
            final WorklistDataService dataService,
            final QuickTextSynchronizer documentManager) {
        final String username = dataService.getUser().getUsername();
        // The quick-text cache is created through QuickTextPersisterUtils rather than
        // PersistenceUtils, and no cache object is supplied here.
        final CachingPersister<MultiMethodQuickText> cachingMultiMethodTemplateService =
                QuickTextPersisterUtils.createCachingQuickTextPersister(
                        new RadiologistMultiMethodQuickTextFetcher(dataService, username),
                        new RadiologistMultiMethodQuickTextPersister(
                                dataService.getRadiologistReportTemplateService1(),
                                username));
        cachingMultiMethodTemplateService.addRepositoryListener(
                createQuickTextRepositoryListener(cachingMultiMethodTemplateService, documentManager));
        return new QuickTextPersisterImpl(cachingMultiMethodTemplateService);
    }

    /**
     * Mirrors the template listener: every event pushes the full quick-text content, with no
     * conversion step.
     */
    private static RepositoryListenerAdapter<MultiMethodQuickText> createQuickTextRepositoryListener(
            final CachingPersister<MultiMethodQuickText> cachingMultiMethodTemplateService,
            final QuickTextSynchronizer documentManager) {
        return new RepositoryListenerAdapter<MultiMethodQuickText>() {
            @Override
            public void contentReplaced() {
                synchronizeQuickTexts();
            }

            @Override
            public void itemAdded(final MultiMethodQuickText item) {
                synchronizeQuickTexts();
            }

            @Override
            public void itemDeleted(final MultiMethodQuickText item) {
                synchronizeQuickTexts();
            }

            @Override
            public void itemUpdated(final MultiMethodQuickText item) {
                synchronizeQuickTexts();
            }

            // The copy gives the synchronizer a snapshot that later cache changes cannot alter. A
            // null element makes copyOf throw.
            private void synchronizeQuickTexts() {
                documentManager.synchronizeQuickTexts(
                        ImmutableList.copyOf(cachingMultiMethodTemplateService.getContent()));
            }
        };
    }
}
