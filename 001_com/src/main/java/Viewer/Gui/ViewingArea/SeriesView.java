/*
 * A Swing panel that shows one series as a grid of ImageView children, laid out by a
 * GridLayoutManager built from the ViewingSlot's grid, with one child per grid leaf. Each
 * ImageDataset the series touches gets its own SeriesDataMediator in seriesModels, and views
 * without a valid image fall back to a shared placeholder mediator. Per-series behaviour is
 * delegated to a state object: a KeyImageSynchronizer for filtered datasets, otherwise an
 * ImageListenerBinder. The constructor registers listeners on the frame's event bus and applies
 * the layout; dispose removes those listeners and nulls viewingArea, which is what isDisposed
 * reports. Borders and a drag highlight give visual feedback on top of the views.
 */
package Viewer.Gui.ViewingArea;

import GuiUtilities.Event.EventListener;
import GuiUtilities.LookAndFeel.Theme.SyrobexTheme;
import GuiUtilities.Util.GuiUtilities;

import MelvaVo.DataSet;
import MelvaVo.Localizer;
import MelvaVo.MultipleSelectionHandler;

import StringUtilities.StringPad;

import Viewer.Event.ComponentNotifyEvent;
import Viewer.Event.FrameViewAreaEvent;
import Viewer.Event.ImageViewEvent;
import Viewer.Event.ImageViewHashEvent;
import Viewer.Event.SliceDisplayEvent;
import Viewer.Event.ViewAreaInitiatorEvent;
import Viewer.Event.ZoomEvent;
import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Gui.Statusbar.MainFrameStatusBar;
import Viewer.Imaging.Dataset.DatasetDefaults;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.ImageFlags;
import Viewer.Imaging.Dataset.PersistentImageIds;
import Viewer.Imaging.Dataset.SeriesReader;
import Viewer.Imaging.Dataset.WaveletSeriesDataset;
import Viewer.Imaging.SliceDisplay.SliceViewport;
import Viewer.Imaging.SliceDisplay.StackPosition;
import Viewer.Imaging.SliceDisplay.ViewerStack;
import Viewer.Layout.Grid;
import Viewer.Layout.GridLayoutManager;
import Viewer.Layout.SeriesViewDescription;
import Viewer.View3D.Fovia.FoviaDataset;

import XmlSchema.ViewerLayoutProtocol.InitialCursorLocation;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.PersistentImageId;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.synchronizedtool.SynchronizedToolFeature;
import com.syrobex.viewer.thumbnails.ImageIdEvent;
import com.syrobex.volumerendering.lib.client.fovia.FoviaVolumeDataContext;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.io.PrintStream;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.Timer;
import javax.swing.border.Border;

/**
 * Contains a collection of ImageView objects organized in a layout.
 */
@SuppressWarnings("serial")
public class SeriesView extends JPanel {

    /**
     * How long the active border stays in setHighlighted before a BorderResetTask calls
     * refreshBorder to put back the normal border.
     */
    private static final int HIGHLIGHT_DURATION_MS = 500; // Milliseconds

    /**
     * Normal 1-pixel border, used whenever the view is not part of a linked multiple selection or
     * is the selected series view.
     */
    private static final Border DEFAULT_BORDER = BorderFactory.createLineBorder(Color.LIGHT_GRAY, 1);

    /**
     * Thick border used only while a highlight flash runs; refreshBorder never chooses it.
     */
    private static final Border ACTIVE_BORDER = BorderFactory.createLineBorder(SyrobexTheme.SYROBEX_LIGHT_BLUE, 7);

    /**
     * Border for a series that belongs to the linked multiple selection but is not the viewing
     * area's selected series view.
     */
    private static final Border SELECTED_BORDER = BorderFactory.createLineBorder(new Color(187, 140, 40), 4);

    /** The layout describing the appearance of the series. */
    private ViewingSlot layoutModel;

    /**
     * Creates grids, image views and slice viewports for this panel; set to null by dispose.
     */
    private ViewingAreaImageFactory gridFactory;

    /**
     * Owning viewing area; null after dispose, and getMainFrame, getPosition, refreshBorder and
     * updateStatusBar check it before use.
     */
    private ViewingArea viewingArea;

    /** The index number of the last focused image. */
    private int selectedImageIndex;

    /**
     * When false, applyImageSettings skips overlay refreshes; it is also handed to each
     * ImageListenerBinder.
     */
    private final boolean updatesViews;

    /** Keep track of the series models for each dataset. */
    private final Map seriesModels = Maps.newHashMap();

    /**
     * Mediator returned for views with no valid image and for datasets with no entry in
     * seriesModels, so lookups never return null; it is never stored in the map and dispose
     * disposes it on its own.
     */
    private final SeriesDataMediator placeholderSeries;

    /**
     * Fixed at construction and set as the layer index of every slice viewport created here.
     */
    private final int gridIndex;

    /**
     * A ViewedStatusUpdater when viewed-status tracking was requested, otherwise the shared null
     * manager; passed to every mediator and slice viewport except the placeholder.
     */
    private final StatusUpdatable viewedStatusManager;

