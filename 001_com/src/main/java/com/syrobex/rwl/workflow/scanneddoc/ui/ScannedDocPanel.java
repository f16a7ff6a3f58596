/*
 * Builds the scanned-document viewer: a status bar, a toolbar, and a horizontal split pane with
 * thumbnails on the left and the page viewer on the right. Each part is wired to one
 * ScannedDocController, which shares the document group model, the page viewer model, the pipeline
 * group, the thumbnail model, the toolbar model and the status bar model with the views. The
 * downloader feeds downloaded docs into that same controller. Callers place the three components
 * returned by the getters, then call startDownloadingDocuments. That call cancels any running
 * downloads and zeroes the progress before starting again.
 */
package com.syrobex.rwl.workflow.scanneddoc.ui;

import com.syrobex.lib.desktoputilities.util.ui.SplitPaneUtilities;
import com.syrobex.lib.desktoputilities.util.ui.UserPromptInterface;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.workflow.scanneddoc.ScannedDocViewerPreferences;
import com.syrobex.rwl.workflow.scanneddoc.io.ScannedDocumentDownloadManager;
import com.syrobex.rwl.workflow.scanneddoc.model.ScannedDocumentGroupModel;
import com.syrobex.rwl.workflow.scanneddoc.ui.ImageLoader.ImageLoaderFactory;
import com.syrobex.rwl.workflow.scanneddoc.ui.pagerenderer.RendererRegistry;
import com.syrobex.rwl.workflow.scanneddoc.ui.pagerenderer.RendererRegistryFactory;
import com.syrobex.rwl.workflow.scanneddoc.util.OpenDocumentTask;

import javax.swing.JComponent;
import javax.swing.JSplitPane;

public class ScannedDocPanel {

    /**
     * Fractions passed to setMinMaxSplitPaneAmplitude for the main viewer side of the split pane.
     */
    private static final double MAIN_VIEWER_MIN_SIZE_PERCENTAGE = 0.6;
    /**
     * Fraction passed to setMinMaxSplitPaneAmplitude for the thumbnail side.
     */
    private static final double THUMBNAIL_PANEL_MIN_SIZE_PERCENTAGE = 0.15;
    /**
     * Key the preference accessor uses for this split pane's divider in the viewer preference
     * node.
     */
    private static final String VERTICAL_DIVIDER_KEY_NAME = "SCANNED_DOC_VERTICAL_SPLIT_PANE_DIVIDER";

    private final ScannedDocViewerToolbar mToolbar;
    private final StatusBar mStatusBar;
    private final ScannedDocDownloader mScannedDocDownloader;
    private final JSplitPane mSplitPane;
    private final ScannedDocController mController;
    private final JComponent mThumbnailPanel;
    private final StatusBarModel mStatusBarModel;

