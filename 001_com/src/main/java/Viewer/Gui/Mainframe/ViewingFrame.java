/*
 * Main viewer window of a session. The constructor registers the frame with the session's events,
 * its dataset loader, the exception dispatcher and the image memory manager, and builds the
 * toolbar, menus, status bar and the thumbnail/viewing split pane. initContent later undoes those
 * registrations, notifies close listeners and disposes the window. Load requests are filtered
 * through a predicate and handed to each registered SeriesLoader in order. Focus events mark this
 * frame as the shared session's secondary window and state events as its primary window, unless
 * ignoreStateChanges is set.
 */
package Viewer.Gui.Mainframe;

import DataStructures.CollectionUtilities;

import GuiUtilities.Event.EventListener;
import GuiUtilities.Event.EventQueueUtilities;
import GuiUtilities.Util.GuiUtilities;
import GuiUtilities.Util.WindowStats;

import MelvaVo.ToolBarContainer;
import MelvaVo.ViewingToolBarFactory;
import MelvaVo.DataSet;
import MelvaVo.ViewerMenuBar;
import MelvaVo.AdvancedVisualizationFeature;

import Viewer.Event.ImageQualityEvent;
import Viewer.Event.ImageViewHashEvent;
import Viewer.Event.ItemListEvent;
import Viewer.Event.MainframeEvent;
import Viewer.Event.SimpleEvent;
import Viewer.Feature.FrameExtender.FrameType;
import Viewer.Gui.Upgrade.UpgradeDialog;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.MainViewingAreaFactory;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Gui.ViewingArea.ViewingAreaImageFactory;
import Viewer.Gui.ViewingArea.ViewingGridElementContext;
import Viewer.Gui.ViewingArea.ViewingPopupMenu;
import Viewer.Handler.DiskCacheErrorListener;
import Viewer.Handler.FrameActionHandler;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.StreamingImageLoader;
import Viewer.Layout.LayoutLoadHandler;
import Viewer.Layout.ViewerLayoutManager;
import Viewer.Load.DatasetLoaderManager;
import Viewer.Preferences.RoamingPreferenceManager;
import Viewer.Session.LinkedStackingSession;
import Viewer.Session.PriorColourSession;
import Viewer.Session.ViewerSession;
import Viewer.Util.ExceptionDispatcher;
import Viewer.Util.Log;

import com.google.common.collect.Lists;
import com.syrobex.lib.desktoputilities.workflow.ClosingConfirmationUtilities;
import com.syrobex.lib.imaging.series.PersistentImageId;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.PlatformGuiUtilities;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.viewer.dicomsearch.RelatedSeriesSearchSideEffect;
import com.syrobex.viewer.dicomsearch.SeriesLoader;
import com.syrobex.viewer.dicomstorage.DicomStorageLog;
import com.syrobex.viewer.mainframe.load.LoadRequestType;
import com.syrobex.viewer.thumbnails.ThumbnailFeature;
import com.syrobex.viewer.thumbnails.ThumbnailView;
import com.syrobex.worklist.integration.OrderConfirmationUtilities;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.GraphicsConfiguration;
import java.awt.Rectangle;
import java.awt.event.WindowEvent;
import java.awt.event.WindowStateListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.apache.commons.collections.Predicate;

public class ViewingFrame extends MainFrame implements WindowStateListener {
    /**
     * Notified once in initContent and then cleared; entries are used as WorkflowContextConsumer.
     */
    private final List closeListeners = Lists.newArrayList();
    private final ViewerLayoutManager layout;
    final PriorColourCodingControl frameManager;
    private final DiskCacheErrorListener datasetHandler;
    /**
     * SeriesLoaders in registration order. The constructor adds related-series search first and
     * layout loading second, and requestLoadFor picks the first match.
     */
    private final List loadHandlers = Lists.newArrayList();
    private final EventListener eventListener;
    private PreviewSplitPane viewingPane;
    /**
     * Whether show() should maximize the window; set from the stored bounds and refreshed on every
     * handled state change.
     */
    private boolean showMaximized = false;
    private boolean maximizeToScreen = false;
    private String title = "";
    /**
     * While true, focus and state events leave the session's window roles alone; it is written
     * only on the event thread.
     */
    private boolean ignoreStateChanges = false;