    /**
     * Only stored by setInteractive and returned by isInteractive.
     */
    private boolean interactive = true;

    /**
     * Kept in a field so dispose can remove the same instance it registered.
     */
    private final EventListener viewportClickListener;

    private final EventListener thumbnailListener;

    private final EventListener borderRefreshListener;

    /**
     * Replaced on every setLayoutModel call, which disposes the previous one first; dispose
     * disposes the current one.
     */
    private ViewingAreaCallbacks seriesState;

    /**
     * Handed back to GuiUtilities.setTemporaryBorder on each flash and replaced by the timer it
     * returns.
     */
    private Timer borderTimer;

    /**
     * Painted over the views by paint; setDragHighlight repaints only when this or the index
     * changes.
     */
    private DragAndDropHighlighter.DragHighlightType dragHighlightType = DragAndDropHighlighter.DragHighlightType.NONE;

    /**
     * Shown as index plus one, so the one-argument overload's -1 is drawn as "0".
     */
    private int dragHighlightIndex;

    /**
     * Fields must be assigned before setLayoutModel runs, because applying the grid uses
     * gridFactory, updatesViews, viewingArea and the placeholder mediator.
     */
    SeriesView(ViewingSlot slot, ViewingArea viewingArea, ViewingAreaImageFactory gridFactory,
            boolean updatesViews, int gridIndex, boolean trackViewedStatus) {
        super();
        this.viewingArea = viewingArea;
        this.gridFactory = gridFactory;
        this.updatesViews = updatesViews;
        this.gridIndex = gridIndex;
        // Chooses real or no-op viewed-status tracking once for the life of this view.
        this.viewedStatusManager = trackViewedStatus ? new ViewedStatusUpdater(this) : NullViewedStatusManager.INSTANCE;
        placeholderSeries = new SeriesDataMediator(this, DatasetDefaults.getDefaultDataset(), NullViewedStatusManager.INSTANCE);
        // The slot gets a grid built from its layout and dataset before setLayoutModel, which
        // reads slot.getGrid() to size the views.
        slot.setGrid(this.gridFactory.createGrid(slot.getLayout(), slot.getSliceDisplay().getDataset()));
        setLayoutModel(slot);

        // Each listener is created once and registered with the frame; dispose removes exactly
        // these pairs.
        thumbnailListener = createThumbnailListener();
        viewingArea.getFrame().addEventListener(ImageIdEvent.class, thumbnailListener);

        viewportClickListener = createViewportClickListener();
        viewingArea.getFrame().addEventListener(ComponentNotifyEvent.class, viewportClickListener);

        borderRefreshListener = createBorderRefreshListener();
        // The same border listener answers two event types, so dispose must remove it for both.
        viewingArea.getFrame().addEventListener(ImageViewHashEvent.class, borderRefreshListener);
        viewingArea.getFrame().addEventListener(FrameViewAreaEvent.class, borderRefreshListener);

        // Starts from the default border even if refreshBorder picked another one while views were
        // added.
        setBorder(DEFAULT_BORDER);
    }

    private EventListener createViewportClickListener() {
        return new ViewportClickListener(this);
    }

    private EventListener createThumbnailListener() {
        return new ThumbnailListener(this);
    }

    private EventListener createBorderRefreshListener() {
        return new BorderRefreshListener(this);
    }

    /**
     * Replaces the layout model and rebuilds the image views and series models.
     */
    public void setLayoutModel(ViewingSlot layoutModel) {
        // The old strategy object is disposed before a new one is made for the new slot; on the
        // first call there is none.
        if (seriesState != null) {
            seriesState.dispose();
        }
        this.layoutModel = layoutModel;
        // Resetting to -1 makes updateViewCount fall back to the layout's initial cursor index.
        selectedImageIndex = -1;
        ImageDataset dataset = getDataset();
        // Filtered datasets get key-image synchronisation; all others get listener binding.
        if (dataset.isFiltered()) {
            seriesState = new KeyImageSynchronizer(this);
        }
        else {
            seriesState = new ImageListenerBinder(this, updatesViews);
        }
        // Gives the existing child views new slice viewports and hosts for the new slot; on the
        // first call there are no children, so this does nothing.
        createImageViews();
        // Forced so the grid is applied even when equal to the one already stored in the slot.
        setGrid(layoutModel.getGrid(), true);
        // Old mediators are disposed before one mediator is added for the dataset of each image
        // id; addDataset skips repeated datasets.
        clearSeries();
        for (ImageId id: (List<ImageId>) dataset.getImageIds()) {
            addDataset(dataset.getDatasetFor(id));
        }
        // Runs after all datasets have mediators, so the strategy starts with the full set.
        seriesState.initialize();
    }

    /**
     * Does nothing once disposed; otherwise picks the selected border only for a linked multiple
     * selection member that is not the area's selected series view, else the default.
     */
    void refreshBorder() {
        ViewingArea area = getViewingArea();
        if (area == null) {
            return;
        }
        MultipleSelectionHandler handler = SynchronizedToolFeature.getLinkedModeController(area.getFrame());
        boolean active = area.getSelectedSeriesView() == this;
        if (handler.isPartOfMultipleSelection(this) && !active) {
            setBorder(SELECTED_BORDER);
        }
        else {
            setBorder(DEFAULT_BORDER);
        }
    }

