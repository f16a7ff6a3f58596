/*
 * Base factory for the parts of a viewing area: series views, image views, slice viewports, grids,
 * layouts and display settings. Subclasses supply the frame-specific policies through the abstract
 * methods. Providers registered with a priority are kept in three sorted sets. Each new slice
 * viewport gets the slice and overlay providers in that order, and getViewListers returns the view
 * listers in the same way. Layout and grid creation derive cell counts from the modality layout
 * preferences, the image count, or the grid of an existing series view. The factory also records
 * the last overlay toggle so that areas created later start with it.
 */
package Viewer.Gui.ViewingArea;

import MelvaVo.ImageViewLister;

import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.ImageDatasets;
import Viewer.Imaging.SliceDisplay.ItemProviderSource;
import Viewer.Imaging.SliceDisplay.ListItemProviderSource;
import Viewer.Imaging.SliceDisplay.OverlayConfig;
import Viewer.Imaging.SliceDisplay.SliceViewport;
import Viewer.Imaging.SliceDisplay.StackPosition;
import Viewer.Imaging.SliceDisplay.ViewerStack;
import Viewer.Layout.AbstractLayoutController;
import Viewer.Layout.Grid;
import Viewer.Layout.GridLayoutManager;
import Viewer.Layout.SeriesViewDescription;
import Viewer.MouseHandler.AbstractDragAndDropListener;
import Viewer.MouseHandler.ViewingAreaDragAndDropSourceListener;
import Viewer.Preferences.RoamingPreferenceManager;
import Viewer.Util.LogicalModality;
import Viewer.Util.LogicalModalityRegistry;

import com.syrobex.lib.dicomtools.Modality;

import java.awt.Cursor;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * An abstract base class whose subclasses supply the policies required to create ImageViews and SeriesViews.
 */
public abstract class ViewingAreaImageFactory {
	
	/**
	 * Suggested priority values for the add methods.
	 */
	public static final int SLICE_PRIORITY = 0;
	public static final int OVERLAY_PRIORITY = 1;
	public static final int VIEW_PRIORITY = 2;
	
	public final BaseViewerFrame mainframe;
	/**
	 * Order comes from the comparison of PrioritizedItem; as in any TreeSet, an item that compares
	 * equal to one already held is not added.
	 */
	private final SortedSet sliceItems = new TreeSet();
	private final SortedSet overlayItems = new TreeSet();
	private final SortedSet viewItems = new TreeSet();
	/**
	 * Stays DEFAULT until notifyOverlayChanged is called, and then only switches between ON and
	 * OFF.
	 */
	private ViewingArea.OverlayState defaultOverlayState = ViewingArea.OverlayState.DEFAULT;

	public ViewingAreaImageFactory(BaseViewerFrame mainframe) {
		this.mainframe = mainframe;
	}

	/**
	 * The overlay state a viewing area made for this frame starts with: the overlay last toggled
	 * in the frame, or DEFAULT (each view's own setting) while it has not been toggled.
	 */
	public ViewingArea.OverlayState getDefaultOverlayState() {
		return defaultOverlayState;
	}

	/** Records the overlay toggled in the frame's viewing area, for the areas made after it. */
	public void notifyOverlayChanged(boolean enabled) {
		defaultOverlayState = enabled ? ViewingArea.OverlayState.ON : ViewingArea.OverlayState.OFF;
	}

	public void addSliceItemProvider(ItemProviderSource itemProvider, int priority) {
		sliceItems.add(new PrioritizedItem(itemProvider, priority));
	}

	public void addOverlayItem(ListItemProviderSource listProvider, int priority) {
		overlayItems.add(new PrioritizedItem(listProvider, priority));
	}

	public void addViewItem(ImageViewLister lister, int priority) {
		viewItems.add(new PrioritizedItem(lister, priority));
	}

	public abstract ViewingArea getViewingArea();
	public abstract GridLayoutManager getLayout();

	/**
	 * Create the policy for the layout of the SeriesView managed by this factory
	 * @param monitor - parent monitor
	 * @return layout policy for layout changes
	 */
	public GridLayoutPolicy createLayoutPolicy (ViewingArea monitor) {
		// Subclasses can override this to give their series views a different grid policy.
		return new ViewingAreaGridController(monitor);
	}