    public ViewingFrame(ViewerSession session, PriorColourCodingControl frameManager, FrameType type) {
        this(session, frameManager, type, GuiUtilities.getBestGraphicsConfiguration());
    }

    public ViewingFrame(ViewerSession session, PriorColourCodingControl frameManager,
                        FrameType type, GraphicsConfiguration configuration) {
        super(type, session, configuration);
        this.frameManager = frameManager;
        RoamingPreferenceManager preferences = getPreferences();
        datasetHandler = new DiskCacheErrorListener(this);
        // Removed again in initContent, as are the focus, state, session and dispatcher listeners
        // added below.
        Viewer.Imaging.Dataset.ImageMemoryManager.getInstance().addListener(datasetHandler);
        addLoadHandler(new RelatedSeriesSearchSideEffect());
        addLoadHandler(new LayoutLoadHandler());
        // The layout must exist before getFrameContext is used, since that call reads the layout's
        // study loader.
        layout = new ViewerLayoutManager(this);
        initExtenderManager();
        this.initializeFrame();
        Log.trace("Setting default max image update distance to " + preferences.getMaxImageUpdateDistance());
        // The distance is set through a static call rather than on this frame.
        StreamingImageLoader.setMaxImageUpdateDistance(preferences.getMaxImageUpdateDistance());
        addWindowFocusListener(this);
        addWindowStateListener(this);
        this.session.addEventListener(SimpleEvent.class, getFrameContext().getSeriesReceivedListener());
        this.session.addEventListener(ItemListEvent.class, getFrameContext().getSeriesAddedListener());
        this.session.getDatasetLoader().addListener(getFrameContext().getLoadManager());
        ExceptionDispatcher.getInstance().addListener(ImageQualityEvent.class, getFrameContext().getImageQualityListener());
        eventListener = new ImageViewSelectionListener(this);
        addEventListener(ImageViewHashEvent.class, eventListener);
        fireEvent(new MainframeEvent(this));
    }

    @Override
    protected ViewingAreaImageFactory createViewingAreaContainer() {
        return new MainViewingAreaFactory(this);
    }

    /**
     * Checked by windowGainedFocus and windowStateChanged; it must be set on the event dispatch
     * thread.
     */
    public void setIgnoreStateChanges(boolean ignore) {
        EventQueueUtilities.ensureEventDispatcherThread();
        ignoreStateChanges = ignore;
    }

    /**
     * Builds a new FrameGlassPane on each call; setGlassPaneVisible installs it when showing the
     * glass pane.
     */
    private JComponent removeToolBar() {
        return new FrameGlassPane(this);
    }

    public void addViewingComponent(JComponent component) {
        viewingPane.addWestComponent(component);
    }

    /**
     * Returns the shared control passed to the constructor, not a new object; CloseFramesCommand
     * resets its state for a session's last frame.
     */
    public PriorColourCodingControl createPredicateSupplier() {
        return frameManager;
    }

    @Override
    protected String getFrameName() {
        return title;
    }

    /**
     * The text is stored first, and getFrameName returns it, before the window title is rebuilt.
     */
    public void setTitleText(String title) {
        this.title = title;
        setTitle(buildTitle());
    }

    /**
     * Read by windowStateChanged: when true, a native maximize is replaced by the composite
     * screen's maximized bounds.
     */
    public void setMaximizeToScreen(boolean maximize) {
        this.maximizeToScreen = maximize;
    }

    @Override
    protected LinkedStackingSession createSession() {
        return new PriorColourSession(this);
    }