    /**
     * Adds the dataset holding the given image, unless the current dataset is missing or empty.
     * @param id the image to look up
     */
    void addImageById(PersistentImageId id) {
        // Returns without change for a missing or empty dataset; otherwise looks up the dataset
        // holding the id and adds it unless already present.
        ImageDataset dataset = getDataset();
        if (dataset == null || dataset.isEmpty2()) {
            return;
        }
        dataset = PersistentImageIds.findDataset(dataset, id);
        addDataset(dataset);
    }

    /**
     * Causes the series to appear to flash.
     * @param highlight  {@code true} to highlight the series, otherwise {@code false}
     */
    public void setHighlighted(boolean highlight) {
        // True flashes the active border, which reverts on its own after the duration; false
        // restores the normal border at once.
        if (highlight) {
            flashBorder(ACTIVE_BORDER, HIGHLIGHT_DURATION_MS);
        }
        else {
            refreshBorder();
        }
    }

    public void setDragHighlight(DragAndDropHighlighter.DragHighlightType highlightType, int index) {
        // Avoids a repaint when neither the type nor the index changed.
        if (this.dragHighlightType == highlightType && this.dragHighlightIndex == index) {
            return;
        }
        else {
            this.dragHighlightType = highlightType;
            this.dragHighlightIndex = index;
            repaint();
        }
    }

    public void setDragHighlight(DragAndDropHighlighter.DragHighlightType highlightType) {
        setDragHighlight(highlightType, -1);
    }

    public int getGridIndex() {
        return gridIndex;
    }

    /**
     * Installs the border temporarily; the reset task restores the normal one via refreshBorder
     * when the timer fires.
     */
    private void flashBorder(Border border, int durationMs) {
        Runnable task = new BorderResetTask(this);
        borderTimer = GuiUtilities.setTemporaryBorder(this, borderTimer, border, durationMs, task);
    }

    /**
     * Forwards to the strategy object chosen in setLayoutModel.
     */
    final void activateSeriesState() {
        seriesState.activate();
    }

    public BaseViewerFrame getMainFrame() {
        if (viewingArea == null) {
            return null; // dispose was already called
        }
        return viewingArea.getFrame();
    }

    public ViewingArea getViewingArea() {
        return viewingArea;
    }

    public SeriesViewDescription getLayoutInfo() {
        return layoutModel.getLayout();
    }

    public int getSelectedImageIndex() {
        return selectedImageIndex;
    }

    /**
     * Returns -1 once disposed; otherwise the area's index for this view.
     */
    public int getPosition() {
        ViewingArea area = getViewingArea();
        return area == null ? -1 : area.indexOfSeriesView(this);
    }

