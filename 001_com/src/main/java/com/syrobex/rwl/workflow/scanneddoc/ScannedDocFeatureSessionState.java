/*
 * Builds the scanned document objects for one session: a windowed document viewer, a prior orders
 * searcher factory that fetches no reports, a document-open task that uses the temp directory, and
 * a viewer builder that prompts the user through the viewer's frame. All of them are joined in one
 * ScannedDocumentSystem, which close tells when the session ends.
 */
package com.syrobex.rwl.workflow.scanneddoc;

import com.google.common.base.Preconditions;
import com.syrobex.lib.desktoputilities.session.SessionInfoProvider;
import com.syrobex.lib.desktoputilities.util.ui.SwingUserPromptInterface;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.dataservice.ScannedDocumentService;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.documentviewer.WindowedDocumentViewer;
import com.syrobex.rwl.feature.InteleWorklistFeatureSessionState;
import com.syrobex.rwl.todo.engine.DefaultPriorOrdersSearcherFactory;
import com.syrobex.rwl.todo.engine.PriorOrdersSearcher;
import com.syrobex.rwl.workflow.scanneddoc.ui.DefaultScannedDocViewerBuilder;
import com.syrobex.rwl.workflow.scanneddoc.util.OpenDocumentTaskImpl;

import java.io.File;

public class ScannedDocFeatureSessionState extends InteleWorklistFeatureSessionState {

    private final ScannedDocumentSystem mScannedDocumentSystem;

    public ScannedDocFeatureSessionState(final WorklistDataService aDataService, final PreferenceNodeInterface aLocalPreferences,
        final PreferenceNodeInterface aRoamingPreferences, final SessionInfoProvider aSessionInfoProvider,
        final File aRootTempDirectory) {
        final ScannedDocumentService scannedDocumentService = aDataService.getScannedDocumentService();
        // Fails at once with a NullPointerException when the data service offers no scanned
        // document service, before any viewer window is created.
        Preconditions.checkNotNull(scannedDocumentService);

        final WindowedDocumentViewer windowedDocumentViewer = new WindowedDocumentViewer(aLocalPreferences,
            aRoamingPreferences, aSessionInfoProvider.getSessionIdTracker());
        final DefaultPriorOrdersSearcherFactory priorOrdersSearcherFactory =
            new DefaultPriorOrdersSearcherFactory(aDataService, PriorOrdersSearcher.FetchReports.WITHOUT_REPORTS);
        // Opened documents are written under the session's root temp directory.
        final OpenDocumentTaskImpl openDocumentTaskImpl = new OpenDocumentTaskImpl(scannedDocumentService.getScannedDocumentService1(),
            aRootTempDirectory);
        final DefaultScannedDocViewerBuilder scannedFileViewerBuilder =
            new DefaultScannedDocViewerBuilder(scannedDocumentService, aLocalPreferences,
                new ScannedDocViewerPreferences(aRoamingPreferences), openDocumentTaskImpl, aRootTempDirectory,
                new SwingUserPromptInterface(windowedDocumentViewer.getFrame()));
        mScannedDocumentSystem =
            new ScannedDocumentSystem(windowedDocumentViewer, scannedFileViewerBuilder, priorOrdersSearcherFactory);
        DebugUtilities.printTrace("Scanned Documents feature is enabled.");
    }

    public ScannedDocumentSystem getScannedDocumentSystem() {
        return mScannedDocumentSystem;
    }

    @Override
    public void close() {
        // Session shutdown is forwarded to the ScannedDocumentSystem, which owns the viewer and
        // the builder.
        mScannedDocumentSystem.handleSessionClosed();
    }
}