	public SliceViewport createSliceViewport(ViewerStack sliceLayout, StackPosition selected, StatusUpdatable statusUpdate) {
		// Each source is asked for a provider here, so every viewport gets its own providers, in
		// the set's order.
		List sliceProviders = new ArrayList();
		for (Iterator iter = sliceItems.iterator(); iter.hasNext();) {
			PrioritizedItem prioritizedItem = (PrioritizedItem) iter.next();
			sliceProviders.add(((ItemProviderSource)prioritizedItem.getValue()).getItemProvider());
		}

		List overlayProviders = new ArrayList();
		for (Iterator iter = overlayItems.iterator(); iter.hasNext();) {
			PrioritizedItem prioritizedItem = (PrioritizedItem) iter.next();
			overlayProviders.add(((ListItemProviderSource)prioritizedItem.getValue()).getListProvider());
		}

		return new SliceViewport(sliceLayout, selected, sliceProviders, overlayProviders, statusUpdate);
	}

	public ImageView createImageView(SeriesView viewer, SeriesViewDescription layout, SliceViewport sliceView, int selected) {
		// The slice index is set on the host before the ImageView is built around it.
		ViewingAreaHost host = new ViewSlotImpl(layout, sliceView);
		host.setSliceIndex(selected);
		ImageView view = new ImageView(this, viewer, host);
		view.setFocusable(true);
		// Registration adds the view to its own main frame's list of image views.
		registerView(view);
		view.disposeComponents();
		return view;
	}

	/**
	 * Returns the registered view listers in priority order
	 */
	public List getViewListers() {
		List figures = new ArrayList();
		
		for(Iterator iter = viewItems.iterator(); iter.hasNext();) {
			PrioritizedItem prioritizedItem = (PrioritizedItem) iter.next();
			// The stored lister objects themselves are returned, not copies; the list holding them
			// is new on each call.
			figures.add(prioritizedItem.getValue());
		}
		
		return figures;
	}

	public final ImageView createImageView(ViewingGridElement context, SliceViewport sliceView, int selected) {
		// Convenience overload that takes the series view and layout from the grid element.
		return createImageView(context.getSeriesView(), context.getLayout(), sliceView, selected);
	}

	protected final void registerView(ImageView view) {
		view.getMainframe().addImageView(view);
	}

	public abstract ViewingAreaDragAndDropSourceListener createDragSourceListener(ViewingArea monitor); 
	public abstract AbstractDragAndDropListener createDragAndDropListener(ViewingArea monitor);
	public abstract boolean isEnabled();
	public abstract void setEnabled(boolean enabled);
	public abstract Cursor getCursor();
	protected abstract boolean hasSeriesStacking();
	protected boolean isMultiSeries() {
		return false;
	}

	/* Create a SeriesViewDescription with the grid reset appropriately --------*/
	public SeriesViewDescription createLayout(int index, Modality modality, int appLauncherStudy) {
		// The base layout is the first layout the preferences hold for the logical modality mapped
		// from the DICOM modality.
		SeriesViewDescription bl = layoutForModality(LogicalModalityRegistry.forDicomModality(modality));
		// PR data uses a preset grid when the subclass has presets, and that check comes before
		// the modality-layout check.
		if (modality == Modality.PR && hasGridPresets()) {
			return applyPresetGrid(bl, appLauncherStudy);
		}
		else if (usesModalityLayout(index, modality)) {
			return bl;
		}
		else {
			// Otherwise the grid size is copied from the series view currently at this index, if
			// there is one.
			return applySeriesGrid(bl, index);
		}
	}

	private SeriesViewDescription layoutForModality(LogicalModality modality) {
		return AbstractLayoutController.getFirstLayout(mainframe.getSession().getPreferences(), modality);
	}

	private SeriesViewDescription applyPresetGrid(SeriesViewDescription logicalModalityBaseLayout, int appLauncherStudy) {
		// appLauncherStudy is used as an image count. Example: 5 gives a 2x3 grid size through
		// createGrid.
		logicalModalityBaseLayout.setGridSizeFrom(createGrid(appLauncherStudy).getSize());
		return logicalModalityBaseLayout;
	}