    /**
     * Returns true as soon as any child view reports it is focused; with no children it returns
     * false.
     */
    boolean anyViewHasImage() {
        ImageView[] views = getImageViews();
        for (int i = 0; i < views.length; ++i) {
            if (views[i].isFocused()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Deselects the selected image view.
     */
    public void clearSelection() {
        setSelectedImage(false, -1);
    }

    /**
     * When no view is focused and selected is false, nothing happens. Deselecting unfocuses the
     * remembered view but keeps selectedImageIndex, so a later call can restore it. Selecting
     * unfocuses the previous view if it differs, then focuses the new one; a negative imageIndex
     * with selected true does nothing.
     */
    public void setSelectedImage(boolean selected, int imageIndex) {
        if (anyViewHasImage() || selected) {
            if (!selected) {
                // deselect the selected view
                if (selectedImageIndex >= 0) {
                    getImageView(selectedImageIndex).setFocused(false);
                }
            }
            else {
                // select different view
                if (imageIndex >= 0) {
                    if (selectedImageIndex >= 0 && imageIndex != selectedImageIndex) {
                        getImageView(selectedImageIndex).setFocused(false);
                    }

                    // select the requested view
                    if (imageIndex >= getImageViewCount()) {
                        // Indices at or above the view count are rejected; e.g. 4 views and index
                        // 4 throws.
                        throw new IllegalArgumentException("Requested image " + imageIndex + " outside bounds [0," + getImageViewCount() + "]");
                    }
                    selectedImageIndex = imageIndex;
                    getImageView(selectedImageIndex).setFocused(true);
                }
            }
        }
    }

    /**
     * A negative index reuses the current selection, then walks back to the nearest view with a
     * valid image, never below 0. Example: index 3 where views 3 and 2 have no image selects view
     * 1. With no prior selection, -1 passes through and setSelectedImage ignores it.
     */
    public void selectImage(int index) {
        if (index < 0) {
            index = selectedImageIndex;
        }
        while (index > 0 && !getImageView(index).getSliceDisplay().hasValidImage()) {
            --index;
        }

        setSelectedImage(true, index);
    }

    /**
     * Starts at the last view and walks back to the nearest one with a valid image.
     */
    public void selectLastImage() {
        selectImage(getImageViewCount() - 1);
    }

    public DataSet getDataSource() {
        return getDataset().getSeries();
    }

    /**
     * Relies on selectedImageIndex being a valid child index.
     */
    public ImageView getSelectedView() {
        return (getImageView(selectedImageIndex));
    }

    /**
     * The view count is the panel's component count; every child is cast to ImageView by
     * getImageView.
     */
    public int getImageViewCount() {
        return getComponentCount();
    }

    public ImageView[] getImageViews() {
        ImageView[] views = new ImageView[getImageViewCount()];
        for (int i = 0; i < views.length; ++i) {
            views[i] = getImageView(i);
        }
        return views;
    }

    /**
     * Matches by mediator identity, so views without a valid image match only the placeholder
     * mediator.
     */
    public List getViewsFor(SeriesDataMediator mediator) {
        List list = Lists.newArrayList();
        for (ImageView view: getImageViews()) {
            if (getSeriesModelFor(view) == mediator) {
                list.add(view);
            }
        }
        return list;
    }

    public ImageView getImageView(int i) {
        return (ImageView) getComponent(i);
    }

    /**
     * Marks each view's source image modified so it is rendered again.
     */
    private void refreshViewports() {
        for (int i = 0; i < getComponentCount(); i++) {
            getImageView(i).getSliceDisplay().markSourceImageModified();
        }
    }

    /**
     * Writes the value as the calibration factor of the selected view's dataset group and forces
     * that view to redraw.
     */
    public void setZoomLevel(double zoom) {
        ImageView view = getSelectedView();
        view.getDataset().getDatasetGroup().setCalibrationFactor(zoom);
        view.getSliceDisplay().markSourceImageModified();
        repaint();
    }

    /**
     * The strategy is disposed first and listeners removed while the frame is still reachable.
     * Selection and status-bar progress are reset before viewingArea is nulled, because that step
     * reads the frame through it. Mediators, including the placeholder, are disposed after the
     * views are removed.
     */
    void dispose() {
        seriesState.dispose();
        if (viewingArea != null) {
            BaseViewerFrame frame = viewingArea.getFrame();
            if (frame != null) {
                frame.removeEventListener(FrameViewAreaEvent.class, borderRefreshListener);
                frame.removeEventListener(ImageViewHashEvent.class, borderRefreshListener);
                frame.removeEventListener(ImageIdEvent.class, thumbnailListener);
                frame.removeEventListener(ComponentNotifyEvent.class, viewportClickListener);
            }
        }
        if (anyViewHasImage()) {
            clearSelection();
            getViewingArea().getFrame().getStatusBar().resetProgress();
        }
        removeAllImageViews();

        for (SeriesDataMediator mediator: (Collection<SeriesDataMediator>) getSeriesModels()) {
            mediator.dispose();
        }
        placeholderSeries.dispose();
        seriesModels.clear();

        // Nulling viewingArea is what marks this view as disposed.
        viewingArea = null;
        gridFactory = null;
    }

    public boolean isDisposed() {
        return viewingArea == null;
    }

    /**
     * Restarts every mediator, then refreshes each view.
     */
    public void refresh() {
        updateSeries();
        for (int i = 0; i < getComponentCount(); i++) {
            getImageView(i).refresh();
        }
    }

    /**
     * Restarts every mediator, then resets each view.
     */
    public void fitImages() {
        updateSeries();
        for (int i = 0; i < getComponentCount(); i++) {
            getImageView(i).resetView();
        }
    }

    /**
     * Restarts every mediator, then toggles each view's zoom mode.
     */
    public void adjustImages() {
        updateSeries();
        for (int i = 0; i < getComponentCount(); i++) {
            getImageView(i).toggleZoomMode();
        }
    }

    /**
     * Enables or disables every mediator in the map; the placeholder is left untouched.
     */
    void setViewsActive(boolean active) {
        for (SeriesDataMediator mediator: (Collection<SeriesDataMediator>) getSeriesModels()) {
            mediator.setEnabled(active);
        }
    }

    /**
     * Only one mediator per dataset: a dataset already in the map is ignored, and a new mediator
     * is started as soon as it is stored.
     */
    void addDataset(ImageDataset dataset) {
        if (seriesModels.containsKey(dataset)) {
            return;
        }

        SeriesDataMediator mediator = new SeriesDataMediator(this, dataset, viewedStatusManager);
        seriesModels.put(dataset, mediator);
        mediator.start();
    }

    /**
     * Read-only view of the map values, used for iteration.
     */
    private Collection getSeriesModels() {
        return Collections.unmodifiableCollection(seriesModels.values());
    }

    /**
     * Falls back to the placeholder so callers never receive null.
     */
    SeriesDataMediator getSeriesModel(ImageDataset dataset) {
        SeriesDataMediator mediator = (SeriesDataMediator) seriesModels.get(dataset);
        return mediator == null ? placeholderSeries : mediator;
    }

    /**
     * Views without a valid image always map to the placeholder, even if their dataset has a
     * mediator.
     */
    public SeriesDataMediator getSeriesModelFor(ImageView view) {
        SliceViewport viewport = view.getSliceDisplay();
        if (!viewport.hasValidImage()) {
            return placeholderSeries;
        }
        return getSeriesModel(viewport.getActiveDatasetView());
    }

    public void updateSeries() {
        for (SeriesDataMediator mediator: (Collection<SeriesDataMediator>) getSeriesModels()) {
            mediator.start();
        }
    }

    /**
     * Disposes each mapped mediator, then empties the map; the placeholder is not affected.
     */
    void clearSeries() {
        for (ImageDataset dataset: (Set<ImageDataset>) seriesModels.keySet()) {
            getSeriesModel(dataset).dispose();
        }
        seriesModels.clear();
    }

    /**
     * Sets the grid. This causes the views to be redrawn and updated
     * @param grid The grid to apply to the views
     */
    public void setGrid(Grid grid) {
        setGrid(grid, false);
    }

    /**
     * Passes a null initiator, which is carried in the ViewAreaInitiatorEvent.
     */
    public void setGrid(Grid grid, boolean force) {
        setGrid(grid, force, null);
    }


    /**
     * Sets the grid. This causes the views to be redrawn and updated
     * @param grid The grid to apply to the views
     * @param force to force creation of the image views, otherwise grid is applied only if it's different
     */
    public void setGrid(Grid grid, boolean force, Object initiator) {
        // Unforced calls with an equal grid return early and fire no event.
        if (!force && grid.equals(getLayoutModel().getGrid())) {
            return;
        }
        getLayoutModel().setGrid(grid);
        // A new layout manager is installed before the child count is changed to match the grid.
        setLayout(new GridLayoutManager(grid));

        updateViewCount();

        // When the area knows this view's position, the area handles the selection; otherwise the
        // view only deselects locally.
        int index = getPosition();
        if (index >= 0) {
            getViewingArea().selectImage(index, selectedImageIndex);
        }
        else {
            setSelectedImage(false, selectedImageIndex);
        }

        // Revalidation lets the new layout manager place the added or removed children.
        revalidate();
        updateSeries();

        refreshViewports();

        // Fired last, after views, selection and viewports are updated, so listeners see the final
        // state.
        getViewingArea().getFrame().fireEvent(new ViewAreaInitiatorEvent(this, initiator));
    }

    public void updateViewCount() {
        // Throws IllegalStateException if the layout's initial cursor location gives a negative
        // index.
        Preconditions.checkState(getInitialImageIndex() >= 0);
        int viewCount = getLayoutModel().getGrid().leafCount();

        // The strategy says how many leading views to drop, and each drop shifts the selection
        // down by one. Example: selection 4 and offset 2 removes views 0 and 1, leaving selection
        // 2.
        int offset = seriesState.countAdjacent(viewCount, selectedImageIndex);
        while (offset > 0) {
            removeImageView(0);
            --selectedImageIndex;
            --offset;
        }
        // Extra views are trimmed from the end, then new views are appended until the count equals
        // the grid's leaf count.
        while (getComponentCount() > viewCount) {
            removeImageView(getComponentCount() - 1);
        }
        int startIndex = getComponentCount();
        for (int i = startIndex; i < viewCount; i++) {
            addImageView(i);
        }

        // With no selection the initial cursor index is used; a selection past the end is clamped
        // to the last view, e.g. 4 views and selection 5 gives 3.
        if (selectedImageIndex < 0) {
            selectedImageIndex = getInitialImageIndex();
        }
        else if (selectedImageIndex >= viewCount) {
            selectedImageIndex = viewCount - 1;
        }

        // Every view's slice index is set to its child position, so indices stay 0 to count-1
        // after removals.
        updateImageIndices();

        applyImageSettings();
    }

    /**
     * Reuses the current child views and only gives each one a fresh slice viewport and host.
     */
    private void createImageViews() {
        for (int i = 0; i < getComponentCount(); ++i) {
            initImageView(i);
        }
    }

    /**
     * The view is disposed before it leaves the panel.
     */
    private void removeImageView(int i) {
        getImageView(i).dispose();
        remove(i);
    }

    /**
     * Disposes every child before removeAll detaches them.
     */
    private void removeAllImageViews() {
        for (int i = 0; i < getComponentCount(); ++i) {
            if (getImageView(i) != null) {
                getImageView(i).dispose();
            }
        }
        removeAll();
    }

    private void updateImageIndices() {
        for (int i = 0; i < getComponentCount(); ++i) {
            getImageView(i).setSliceIndex(i);
        }
    }

    /**
     * Sends 0 for empty or computed datasets and -1 for disabled ones; otherwise it sends the
     * dataset's computed memory size in the ZoomEvent.
     */
    public void postDisplayEvent() {
        ImageDataset dataset = getDataset();
        double zoomValue = 0.0;
        if (!dataset.isEmpty2() && !dataset.isComputed()) {
            zoomValue = !dataset.isEnabled() ? -1.0 : dataset.computeMemorySize();
        }
        getViewingArea().getFrame().fireEvent(new ZoomEvent(this, zoomValue));
    }

    /**
     * Returns early when disposed, when the frame or its viewing area is missing, or when this is
     * not that area's selected series view.
     */
    private void updateStatusBar() {
        if (viewingArea == null
                || viewingArea.getFrame() == null) {
            return;
        }

        ViewingArea frameArea = viewingArea.getFrame().getViewingArea();
        if (frameArea == null) {
            return;
        }
        if (this == frameArea.getSelectedSeriesView()) {
            DataSet dataSource = getDataSource();
            if (dataSource != null) {
                MainFrameStatusBar statusBar = viewingArea.getFrame().getStatusBar();
                String sourceName = "";

                DataSource movDataSource = getDataSource().getRemoteDataSource();
                ImageDataset dataset = getDataset();
                SeriesReader datasetGroup = dataset.getDatasetGroup();

                // A wavelet dataset group's connection parameters take precedence over the remote
                // data source name.
                if (datasetGroup instanceof WaveletSeriesDataset) {
                    sourceName = ((WaveletSeriesDataset) datasetGroup).getConnectionParameters().toString();
                }
                else if (movDataSource != null) {
                    sourceName = movDataSource.getName();
                }

                // A source name gives the localized data-source message; otherwise Fovia datasets
                // report local or server rendering, and anything else clears the message.
                if (!sourceName.equals("")) {
                    String format = Localizer.getLocalizedString("SeriesView.DataSource.StatusMessage");
                    String statusMessage = MessageFormat.format(format, sourceName);
                    statusBar.setMessage(statusMessage);
                }
                else if (dataset instanceof FoviaDataset) {
                    FoviaVolumeDataContext volumeData = ((FoviaDataset) dataset).getSource().getFoviaDataContext();

                    // For a Fovia dataset without a data context, the status bar is left
                    // unchanged.
                    if (volumeData != null) {
                        String statusMessage = Localizer.getLocalizedString("SeriesView.RenderedLocally.StatusMessage");

                        if (volumeData.isRemote()) {
                            String format = Localizer.getLocalizedString("SeriesView.RenderedByServer.StatusMessage");
                            statusMessage = MessageFormat.format(format, volumeData.getConnectionInfo());
                        }
                        statusBar.setMessage(statusMessage);
                    }
                }
                else {
                    statusBar.setMessage("");
                }
            }
        }
    }

    /**
     * Posts the zoom event first, then updates the status bar.
     */
    public void refreshDisplayState() {
        postDisplayEvent();
        updateStatusBar();
    }

    /**
     * Is this series visible in the viewing area
     * @return whether this series is visible
     */
    public boolean isVisibleInArea() {
        // Passes the layout's show-overlay setting to the viewing area, which decides the result.
        return viewingArea.resolveOverlay(getLayoutInfo().isShowOverlay());
    }

    /**
     * Check to see if this series view is attached to the drawing tree or not
     * @return  if this series view is attached or not
     */
    public boolean isAttached() {
        return getParent() != null;
    }

    /**
     * Does nothing unless this view was created with updatesViews set; otherwise each view
     * refreshes its overlays.
     */
    public void applyImageSettings() {
        if (!updatesViews) {
            return;
        }
        ImageView[] views = getImageViews();
        for (int i = 0; i < views.length; i++) {
            views[i].refreshOverlays();
        }
    }

    /**
     * Fires one ImageViewEvent per view; with no views, the frame is not touched.
     */
    public void notifyViewsLoaded() {
        ImageView[] views = getImageViews();
        if (views.length == 0) {
            return;
        }
        BaseViewerFrame frame = getViewingArea().getFrame();
        for (int i = 0; i < views.length; ++i) {
            frame.fireEvent(new ImageViewEvent(views[i]));
        }
    }

    public ImageDataset getDataset() {
        return layoutModel.getSliceDisplay().getDataset();
    }

    public ViewingSlot getLayoutModel() {
        return layoutModel;
    }

    /**
     * The slice is made before insertion, so getSliceLocation sees the children as they were. The
     * border is refreshed after each added view.
     */
    private void addImageView(int i) {
        SliceViewport slice = createSlice(i);
        add(gridFactory.createImageView(this, getLayoutInfo(), slice, i), i);
        refreshBorder();
    }

    /**
     * Swaps in a new host holding a fresh slice for the view already at index i.
     */
    private void initImageView(int i) {
        SliceViewport slice = createSlice(i);
        ViewingAreaHost imageViewHost = new ViewSlotImpl(getLayoutInfo(), slice);
        imageViewHost.setSliceIndex(i);

        getImageView(i).setDisplayState(imageViewHost);
    }

    /**
     * Each slice uses the displayed stack, the derived position and the viewed-status manager, and
     * takes this view's grid index as its layer.
     */
    private SliceViewport createSlice(int i) {
        SliceViewport slice = gridFactory.createSliceViewport(getDisplayedDataset(), getSliceLocation(i), viewedStatusManager);
        slice.setLayerIndex(getGridIndex());
        return slice;
    }

    /**
     * With no children, positions count from the loader's stack start shifted so the initial index
     * lands there; e.g. initial index 2 and i 0 gives offset -2. Otherwise index 0 is one before
     * the current first view, as when reloadImage rebuilds view 0, and any other i is offset by i
     * from view 0.
     */
    private StackPosition getSliceLocation(int i) {
        if (getComponentCount() == 0) {
            return getDisplayedDataset().getLoader().getStackPositions().offsetBy(-getInitialImageIndex() + i);
        }
        StackPosition position = getImageView(0).getSliceDisplayModel();
        if (i == 0) {
            return position.offsetBy(-1);
        }
        else {
            return position.offsetBy(i);
        }
    }

    public ViewerStack getDisplayedDataset() {
        return getLayoutModel().getSliceDisplay();
    }

    /**
     * Resets the stack's measurements, then disposes each view's measurement tool.
     */
    public void resetImageSettings() {
        getDisplayedDataset().getMeasurements().reset();
        releaseImageViews();
    }

    /**
     * Invalidates the displayed stack, refreshes all views, posts a status message and fires a
     * SliceDisplayEvent for the stack.
     */
    public void revertImageSettings() {
        ViewerStack display = getDisplayedDataset();
        BaseViewerFrame frame = getViewingArea().getFrame();
        display.invalidate();
        refresh();
        frame.getStatusBar().showMessage(Localizer.getLocalizedString("SeriesView.ImageSettingsReverted.StatusMessage"));
        frame.fireEvent(new SliceDisplayEvent(display));
    }

    /**
     * The series flag is the displayed stack's auto-scroll setting; views are refreshed after a
     * change.
     */
    public void setSeriesFlag(boolean b) {
        getDisplayedDataset().setAutoScroll(b);
        refresh();
    }

    public boolean isSeriesFlag() {
        return getDisplayedDataset().isAutoScroll();
    }

    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    /**
     * Prints this view, its dataset, image counts and stack details at the given indent, then each
     * image view one level deeper.
     */
    public void dumpState(PrintStream aStream, int depth) {
        ImageDataset model = getDataset();
        String prefix = StringPad.getIndentSpaces(depth);

        aStream.println(prefix + this);
        aStream.println(prefix + "Series View identity hash code = " + Integer.toHexString(System.identityHashCode(this)));
        aStream.println(prefix + "Dataset = " + model);
        model.dumpDebugInfo(aStream, depth + 1);
        aStream.println(prefix + "Frame Of Reference UID: " + model.getFrameOfReference());
        aStream.println(prefix + "Number of images: " + model.getImageCount() + " (dataset) " + (getDataSource() == null ? "" : getDataSource().getNumberOfImages() + " (series total)"));
        aStream.println(prefix + "Active Images List: " + model.getDatasetGroup().getActiveImageManager().describe());
        aStream.println(prefix + "DisplayedDataset = " + getDisplayedDataset());
        aStream.println(prefix + "SeriesViewDescription = " + getLayoutInfo());
        for (int i = 0; i < getImageViewCount(); i++) {
            aStream.println(prefix + "ImageView #" + i);
            getImageView(i).dumpDebugInfo(aStream, depth + 1);
        }
    }

    /**
     * Returns the number of slots linked to the specified <code>ImageDataset</code>.
     * @param dataset the <code>ImageDataset</code> linked to these slots
     * @return the number of slots linked to the specified <code>ImageDataset</code>
     */
    public int countImagesInDataset(ImageDataset dataset) {
        // Compares datasets by identity and counts only views with a valid image.
        int count = 0;
        for (int i = 0; i < getImageViewCount(); ++i) {
            SliceViewport sliceViewport = getImageView(i).getSliceDisplay();

            if (sliceViewport.hasValidImage() && dataset == sliceViewport.getActiveDatasetView()) {
                ++count;
            }
        }
        return count;
    }

    /**
     * Returns the number of slots linked to the specified <code>ImageDataset</code> that show the given image.
     * @param dataset the <code>ImageDataset</code> linked to these slots
     * @param imageId the image shown in these slots
     * @return the number of such slots
     */
    public int countImageId(ImageDataset dataset, ImageId imageId) {
        // Compares the normalized current image id of each valid view, so ids that differ only
        // before normalization still match.
        int count = 0;
        for (int i = 0; i < getImageViewCount(); ++i) {
            SliceViewport sliceViewport = getImageView(i).getSliceDisplay();

            if (sliceViewport.hasValidImage()
                    && dataset == sliceViewport.getActiveDatasetView()
                    && imageId.equals(sliceViewport.getDatasetView().normalizeImageId(sliceViewport.getCurrentImageId()))) {
                ++count;
            }
        }
        return count;
    }

    /**
     * Sets flag f to false on the current image buffer of every valid view, then refreshes the
     * whole viewing area.
     */
    public void applyFlag(ImageFlags.FlagType f) {
        for (int i = 0; i < getImageViewCount(); ++i) {
            SliceViewport sliceViewport = getImageView(i).getSliceDisplay();

            if (sliceViewport.hasValidImage()) {
                sliceViewport.getActiveDatasetView()
                    .getImageBuffer(sliceViewport.getDatasetView().normalizeImageId(sliceViewport.getCurrentImageId()))
                        .getFlags().setFlag(f, false);
            }
        }
        getViewingArea().refreshAll();
    }

    public boolean isInteractive() {
        return interactive;
    }

    /**
     * Derived from the layout's initial cursor location and the grid's leaf count.
     */
    private int getInitialImageIndex() {
        return InitialCursorLocation.getInitialImageIndex(getLayoutInfo().getInitialCursorLocation(), getLayoutModel().getGrid().leafCount());
    }

    /**
     * Delegates to the current strategy object, unlike getViewsFor, which compares mediators
     * directly.
     */
    List getViewsForModel(SeriesDataMediator mediator) {
        return seriesState.getViews(mediator);
    }

    /**
     * Resets each view; reset then also clears the selection.
     */
    public void resetImageViews() {
        ImageView[] views = getImageViews();
        for (int i = 0; i < views.length; ++i) {
            views[i].reset();
        }
    }

    public void reset() {
        resetImageViews();
        clearSelection();
    }

    /**
     * Starts the mediator of a dataset this view holds again, so its images are read anew, or
     * adds a dataset it does not hold yet (the key image synchronizer does this after swapping a
     * snapshot in: a snapshot whose series was loaded later brings that series' dataset).
     */
    void reloadImage(ImageDataset dataset) {
        // Looks up the map directly rather than through getSeriesModel, so the placeholder is
        // never restarted here.
        SeriesDataMediator mediator = (SeriesDataMediator) seriesModels.get(dataset);
        if (mediator != null) {
            mediator.start();
        } else {
            addDataset(dataset);
        }
    }

    /**
     * Rebuilds every view whose rendered position in the displayed stack's sorted images holds the
     * given image.
     */
    void reloadImage(ImageId imageId) {
        for (int i = 0; i < getImageViewCount(); ++i) {
            ViewerStack dispDataset = getDisplayedDataset();
            StackPosition position = getImageView(i).getSliceDisplay().getRenderedSliceLocation();

            // The position is checked for presence before its image is read.
            if (dispDataset.getSortedImages().contains(position) && dispDataset.getSortedImages().getImage(position).equals(imageId)) {
                // Disposes and removes the view, then rebuilds it at the same index and
                // keeps its focus if it was selected.
                removeImageView(i);
                addImageView(i);
                if (i == selectedImageIndex) {
                    getImageView(selectedImageIndex).setFocused(true);
                }
            }
        }
    }

    /**
     * Only drops the map entry; the mediator is not disposed here.
     */
    void removeDataset(ImageDataset dataset) {
        seriesModels.remove(dataset);
    }

    /**
     * Rebuilds the grid from the current layout and dataset; only a changed grid triggers a full
     * setLayoutModel rebuild.
     */
    void applyGridFromLayout() {
        Grid grid = gridFactory.createGrid(layoutModel.getLayout(), layoutModel.getSliceDisplay().getDataset());
        if (grid.equals(layoutModel.getGrid())) {
            return;
        }
        layoutModel.setGrid(grid);
        setLayoutModel(layoutModel);
    }

    /**
     * Disposes each view's measurement tool; the views themselves stay.
     */
    public void releaseImageViews() {
        for (int i = 0; i < getImageViewCount(); ++i) {
            getImageView(i).getMeasurementTool().dispose();
        }
    }

    /**
     * Mouse listeners are refused here and must go to the viewing area; the method is final so
     * subclasses cannot allow them.
     */
    @Override
    public final void addMouseListener(MouseListener listener) {
        throw new IllegalStateException("Cannot add a MouseListener to an SeriesView. Listeners must be added to the ViewingArea instead.");
    }

    @Override
    public final void addMouseMotionListener(MouseMotionListener listener) {
        throw new IllegalStateException("Cannot add a MouseMotionListener to an SeriesView. Listeners must be added to the ViewingArea instead.");
    }

    @Override
    public final void addMouseWheelListener(MouseWheelListener listener) {
        throw new IllegalStateException("Cannot add a MouseWheelListener to an SeriesView. Listeners must be added to the ViewingArea instead.");
    }

    /**
     * Reports the position in the area, not the gridIndex field, under the gridIndex label.
     */
    @Override
    public String toString() {
        return new StringBuilder()
            .append(getClass().getSimpleName())
            .append("[gridIndex=")
            .append(getPosition())
            .append(", hashCode=")
            .append(Integer.toHexString(System.identityHashCode(this)))
            .append("] ")
            .append(" ImageViewCount=")
            .append(getImageViewCount())
            .append(" ImageViewGrid=")
            .append(getLayoutModel().getGrid())
            .toString();
    }

    /**
     * The drag highlight is painted after the children so it is drawn over them, labelled with the
     * one-based index.
     */
    @Override
    public void paint(Graphics g) {
        super.paint(g);
        DragAndDropHighlighter.paint(this, g, dragHighlightType, String.valueOf(dragHighlightIndex + 1));
    }

}