    private void initializeFrame() {
        configureToolTips();
        // applyWindowBounds places the window from stored state and reports whether it was
        // maximized; show() acts on that flag.
        showMaximized = frameManager.applyWindowBounds(this);
        setToolBar(new ToolBarContainer(this, new ViewingToolBarFactory(this)));
        toolbarController = new ViewerMenuBar(this);
        southPanel = new JPanel();
        getContentPane().setLayout(new BorderLayout());
        southPanel.setLayout(new BorderLayout());
        getContentPane().add("South", southPanel);
        addToolBar();
        addStatusBar();
        updateViewingPane();
        initializeBounds();
        // Packing with the current size as the preferred size keeps the bounds set above; clearing
        // it afterwards lets later layouts compute their own size.
        setPreferredSize(getSize());
        pack();
        setPreferredSize(null);
        // Run after packing so the thumbnail pane's visibility matches the thumbnail view.
        updateThumbnailPaneVisibility();
        setJMenuBar(toolbarController.getMenuBar());
        viewingAreaLayout = new ViewingPopupMenu(this, "Popup");
        setIconFromResource("/Viewer/Gui/Icons/logo32.png");
        initFrame();
        getToolBar().setLinkedStackingSelected(getStackingSession().isLinkedStackingEnabled());
        // A frame built for a suspended session stays hidden.
        if (getSession().isSuspended()) {
            setVisible(false);
        }
        startDragAndSwap();
    }

    /**
     * The stored bounds are fractions of the screen size; a frame they leave wholly off this
     * screen is moved back to its top left corner.
     */
    private void initializeBounds() {
        Rectangle screen = getGraphicsConfiguration().getBounds();
        // Example: on a screen at (1920, 0) sized 1920x1080, a frame at (0, 0) sized 800x600 does
        // not intersect it and moves to (1920, 0); any overlap leaves the frame where it is.
        if (!screen.intersects(getBounds())) {
            setLocation(screen.x, screen.y);
        }
    }

    public void setIconFromResource(String s) {
        // The leading slash makes the path absolute on the classpath rather than relative to this
        // class's package.
        setIconImage(new ImageIcon(getClass().getResource(s)).getImage());
    }

    private void updateThumbnailPaneVisibility() {
        // The net effect is that the top part is visible exactly when the thumbnail pane is marked
        // visible.
        viewingPane.setTopVisible(true);
        if (!getThumbnailManager().isPaneVisible()) {
            viewingPane.setTopVisible(false);
        }
    }

    private void clearViewingPane() {
        viewingPane.clearViewingArea();
        removeViewingArea();
        repaint();
    }

    private void updateViewingPane() {
        // A new viewing area is created each time; the first call builds the split pane around it,
        // and later calls swap it into the existing pane.
        createViewingArea();
        if (viewingPane == null) {
            createViewingPane();
            return;
        }
        viewingPane.setViewingArea(getViewingArea());
    }

    public void refreshViewingState() {
        if (getViewingArea() != null) {
            getViewingArea().refreshAll();
        }
    }

    private void createViewingPane() {
        viewingPane = new PreviewSplitPane(this, getThumbnailManager().getComponent(), getViewingArea());
        getContentPane().add("Center", viewingPane);
        // During construction the frame is not showing and pack lays it out instead; later calls
        // revalidate at once.
        if (isShowing()) {
            Log.trace("Re-validating GUI and initializing MainViewingPane");
            validate();
            updateThumbnailPaneVisibility();
        }
    }

    public void validateViewingPane() {
        // Saves the split pane's divider location, and only while the pane exists and the frame is
        // showing.
        if (viewingPane != null && isShowing()) {
            viewingPane.saveDividerLocation();
        }
    }

    public PreviewSplitPane getViewingPane() {
        return viewingPane;
    }

    private ThumbnailView getThumbnailManager() {
        return ThumbnailFeature.getThumbnailView(this);
    }

    @Override
    public void onClose() {
        // Refreshes toolbars, status bar, tooltips, menus, views and thumbnails from current
        // preferences and resets them; unlike initContent, it keeps the window and its listeners.
        relayoutToolBar();
        relayoutStatusBar();
        configureToolTips();
        toolbarController.updateFromPreferences();
        getToolBar().reset();
        getViewingArea().refreshViews();
        getViewingArea().refreshAll();
        getThumbnailManager().reset();
    }