	protected abstract boolean hasGridPresets();
	
	protected abstract boolean usesModalityLayout(int index, Modality modality);

	private SeriesViewDescription applySeriesGrid( SeriesViewDescription logicalModalityBaseLayout, int index)
	{
		// This looks up the frame's viewing area, not any monitor the caller may hold.
		SeriesView aSeriesView = mainframe.getViewingArea().getSeriesViewAt(index);
		if (aSeriesView != null)
		{
			// Only the grid size is copied; the rest of the base layout is kept. A missing series
			// view leaves the layout unchanged.
			logicalModalityBaseLayout.setGridSize( aSeriesView.getLayoutModel().getGrid().getSize());
		}   
		return logicalModalityBaseLayout;
	}
	
	public Grid createGrid(SeriesViewDescription logicLayout, ImageDataset dataset) {
		// A filtered dataset in a frame with presets gets a near-square grid sized to its images,
		// ignoring the layout.
		if (dataset.isFiltered() && hasGridPresets()) {
			return createGrid(dataset.getImageCount());
		}
		else {
			return datasetGrid(logicLayout, dataset);
		}
	}

	/* Create a grid based on the layout and the image count -------------------*/
	protected static final Grid datasetGrid(SeriesViewDescription layout, ImageDataset dataset) {
		int imageCount = dataset.getImageCount();
		int maxCols = layout.getNumberOfColumns();
		int maxRows = layout.getNumberOfRows();
		
		// A non-compact layout, or a dataset that fills it, gets the layout's full rows and
		// columns. Example: a compact 3x3 layout with 5 images gets createGrid(5) = 2x3; with 9 or
		// more images it stays 3x3.
		if (!layout.isCompactLayout() || (imageCount >= maxRows * maxCols)) {			
			return new Grid(maxRows, maxCols);
		}
		else {
			return createGrid(imageCount);
		}
	}

	protected static final Grid createGrid(int imageCount) {
		int columns = 1;
		int rows = 1;
		
		// Zero, one or negative counts all give a 1x1 grid.
		if (imageCount > 1) {
			// Columns round the square root up, and rows cover the rest. Example: 10 images give 4
			// columns and 3 rows, which is 12 cells.
			columns = (int) Math.ceil(Math.sqrt(imageCount));
			rows = (int) Math.ceil((double) imageCount / columns);
		}
		
		return new Grid(rows, columns);
	}

	/* Create a SeriesView using this factory -------------------------------------*/
	public SeriesView createSeriesView(ViewingArea monitor, int index, ImageDataset dataset) {
		// The layout comes from the grid element at the index, or a default description when that
		// element is null.
		SeriesViewDescription layout = getLayoutAt(monitor, index);
		ViewerStack sliceLayout = ViewerStack.create(dataset, layout, mainframe.getStackingSession().getCustomValues());
		ViewingSlot imagingState = new GridHolder(layout, sliceLayout);
		// Series stacking is turned on only when the subclass supports it and the dataset is not
		// filtered.
		return new SeriesView(imagingState, monitor, this, isMultiSeries(), getDefaultLayoutMode(), hasSeriesStacking() && !dataset.isFiltered());
	}

	private static SeriesViewDescription getLayoutAt(ViewingArea monitor, int index) {
		ViewingGridElement element = monitor.getGridElement(index);
		return (element == null) ? new SeriesViewDescription() : element.getLayout();
	}

	protected int getDefaultLayoutMode() {
		if (mainframe.getStackingSession().isLayoutFlag()) {
			// Mode 1 is used when the stacking session's layout flag is set; otherwise mode 0.
			return 1;
		}
		return 0;
	}

	protected SeriesView createSeriesView(ViewingArea monitor, int index) {
		// Builds a placeholder series view holding the shared empty dataset.
		return createSeriesView(monitor, index, ImageDatasets.getEmptyDataset());
	}
	
	public OverlayConfig createDisplaySettings() {
		RoamingPreferenceManager preferences = mainframe.getSession().getPreferences();
		// A new settings object on each call, reading the session preferences live.
		return new ViewerDisplaySettings(this, preferences);
	}

	public ApplyListener createPrintListener(ImageView view) {
		return new ImageViewPrinter(this, view);
	}
	
}
