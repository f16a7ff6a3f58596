/*
 * Per-frame session state: the series the frame holds, the linked stacking mode and its enabled
 * flag, the 3-D cursor flag, the active mouse handler and several feature flags. The constructor
 * registers listeners on the frame and reads the link mode from preferences; close removes the
 * layout listeners and closes the shutter handler. Link mode changes go through setLinkMode(mode,
 * enabled), which writes the mode back to preferences and, on a ViewingFrame, refreshes toolbar,
 * menu and viewing area and fires a ViewLinkModeEvent. Enabling linked stacking switches the 3-D
 * cursor off, and enabling the 3-D cursor switches off manual, but not auto, linked stacking.
 */
package Viewer.Session;

import GuiUtilities.Event.EventListener;

import MelvaVo.AbstractMouseTool;
import MelvaVo.AssociationListener;
import MelvaVo.AreaSeriesSource;
import MelvaVo.DataSet;
import MelvaVo.ExtensionContext;
import MelvaVo.Series2;
import MelvaVo.ToolBarContainer;
import MelvaVo.ViewerMenuBar;

import Viewer.Event.GridIndexEvent;
import Viewer.Event.ImageViewHashEvent;
import Viewer.Event.LayoutZoomEvent;
import Viewer.Event.PanelInitiatorEvent;
import Viewer.Event.ViewLinkModeEvent;
import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.LinkedStackRegistrar;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Handler.ScrollSyncHandler;
import Viewer.Handler.ShutterHandler;
import Viewer.Handler.StackActionHandler;
import Viewer.Imaging.Annotation.SpineLabeling.FrameLabeling;
import Viewer.Imaging.Annotation.SpineLabeling.SpineLabelingManager;
import Viewer.Imaging.Dataset.BufferFactory;
import Viewer.Markup.MarkupEventController;
import Viewer.Markup.MarkupHandler;
import Viewer.Markup.MarkupHandlerFactory;
import Viewer.MouseHandler.BaseMouseHandler;
import Viewer.MouseHandler.MeasurementMouseHandler;
import Viewer.MouseHandler.MouseHandlerSource;
import Viewer.MouseHandler.MouseToolSet;
import Viewer.Util.ConfigurableValue;