    @Override
    public void initContent() {
        // Teardown mirrors the constructor: each listener added there is removed here before the
        // window is disposed, so a closed frame gets no further session, loader or dispatcher
        // events.
        createPredicateSupplier().resetState();
        super.initContent();
        session.removeEventListener(SimpleEvent.class, getFrameContext().getSeriesReceivedListener());
        session.removeEventListener(ItemListEvent.class, getFrameContext().getSeriesAddedListener());
        session.getDatasetLoader().removeListener(getFrameContext().getLoadManager());
        ExceptionDispatcher.getInstance().removeListener(ImageQualityEvent.class, getFrameContext().getImageQualityListener());
        Viewer.Imaging.Dataset.ImageMemoryManager.getInstance().removeListener(datasetHandler);
        removeWindowFocusListener(this);
        removeWindowStateListener(this);
        getStackingSession().close();
        // The divider location is saved before the pane is cleared.
        validateViewingPane();
        clearViewingPane();
        getStatusBar().unregisterListeners();
        DebugManager.getDefault().printTrace("Closing Viewing Frame " + toString());
        // Hands this closing frame to the session's setTertiaryWindow before the listeners run.
        frameManager.getSession().setTertiaryWindow(this);
        // Iterating a copy lets a listener call removeCloseListener without a
        // ConcurrentModificationException.
        for (Iterator iterator = new ArrayList(closeListeners).iterator(); iterator.hasNext();) {
            WorkflowContextConsumer closeListener = (WorkflowContextConsumer) iterator.next();
            closeListener.accept(this);
        }
        // Clearing drops the references to the listeners, and dispose then releases the window
        // last.
        closeListeners.clear();
        dispose();
    }

    public void addCloseListener(WorkflowContextConsumer closeListener) {
        closeListeners.add(closeListener);
    }

    public void removeCloseListener(WorkflowContextConsumer closeListener) {
        closeListeners.remove(closeListener);
    }

    public LoadLifetimeManager getFrameContext() {
        // Delegates to the layout manager's study loader, the source of the series, load and
        // image-quality listeners registered in the constructor.
        return layout.getStudyLoader();
    }

    @Override
    public void windowGainedFocus(WindowEvent event) {
        // The superclass handling runs even while state changes are ignored; only the
        // secondary-window update is skipped.
        super.windowGainedFocus(event);
        if (ignoreStateChanges) {
            return;
        }
        frameManager.getSession().setSecondaryWindow(this);
    }

    @Override
    public void windowStateChanged(WindowEvent event) {
        if (ignoreStateChanges) {
            return;
        }
        int newState = event.getNewState();
        // Example: a state of 6 gives 6 & 0xcb = 2, so the frame becomes primary; a state of 0
        // gives 0 and leaves the roles unchanged.
        if ((newState & 0xcb) != 0) {
            frameManager.getSession().setPrimaryWindow(this);
        }
        // Both bits of 6 (Frame.MAXIMIZED_BOTH) must be set: state 6 gives 1, while 2 or 4 alone
        // gives 0.
        int maximized = (newState & 6) == 6 ? 1 : 0;
        // Replace the native maximize with the bounds of the whole composite screen.
        if (maximizeToScreen && maximized != 0) {
            Rectangle maximizedBounds = new WindowStats(GuiUtilities.getScreenConfiguration().getCompositeScreen())
                    .getMaximizedBounds();
            // Without maximized bounds the native maximize stays; otherwise both maximize bits are
            // cleared and the bounds are set by hand.
            if (maximizedBounds != null) {
                setExtendedState(newState & ~6);
                setLocation(maximizedBounds.getLocation());
                setSize(maximizedBounds.getSize());
            }
        }
        // Recorded after any adjustment, so the next show() repeats the state seen here.
        showMaximized = isMaximized();
    }

    public boolean isIgnoringStateChanges() {
        return ignoreStateChanges;
    }

    public DatasetLoaderManager getLoadManager() {
        return session.getDatasetLoader();
    }

    @Override
    protected final void initFrame() {
        // The same handler sets the default close operation and gets window-closing events through
        // ViewerFrameCloseListener.
        FrameActionHandler frameActionHandler = frameManager.getHandler(this);
        setDefaultCloseOperation(frameActionHandler.frameLimit());
        addWindowListener(new ViewerFrameCloseListener(this, frameActionHandler));
    }

