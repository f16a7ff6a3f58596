/*
 * Builds the viewers shown for scanned documents: either a full viewer around a model of the given
 * worklist orders, or a static message panel for information or errors. The constructor only
 * stores shared services and settings. Each buildScannedDocumentViewer call then makes a fresh
 * model, a fresh temporary directory and new searcher and download-manager instances. Separate
 * viewers therefore share services and preferences but not their working files or selection state.
 * Message viewers carry no model of their own and hold nothing that needs releasing.
 */
package com.syrobex.rwl.workflow.scanneddoc.ui;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;
import com.syrobex.lib.desktoputilities.util.ui.UserPromptInterface;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.dataservice.ScannedDocumentService;
import com.syrobex.rwl.documentviewer.ui.MessageComponent;
import com.syrobex.rwl.workflow.scanneddoc.ScannedDocViewerPreferences;
import com.syrobex.rwl.workflow.scanneddoc.ScannedDocumentViewerBuilder;
import com.syrobex.rwl.workflow.scanneddoc.io.DiskCacheScannedDocumentDownloadManager;
import com.syrobex.rwl.workflow.scanneddoc.io.ScannedDocumentSearcher;
import com.syrobex.rwl.workflow.scanneddoc.util.OpenDocumentTask;
import com.syrobex.rwl.workflow.scanneddoc.util.ScannedDocUtils;

import java.io.File;
import java.util.Set;

import javax.swing.Icon;

public class DefaultScannedDocViewerBuilder implements ScannedDocumentViewerBuilder {
    
    private final ScannedDocumentService mScannedDocumentService;
    private final PreferenceNodeInterface mLocalPreferenceNode;
    private final ScannedDocViewerPreferences mScannedDocViewerPreferences;
    private final OpenDocumentTask mOpenDocumentTask;
    /**
     * Parent directory under which every built viewer gets its own temporary workspace; nothing
     * here writes to it directly.
     */
    private final File mTempStorage;
    private final UserPromptInterface mUserPromptInterface;

    /**
     * Constructor.
     *
     * @param scannedDocumentService {@link com.syrobex.rwl.dataservice.ScannedDocumentService}
     * @param localPreferenceNode {@link PreferenceNodeInterface}
     * @param scannedDocViewerPreferences {@link ScannedDocViewerPreferences}
     * @param openDocumentTask {@link OpenDocumentTask}
     * @param tempStorage {@link File}
     * @param userPromptInterface {@link UserPromptInterface}
     */
    public DefaultScannedDocViewerBuilder(ScannedDocumentService scannedDocumentService,
                                          PreferenceNodeInterface localPreferenceNode,
                                          ScannedDocViewerPreferences scannedDocViewerPreferences,
                                          OpenDocumentTask openDocumentTask, File tempStorage,
                                          UserPromptInterface userPromptInterface) {
        mScannedDocumentService = scannedDocumentService;
        mLocalPreferenceNode = localPreferenceNode;
        mScannedDocViewerPreferences = scannedDocViewerPreferences;
        mOpenDocumentTask = openDocumentTask;
        mTempStorage = tempStorage;
        mUserPromptInterface = userPromptInterface;
    }

    @Override
    public ScannedDocViewer buildScannedDocumentViewer(WorklistOrder defaultSelectedOrder,
            Set<WorklistOrder> allOrders) {
        // A new model per call, so viewers built for different sets of orders keep no shared
        // selection state.
        ScannedDocViewerModel model = new ScannedDocViewerModelImpl(defaultSelectedOrder, allOrders);
        // Each call creates its own directory, named with this prefix, inside the temp storage;
        // the download manager below is given it as its workspace.
        File rootTempWorkspace = ScannedDocUtils.createTempDirectory(mTempStorage, "orderDocuments-");
        ScannedDocViewer viewer = new ScannedDocViewerImpl(model, new FileImageLoader.FileImageLoaderFactory(),
                mLocalPreferenceNode, mScannedDocViewerPreferences, mOpenDocumentTask,
                new ScannedDocumentSearcher(mScannedDocumentService),
                new DiskCacheScannedDocumentDownloadManager(mScannedDocumentService, rootTempWorkspace),
                mUserPromptInterface);
        // The default order is selected only after the viewer has been built around the model, so
        // any listener the viewer registered on the model during construction observes this
        // selection.
        model.setSelectedOrder(defaultSelectedOrder);
        return viewer;
    }

    @Override
    public ScannedDocViewer buildInformationMessage(String message) {
        return new MessageBasedScannedDocViewer(message);
    }

    @Override
    public ScannedDocViewer buildErrorMessage(String message) {
        // Error messages differ from information messages only by the warning image, loaded at 32
        // by 32 pixels.
        return new MessageBasedScannedDocViewer(message, DesktopUtilitiesGuiCache.loadImage("warning.png", 32, 32));
    }

    /**
     * Viewer that just shows a text message, optionally with an icon. It owns no resources, so
     * dispose has nothing to release, and it reports the shared null model instead of null.
     */
    static class MessageBasedScannedDocViewer implements ScannedDocViewer {

        private final RenderedComponent mComponent;
        
        public MessageBasedScannedDocViewer(String message) {
            // A null icon gives a text-only message.
            this(message, null);
        }

        public MessageBasedScannedDocViewer(String message, Icon infoIcon) {
            mComponent = new MessageComponent(message, infoIcon);
        }

        @Override
        public RenderedComponent getComponent() {
            return mComponent;
        }

        @Override
        public void dispose() {
        }

        @Override
        public ScannedDocViewerModel getModel() {
            return ScannedDocViewerModel.NULL_INSTANCE;
        }
    }
}