import com.syrobex.lib.imaging.FrameOfReference;
import com.syrobex.viewer.dicomstorage.TraceLog;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class LinkedStackingSession implements MouseHandlerSource {

    /**
     * The handler getHandler returns; setLinkedMouseMode swaps it between defaultMouseHandler and
     * linkedMouseHandler.
     */
    protected BaseMouseHandler activeMouseHandler;
    protected MouseToolSet defaultMouseHandler;
    protected MeasurementMouseHandler linkedMouseHandler;
    /**
     * registerCallback adds this to the frame as it stands, so it must be assigned before that
     * call.
     */
    protected ExtensionContext linkedStackingCallback;

    private boolean linkedStackingEnabled = false;
    private boolean threeDCursorEnabled = false;
    /**
     * Never null once construction is done, because setLinkMode replaces a null mode with
     * AUTO_LINKED_STACKING.
     */
    private ViewLinkMode linkMode;
    private EventListener linkModeListener;
    /**
     * Package-visible so LinkedStackingEventListener can set it; true from a layout zoom event
     * that is not done until one that is.
     */
    boolean layoutZooming;
    private boolean spineLabelingEnabled;
    private boolean exclusiveMode;
    private boolean layoutFlag;
    /** Whether the frame's viewing area takes drags and drops; cine playback turns it off. */
    private boolean active = true;
    /** Whether menus show the viewed status of series; the study viewed feature turns it on. */
    private boolean viewedStatusEnabled = false;

    private StackActionHandler linkedDataHandler;
    private ShutterHandler linkedHandler;
    private ImageStickinessController interactionState;
    private BufferFactory datasetMode;

    /**
     * Raw map keyed by any object; callers get only the read-only view from getCustomValues.
     */
    private final Map customValues;
    private EventListener dataChangeListener;
    /**
     * Built with a SessionCallback, whose onChange fires a FrameSourceEvent on the frame.
     */
    private final AreaSeriesSource itemList;
    /**
     * On a ViewingFrame this is replaced with a fresh registrar on every link mode or 3-D cursor
     * change, so callers should fetch it again through getLinkedViewState after such a change
     * instead of keeping a reference.
     */
    private LinkedStackRegistrar linkedViewState;
    private SpineLabelingManager spineLabels;

    public final BaseViewerFrame mainframe;
    private final MarkupEventController markupContext;

    public LinkedStackingSession(final BaseViewerFrame mainframe) {
        datasetMode = BufferFactory.DEFAULT;
        layoutZooming = false;
        spineLabelingEnabled = false;
        exclusiveMode = false;
        layoutFlag = false;
        customValues = new HashMap();
        linkedViewState = new LinkedStackRegistrar();
        this.mainframe = mainframe;
        itemList = new AreaSeriesSource(createRefreshCallback());
        // Abstract call made while the object is still being built: subclass field initializers
        // have not run yet. defaultMouseHandler is assigned after this call, so any value a
        // subclass gives it here is overwritten.
        initMouseHandlers();
        defaultMouseHandler = new MouseToolSet();
        defaultMouseHandler.configureDefault(mainframe);
        linkedMouseHandler = new MeasurementMouseHandler(mainframe);
        activeMouseHandler = defaultMouseHandler;
        // The controller shares linkedMouseHandler, the same instance startInteraction makes
        // active.
        interactionState = new ImageStickinessController(mainframe, linkedMouseHandler);
        linkedDataHandler = new StackActionHandler(mainframe);
        registerDataListener();
        linkedHandler = new ShutterHandler(mainframe);
        // Reads the link mode from the frame's preferences, so they must already exist when a session is built.
        initLinkedStackingFromPreferences();
        registerLayoutListeners();
        // Built after initMouseHandlers and the link mode setup, so neither of those may use the
        // markup controller or the spine labeling manager, which are still null then.
        markupContext = new MarkupEventController(mainframe);
        spineLabels = new SpineLabelingManager(mainframe);
    }

    private AssociationListener createRefreshCallback() {
        return new SessionCallback(this);
    }

    public void setDatasetMode(final BufferFactory datasetMode) {
        this.datasetMode = datasetMode;
    }

    public BufferFactory getDatasetMode() {
        return datasetMode;
    }

    public void close() {
        linkedHandler.close();
        unregisterLayoutListeners();
    }

    private void registerDataListener() {
        dataChangeListener = new DataChangeListener(this);
        mainframe.addEventListener(ImageViewHashEvent.class, dataChangeListener);
    }

    protected void initLinkedStackingFromPreferences() {
        // getInstance may yield null, as the trace allows for; setLinkMode then falls back to
        // AUTO_LINKED_STACKING.
        final ViewLinkMode instance = ViewLinkMode.getInstance(mainframe.getPreferences().getViewLinkMode());
        TraceLog.trace("Initializing linked stacking mode to " + ((instance == null) ? "null" : instance.getShortDescription()) + " per user preferences.");
        setLinkMode(instance);
    }

    private void registerLayoutListeners() {
        linkModeListener = new LinkedStackingEventListener(this);
        mainframe.addEventListener(GridIndexEvent.class, linkModeListener);
        mainframe.addEventListener(PanelInitiatorEvent.class, linkModeListener);
        mainframe.addEventListener(LayoutZoomEvent.class, linkModeListener);
    }

    private void unregisterLayoutListeners() {
        mainframe.removeEventListener(GridIndexEvent.class, linkModeListener);
        mainframe.removeEventListener(PanelInitiatorEvent.class, linkModeListener);
        mainframe.removeEventListener(LayoutZoomEvent.class, linkModeListener);
        linkModeListener = null;
    }

    protected abstract void initMouseHandlers();

    public void registerCallback() {
        mainframe.addContribution(linkedStackingCallback);
    }

    public ExtensionContext getLinkedStackingCallback() {
        return linkedStackingCallback;
    }

    @Override
    public BaseMouseHandler getHandler() {
        return activeMouseHandler;
    }

    public ImageStickinessController getInteractionState() {
        return interactionState;
    }

    public boolean isInteractionActive() {
        return interactionState.isActive();
    }

    public boolean startInteraction(final AbstractMouseTool abstractMouseTool) {
        // Switches handlers only on the first start; a later call while active just asks for
        // another tool. If the request is refused, the linked handler stays active until
        // endInteraction.
        if (!interactionState.isActive()) {
            setLinkedMouseMode(true);
        }
        return interactionState.requestItemChange(abstractMouseTool);
    }

    /**
     * Always falls back to the default handler, even if requestItemChange() had returned false.
     */
    public void endInteraction() {
        interactionState.deactivate();
        setLinkedMouseMode(false);
    }

    private void setLinkedMouseMode(final boolean b) {
        if (b) {
            activeMouseHandler = linkedMouseHandler;
        } else {
            activeMouseHandler = defaultMouseHandler;
        }
    }

    public MarkupHandler getMarkupContext() {
        return markupContext.getCurrentHandler();
    }

    public void addMarkupEntry(final String s, final MarkupHandlerFactory markupHandlerFactory) {
        markupContext.registerFactory(s, markupHandlerFactory);
    }

    public void setLinkedStacking(final boolean b) {
        // Keeps the current mode and changes only the enabled flag.
        setLinkMode(this.getLinkMode(), b);
    }

    public void setLinkMode(final ViewLinkMode viewLinkMode) {
        // Keeps the current enabled flag and changes only the mode.
        setLinkMode(viewLinkMode, isLinkedStackingEnabled());
    }

    public void setLinkMode(final ViewLinkMode viewLinkMode, final boolean enabled) {
        if (enabled) {
            // Can fire a 3-D cursor ViewLinkModeEvent of its own before the link mode event below.
            this.set3DCursorEnabled(false);
        }
        ViewLinkMode linkMode = viewLinkMode;
        if (linkMode == null) {
            linkMode = ViewLinkMode.AUTO_LINKED_STACKING;
        }
        final ViewLinkMode previousLinkMode = this.linkMode;
        this.linkMode = linkMode;
        final boolean previousEnabled = this.linkedStackingEnabled;
        this.linkedStackingEnabled = enabled;
        // Writes the new mode to preferences even on frames that are not a ViewingFrame.
        this.selectLinkModeAction();
        // Only ViewingFrame gets the toolbar refresh, a fresh registrar and the change event.
        // Other frames only have their fields updated.
        if (this.mainframe instanceof ViewingFrame) {
            this.updateLinkedViews();
            this.linkedViewState = new LinkedStackRegistrar();
            // The event carries the mode and enabled flag from before and after this call.
            this.mainframe.fireEvent(new ViewLinkModeEvent((ViewingFrame)this.mainframe, previousLinkMode, previousEnabled, linkMode, this.linkedStackingEnabled, this.threeDCursorEnabled, this.threeDCursorEnabled));
        }
        TraceLog.trace(this.linkMode.getShortDescription() + " is now " + (this.linkedStackingEnabled ? "enabled." : "disabled."));
    }

    protected void selectLinkModeAction() {
        this.mainframe.getPreferences().setViewLinkMode(this.linkMode.getActionCommand());
    }

    public ViewLinkMode getLinkMode() {
        return this.linkMode;
    }

    /**
     * Moves to the next link mode in declaration order, wrapping after the last one; whether
     * linked stacking is on stays as it was.
     */
    public void cycleLinkMode() {
        final ViewLinkMode[] modes = ViewLinkMode.values();
        // If the mode is the last of n, next is n % n, which is 0, the first mode.
        final int next = (this.linkMode == null) ? 0 : (this.linkMode.ordinal() + 1) % modes.length;
        setLinkMode(modes[next]);
    }

    public boolean isLinkedStackingEnabled() {
        return this.linkedStackingEnabled;
    }

    public void toggleLinkedStacking() {
        setLinkedStacking(!isLinkedStackingEnabled());
    }

    public boolean is3DCursorEnabled() {
        return this.threeDCursorEnabled;
    }

    public void set3DCursorEnabled(final boolean threeDCursorEnabledRequested) {
        // Only manual linked stacking is cleared; auto linked stacking stays on beside the 3-D
        // cursor. The field is written directly, so no preference write happens here.
        if (threeDCursorEnabledRequested && isManualLinkedStacking()) {
            TraceLog.trace("Disabling manual linked stacking because 3-D cursor is being enabled.");
            linkedStackingEnabled = false;
            updateLinkedViews();
        }
        final boolean threeDCursorEnabledPrevious = threeDCursorEnabled;
        threeDCursorEnabled = threeDCursorEnabledRequested;
        if (mainframe instanceof ViewingFrame) {
            // The registrar is replaced even when the flag does not change; the event fires only
            // when it does.
            linkedViewState = new LinkedStackRegistrar();
            if (threeDCursorEnabledPrevious != threeDCursorEnabled) {
                mainframe.fireEvent(new ViewLinkModeEvent((ViewingFrame)mainframe, linkMode, linkedStackingEnabled, linkMode, linkedStackingEnabled, threeDCursorEnabled, !threeDCursorEnabled));
            }
        }
    }

    public boolean isAutoLinkedStacking() {
        return isLinkedStackingEnabled() && getLinkMode() == ViewLinkMode.AUTO_LINKED_STACKING;
    }

    public boolean isManualLinkedStacking() {
        return isLinkedStackingEnabled() && getLinkMode() == ViewLinkMode.MANUAL_LINKED_STACKING;
    }

    public boolean isSpineLabelingEnabled() {
        return spineLabelingEnabled;
    }

    public void setSpineLabelingEnabled(final boolean b) {
        spineLabelingEnabled = b;
    }

    public void setExclusiveMode(final boolean b) {
        exclusiveMode = b;
    }

    public boolean isExclusiveMode() {
        return exclusiveMode;
    }

    /**
     * The viewing area factories keep their enabled state here, so the viewing area's drag
     * listener follows it on every refresh.
     */
    public boolean isActive() {
        return active;
    }

    public void setActive(final boolean active) {
        this.active = active;
    }

    public boolean isViewedStatusEnabled() {
        return viewedStatusEnabled;
    }

    public void setViewed(final boolean viewedStatusEnabled) {
        this.viewedStatusEnabled = viewedStatusEnabled;
    }

    /**
     * Stacking, sorting and the series report need series: the session is available once it
     * holds at least one.
     */
    public boolean isAvailable() {
        return itemList.size() > 0;
    }

    /**
     * The image scroller can be offered only while the selected series view shows a view that
     * has more than one image to scroll through.
     */
    public boolean isImageScrollerAvailable() {
        final ViewingArea viewingArea = mainframe.getViewingArea();
        // Returns false rather than failing when the frame has no viewing area yet.
        if (viewingArea == null) {
            return false;
        }
        final SeriesView selected = viewingArea.getSelectedSeriesView();
        return selected != null && !selected.isDisposed() && ScrollSyncHandler.canScroll(selected.getSelectedView());
    }

    /**
     * Null and series the frame does not match are rejected with false; only matching series are
     * added.
     */
    public final boolean addDataItem(final Series2 dataSet) {
        if (dataSet == null) {
            return false;
        }
        final boolean matchesSeries = mainframe.matchesSeries(dataSet.getSeriesHeader());
        if (matchesSeries) {
            itemList.add(dataSet);
        }
        return matchesSeries;
    }

    public final AreaSeriesSource getItemList() {
        return itemList;
    }

    public final Series2 findItem(final String s) {
        return itemList.get(s);
    }

    public final boolean hasItem(final String s) {
        return findItem(s) != null;
    }

    public final List getItems() {
        // Wraps the list from the series source in a read-only view.
        return Collections.unmodifiableList(itemList.getAll());
    }

    public final List getItemsByType() {
        return itemList.getStudies();
    }

    public final List getSortedItems() {
        return itemList.getSeries();
    }

    public final void removeItem(final DataSet dataSet) {
        itemList.remove(dataSet);
    }

    public final void setItems(final Collection collection) {
        itemList.removeAllExcept(collection);
    }

    public final void clearItems() {
        // Passes null as the collection to keep.
        itemList.removeAllExcept(null);
    }

    public boolean isLayoutFlag() {
        return layoutFlag;
    }

    public void setLayoutFlag(final boolean layoutFlag) {
        this.layoutFlag = layoutFlag;
    }

    public void setThreeDCursor(final boolean enabled) {
        set3DCursorEnabled(enabled);
    }

    public void setAutoLinkedStacking(final boolean enabled) {
        this.setLinkMode(ViewLinkMode.AUTO_LINKED_STACKING, enabled);
    }

    /**
     * Exits silently if the frame is not a ViewingFrame or any GUI part is not yet built, for
     * example during construction.
     */
    private void updateLinkedViews() {
        if (!(this.mainframe instanceof ViewingFrame)) {
            return;
        }
        final ViewingFrame viewerFrame2 = (ViewingFrame)this.mainframe;
        final ToolBarContainer toolBar = viewerFrame2.getToolBar();
        final ViewerMenuBar viewerMenuBar = (ViewerMenuBar)viewerFrame2.getToolbarController();
        final ViewingArea viewingArea = viewerFrame2.getViewingArea();
        if (toolBar == null || viewerMenuBar == null || viewingArea == null) {
            return;
        }
        toolBar.setViewLinkMode(this.getLinkMode(), this.isLinkedStackingEnabled());
        viewerMenuBar.setViewLinkMode(this.getLinkMode());
        viewingArea.refreshAll();
    }

    public void onShortcutKey() {
        // Cycle: off turns on with the current mode; auto on becomes manual on; manual on becomes
        // auto on.
        final String prefix = "Shortcut key pressed. ";
        if (this.getLinkMode() == null || !this.isLinkedStackingEnabled()) {
            TraceLog.trace(prefix + "Linked stacking is currently disabled, enabling it.");
            this.toggleLinkedStacking();
        } else if (this.getLinkMode() == ViewLinkMode.AUTO_LINKED_STACKING) {
            TraceLog.trace(prefix + "Switching linked stacking mode from Auto to Manual and enabling it.");
            this.setLinkMode(ViewLinkMode.MANUAL_LINKED_STACKING, true);
        } else {
            TraceLog.trace(prefix + "Switching linked stacking mode from Manual to Auto and enabling it.");
            this.setLinkMode(ViewLinkMode.AUTO_LINKED_STACKING, true);
        }
    }

    public StackActionHandler getLinkedDataHandler() {
        return linkedDataHandler;
    }

    public ShutterHandler getLinkedHandler() {
        return linkedHandler;
    }

    public LinkedStackRegistrar getLinkedViewState() {
        return linkedViewState;
    }

    public boolean canLinkSpineLabels() {
        // Needs spine labeling on, a selected series view, and that view's layout model selected.
        if (!spineLabelingEnabled) {
            return false;
        }
        final SeriesView selectedSeries = mainframe.getViewingArea().getSelectedSeriesView();
        if (selectedSeries == null) {
            return false;
        }
        return selectedSeries.getLayoutModel().isSelected();
    }

    public boolean isSpineLabelingVisible() {
        // Needs spine labeling on and a selected series view that is interactive;
        // DataChangeListener uses this to enable the frame's layout.
        if (!spineLabelingEnabled) {
            return false;
        }
        final SeriesView selectedSeries = mainframe.getViewingArea().getSelectedSeriesView();
        if (selectedSeries == null) {
            return false;
        }
        return selectedSeries.isInteractive();
    }

    public void setSpineLabels(final FrameLabeling frameLabeling) {
        spineLabels.addSession(frameLabeling);
    }

    public FrameLabeling getSpineLabels(final FrameOfReference frameOfReference) {
        return spineLabels.findSession(frameOfReference);
    }

    public void clearSpineLabels() {
        spineLabels.disposeAll();
    }

    public void refreshSpineLabels(final FrameOfReference frameOfReference) {
        // Only drops the labeling stored for this frame of reference; nothing is rebuilt here.
        spineLabels.removeSession(frameOfReference);
    }

    public void putCustomValue(final Object o, final ConfigurableValue configurableValue) {
        // A second put with an equal key replaces the earlier value.
        customValues.put(o, configurableValue);
    }

    public Map getCustomValues() {
        return Collections.unmodifiableMap(customValues);
    }
}