    @Override
    public void show() {
        // State 0 is Frame.NORMAL, so an iconified frame is restored before it may be maximized.
        setState(0);
        if (isMaximized() || showMaximized) {
            maximize();
        }
        setActive(true);
        super.show();
    }

    public void bringToFront() {
        // Nothing is raised while the session is not resumed or a modal dialog is open, so the
        // frame is not pushed over that dialog.
        if (!session.isResumed()) {
            return;
        }
        if (session.isModalDialogShowing()) {
            return;
        }
        PlatformGuiUtilities.moveToFrontButSkipLinuxHacks(this);
        // The error list and upgrade dialogs are raised after the frame so they stay above it.
        MelvaVo.ErrorListDialog errorDialog = session.getErrorDialog();
        if (errorDialog.isShowing()) {
            errorDialog.toFront();
        }
        UpgradeDialog.toFrontIfShowing();
    }

    @Override
    public void onImageViewChanged(ImageView sourceView, ImageView targetView) {
        // When source and target share a viewing area, their series views swap; otherwise the
        // source dataset is loaded into the target view's position with the USER context.
        SeriesView sourceSeries = sourceView.getContext();
        SeriesView targetSeries = targetView.getContext();
        if (sourceSeries.getViewingArea().equals(targetSeries.getViewingArea())) {
            Log.trace("Swapping SeriesViews " + sourceSeries + " and " + targetSeries + ".");
            swapSeriesViews(sourceSeries, targetSeries);
        } else {
            Log.trace("Replacing ImageView " + targetView + " with Dataset " + sourceView.getDataset() + ".");
            loadDatasetIntoView(sourceView.getDataset(), targetView, ViewingGridElementContext.USER);
        }
    }

    public PriorColourSession getPriorColourSession() {
        // The cast expects the PriorColourSession that createSession builds.
        return (PriorColourSession) getStackingSession();
    }

    public void resetFrame() {
        // Steps run in order: the status bar is reset, the current load context (if any) is
        // cancelled, the layout is reset, and a fresh viewing area is built; then linked stacking
        // is switched off and its view state and items are cleared.
        getStatusBar().reset();
        if (getFrameContext().getLoadContext() != null) {
            getFrameContext().getLoadContext().cancel();
        }
        // The frame's loaded state is its load manager's workflow item, which the manager clears
        // before it resets the frame; the active flag stays, so a shown frame is still restored.
        getViewerLayout().reset();
        clearViewingPane();
        updateViewingPane();
        DicomStorageLog.trace("Disabling Linked Stacking while resetting MainFrame.");
        getStackingSession().setLinkedStacking(false);
        getStackingSession().getLinkedViewState().clear();
        getStackingSession().clearItems();
        AdvancedVisualizationFeature.resetFrame(this);
    }

    /**
     * Confirms with no extra items and allows cancelling; false means the close was refused.
     */
    public boolean canClose() {
        return confirmClose(Collections.EMPTY_LIST, true);
    }

    public boolean confirmClose(List items, boolean allowCancel) {
        // Returns true at once when the extender reports nothing to confirm. A true result from
        // the not-ready dialog blocks the close; otherwise the closing dialog's answer decides.
        List closingItems = ViewerFrameUtils.collectExtenderItems(this, items, true);
        if (closingItems.isEmpty()) {
            return true;
        }
        if (ClosingConfirmationUtilities.displayNotReadyClosingDialog(closingItems, this)) {
            return false;
        }
        return OrderConfirmationUtilities.displayClosingDialog(closingItems, this, allowCancel);
    }

    public void showLoadingStatus() {
        // The update is queued on the event thread, so callers need not be on it.
        EventQueue.invokeLater(new LoadingStatusRunnable(this));
    }

    @Override
    public final boolean isSecondary() {
        // A frame counts as secondary whenever the shared control is enabled.
        return frameManager.isEnabled();
    }

    public void addLoadHandler(SeriesLoader loadHandler) {
        loadHandlers.add(loadHandler);
    }

    public List requestLoad(LoadRequestType type, List items, List extras) {
        // Items are filtered once with the base handler's predicate. Each handler then gets the
        // same list and adds one result, in registration order, so two handlers give two results.
        List results = new ArrayList();
        List filtered = filterItems(items);
        for (SeriesLoader loadHandler : (List<SeriesLoader>) loadHandlers) {
            results.add(loadHandler.loadSeriesForRequest(this, type, filtered, extras));
        }
        return results;
    }