    public ScannedDocPanel(ScannedDocumentGroupModel documentGroupModel, boolean hasPartialResults,
            ImageLoaderFactory imageLoaderFactory, PreferenceNodeInterface scannedDocViewerPreferencesNode,
            ScannedDocViewerPreferences scannedDocViewerPreferences, OpenDocumentTask openDocumentTask,
            ScannedDocumentDownloadManager downloadInManager, UserPromptInterface userPromptInterface,
            RendererRegistryFactory rendererRegistryFactory) {

        // Created first because both the status bar and the controller take this same instance.
        mStatusBarModel = new StatusBarModel(scannedDocViewerPreferences);
        mStatusBarModel.setHasPartialResults(hasPartialResults);
        mStatusBar = new StatusBar(mStatusBarModel);

        // One pipeline group, shared by the page viewer model and the controller.
        PipelineGroup pipelineGroup = new PipelineGroup();
        ThumbnailGroupModel thumbnailGroupModel = new ThumbnailGroupModel(documentGroupModel);
        PageViewerModel pageViewerModel = new PageViewerModel(documentGroupModel, pipelineGroup,
                scannedDocViewerPreferences);
        PageViewerNavigationModel pageViewerNavigationModel = new PageViewerNavigationModel(documentGroupModel);
        ScannedDocViewerToolbarModel toolbarModel = new ScannedDocViewerToolbarModel();

        // The controller receives the same model instances that the views below are built from.
        mController = new ScannedDocController(documentGroupModel, pageViewerModel, thumbnailGroupModel,
                pipelineGroup, mStatusBarModel, toolbarModel, scannedDocViewerPreferences);
        // The downloader reports docs and progress to this controller.
        mScannedDocDownloader = new ScannedDocDownloader(documentGroupModel, mController, downloadInManager);
        ScannedDocViewerToolbarActions toolbarActions = new ScannedDocViewerToolbarActions(mController);
        mToolbar = new ScannedDocViewerToolbar(toolbarModel, toolbarActions);
        // The page-viewer image loader is created with 1 as its second argument, where the
        // thumbnail loader gets the processor-based count.
        RendererRegistry rendererRegistry = rendererRegistryFactory.createRendererRegistry(mController,
                imageLoaderFactory.createImageLoader("ScannedDocPageViewerImageLoader", 1),
                pageViewerModel, userPromptInterface, openDocumentTask);
        PageViewer pageViewer = new PageViewer(pageViewerModel, mController, openDocumentTask, pageViewerNavigationModel,
                userPromptInterface, rendererRegistry);
        mThumbnailPanel = createThumbnailScrollPane(thumbnailGroupModel, mController, imageLoaderFactory);
        mSplitPane = createSplitPane(mThumbnailPanel, pageViewer.getComponent(), scannedDocViewerPreferencesNode);
    }

    public void startDownloadingDocuments() {
        // Cancel first so callbacks from an earlier run cannot keep changing progress after it is
        // reset to 0 below.
        cancelDownloadTask();
        mStatusBarModel.setLoadingProgress(0);

        mScannedDocDownloader.startDownloadingDocuments();
    }

    public void cancelDownloadTask() {
        mScannedDocDownloader.cancelDownloadTasks();
    }

    public JComponent getToolbar() {
        return mToolbar.getToolbar();
    }

    public JComponent getImageViewer() {
        // Returns the whole split pane, thumbnails included, not just the page viewer.
        return mSplitPane;
    }

    public JComponent getStatusBar() {
        return mStatusBar.getComponent();
    }

    private static JSplitPane createSplitPane(JComponent thumbnailPanel, JComponent pageViewerPanel,
            PreferenceNodeInterface preferenceNodeInterface) {
        JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        splitPane.setOneTouchExpandable(true);
        splitPane.setContinuousLayout(true);
        splitPane.setLeftComponent(thumbnailPanel);
        splitPane.setRightComponent(pageViewerPanel);

        // Ties the divider position to the preference node under VERTICAL_DIVIDER_KEY_NAME.
        SplitPaneUtilities.setupPreferenceSupport(splitPane, new SplitPaneUtilities.DefaultSplitPanePreferenceAccessor(
                preferenceNodeInterface, VERTICAL_DIVIDER_KEY_NAME));
        SplitPaneUtilities.setMinMaxSplitPaneAmplitude(splitPane, THUMBNAIL_PANEL_MIN_SIZE_PERCENTAGE,
                MAIN_VIEWER_MIN_SIZE_PERCENTAGE);

        return splitPane;
    }

    private static JComponent createThumbnailScrollPane(ThumbnailGroupModel thumbnailGroupModel,
            ScannedDocController controller, ImageLoaderFactory imageLoaderFactory) {
        // Thumbnails get a loader sized by getOptimalNumberOfCore.
        ImageLoader imageLoader = imageLoaderFactory.createImageLoader("ScannedDocThumbnail",
                getOptimalNumberOfCore());
        return new ThumbnailGroupScrollablePanel(thumbnailGroupModel, controller, imageLoader).getComponent();
    }

    private static int getOptimalNumberOfCore() {
        int availableProcessors = Runtime.getRuntime().availableProcessors();

        // Halves the processor count with integer division, keeping 1 for a single processor. For
        // example 8 gives 4, 3 gives 1, 2 gives 1 and 1 gives 1; since availableProcessors is at
        // least 1, the result is never 0.
        int optimalNumberOfCore = availableProcessors == 1 ? availableProcessors : availableProcessors / 2;

        return optimalNumberOfCore;
    }
}