    public Cancellable requestLoadFor(Class handlerType, LoadRequestType type, List items, List extras) {
        // Only the first handler that is an instance of handlerType runs; with none,
        // Cancellable.NULL_INSTANCE is returned instead of null.
        List filtered = filterItems(items);
        for (SeriesLoader loadHandler : (List<SeriesLoader>) loadHandlers) {
            if (handlerType.isInstance(loadHandler)) {
                return loadHandler.loadSeriesForRequest(this, type, filtered, extras);
            }
        }
        return Cancellable.NULL_INSTANCE;
    }

    public List requestLoadForList(List items, List extras) {
        // Like requestLoad, but goes through loadSeries and passes no request type.
        List results = new ArrayList();
        List filtered = filterItems(items);
        for (SeriesLoader loadHandler : (List<SeriesLoader>) loadHandlers) {
            results.add(loadHandler.loadSeries(this, filtered, extras));
        }
        return results;
    }

    private List filterItems(List items) {
        // Uses the base handler's predicate, while filterItemsByDefault uses the full handler's;
        // both wrap it in a DataModelPredicate.
        return applyFilter(getBaseHandler().getAllPredicate(), items);
    }

    public List filterItemsByDefault(List items) {
        return applyFilter(getFullHandler().getAllPredicate(), items);
    }

    private static List applyFilter(Predicate predicate, List items) {
        return CollectionUtilities.filter(items, new DataModelPredicate(predicate));
    }

    public void attachViewingComponent(JComponent component) {
        // The listener is also stored on the component as a client property keyed by
        // ImageViewHashEvent.class, so it can be found from the component later.
        EnableStateListener listener = new EnableStateListener(this, component);
        addEventListener(ImageViewHashEvent.class, listener);
        component.putClientProperty(ImageViewHashEvent.class, listener);
    }

    public void setGlassPaneVisible(boolean visible) {
        // Showing installs a new glass pane each time; hiding only hides the current one.
        if (visible) {
            getRootPane().setGlassPane(removeToolBar());
        }
        getRootPane().getGlassPane().setVisible(visible);
    }

    /**
     * Stores the window's bounds and maximized state in the user preferences. The bounds of a
     * maximized window are not stored, so the restored size survives.
     */
    public void saveFrameState() {
        boolean maximized = isMaximized();
        new FramePreferenceSaver(this).viewingFrameChanges(maximized ? null : getBounds(), maximized);
    }

    public ViewerLayoutManager getViewerLayout() {
        return layout;
    }

    public ViewingPopupMenu getPopupMenu() {
        return (ViewingPopupMenu) viewingAreaLayout;
    }

    private void loadDatasetIntoView(ImageDataset dataset, ImageView view, ViewingGridElementContext context) {
        placeDataset(dataset.getDataSet(), dataset.getImageIndex(), PersistentImageId.NOT_USED, view, context);
    }

    public void placeDataset(DataSet dataSet, int imageIndex, PersistentImageId id, ImageView view,
                             ViewingGridElementContext context) {
        // The id is checked against the series and image index before anything is loaded.
        Viewer.Imaging.Dataset.PersistentImageIds.checkIdConsistency(dataSet.getSeriesInstanceUid(), imageIndex, id);
        // The target is the view's grid position; the grid layout is reapplied and that position's
        // first image is selected.
        int index = view.getContext().getPosition();
        getViewerLayout().getGridStrategy().dispatchLoadImage(index, dataSet, imageIndex, id, null, context);
        getViewingArea().setGridLayout(getViewingArea().getGridLayoutManager(), false);
        getViewingArea().selectImage(index, 0);
    }

    private void swapSeriesViews(SeriesView first, SeriesView second) {
        getViewingArea().swapSeriesViews(first, second);
    }

    public void refreshMenus() {
        toolbarController.refreshMenuBar();
    }

    public boolean isMenuShowing() {
        return toolbarController.isMenuBarVisible();
    }
}
