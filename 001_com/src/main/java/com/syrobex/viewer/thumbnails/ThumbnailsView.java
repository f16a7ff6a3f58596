/*
 * Assembles one viewing area's study navigator and thumbnail strip into a single component and
 * keeps both in step with frame events, preferences and the order model. The constructor creates
 * small listener and task objects that each hold this view and call back into its package-private
 * methods, registers them with the frame, the session and the navigator model, then lays out the
 * container. Study data flows from the ThumbnailPatientModel in imageList: primary items go to the
 * navigator, and secondary series, filtered to the studies the navigator has expanded, go to the
 * thumbnail manager. Selection is staged in pendingImage or pendingImageId and applied through
 * applySelection. dispose unregisters the listeners and disposes the thumbnails.
 */
package com.syrobex.viewer.thumbnails;

import GuiUtilities.Event.EventListener;
import GuiUtilities.Util.GuiUtilities;

import MelvaVo.Series2;
import MelvaVo.Study2;

import Viewer.Event.ImageViewHashEvent;
import Viewer.Event.MelvaVoEvent;
import Viewer.Event.PreferencesEvent;
import Viewer.Feature.FrameExtender.FrameType;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.Dataset.PersistentImageIds;
import Viewer.Layout.OrderIdUtilities;
import Viewer.Layout.StudyOrderId;

import com.google.common.base.Supplier;
import com.google.common.collect.ImmutableList;
import com.syrobex.lib.guiutilities.resolutionmanager.ResolutionManager;
import com.syrobex.lib.imaging.series.PersistentImageId;
import com.syrobex.viewer.thumbnails.navigator.StudySelectionCallback;
import com.syrobex.viewer.thumbnails.navigator.ThumbnailNavigatorController;
import com.syrobex.viewer.thumbnails.navigator.ThumbnailNavigatorModel;
import com.syrobex.viewer.thumbnails.navigator.ThumbnailNavigatorModel.DisplayOrientations;
import com.syrobex.worklist.integration.OrderId;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

/**
 * A composite panel with a study navigator and a thumbnail strip for one viewing area.
 */
public class ThumbnailsView {

	// handlers
	final com.syrobex.viewer.thumbnails.navigator.ThumbnailNavigatorController navigator;
	/**
	 * Registered on the frame for ImageViewHashEvent in the constructor and removed in dispose.
	 */
	private final EventListener imageViewListener;
	/**
	 * The thumbnails package's selection callback, given to every StudyHeaderPanel; it routes to
	 * expandStudy and differs from the navigator package's callback of the same simple name.
	 */
	final com.syrobex.viewer.thumbnails.StudySelectionCallback selectionListener;
	/**
	 * Opens the context menu on right clicks; shared by the strip and every header panel.
	 */
	final MouseListener mouseListener;
	private final ThumbnailPanel thumbnailStrip;
	/**
	 * Registered on the frame for MelvaVoEvent; it refreshes the thumbnail manager with each
	 * event's payload.
	 */
	private final EventListener seriesListener;
	/**
	 * Registered with orderModel only under the current orderId; setOrderId moves it when the id
	 * changes.
	 */
	private final ThumbnailModelListener sourceListener;
	/**
	 * Registered on the session for PreferencesEvent; it forces a full refresh.
	 */
	private final EventListener layoutListener;
	/**
	 * The collapsed, expanded-studies and highlight listeners are registered weakly on the
	 * navigator model, so these fields are what keep them reachable for the view's lifetime.
	 */
	private final PropertyChangeListener collapsedListener;
	/**
	 * Registered normally, and only while the navigator is expanded; applyCollapsed adds or
	 * removes it.
	 */
	private final PropertyChangeListener orientationListener;
	private final PropertyChangeListener expandedListener;
	private final PropertyChangeListener highlightListener;

	// injected data
	private final ThumbnailModelManager orderModel;
	/**
	 * Selects per-viewer preferences such as navigator visibility and split bar location; index 0
	 * in a VIEWER frame marks the main viewer.
	 */
	final int viewerIndex;
	/**
	 * While not selected, refreshImages does nothing and image-view events are ignored.
	 */
	final ThumbnailSelectionModel availability;
	final ViewingFrame frame;

	// state
	private boolean active = true;
	/**
	 * Together with active, it decides which image-view events are accepted: when synced, only
	 * events from the screen showing this view count.
	 */
	private boolean synced = true;
	/**
	 * Set by dispose; ResolutionUpdater stops scheduling refreshes once it is true.
	 */
	boolean disposed;
	/**
	 * Starts as the null order id; setOrderId calls equals on the current value before replacing
	 * it.
	 */
	private OrderId orderId = OrderIdUtilities.NULL_ORDER_ID;
	/**
	 * Holds the thumbnail strip at its center; rebuildLayout places it below or beside the
	 * navigator.
	 */
	private final JPanel thumbnailPanel;
	/**
	 * The component returned by getComponent; rebuildLayout replaces all its children.
	 */
	private final JComponent container;
	/**
	 * The navigator's content component, placed on the container's west edge by every rebuild.
	 */
	private final JComponent navigatorPanel;
	private final ThumbnailPopupMenu contextMenu;
	/**
	 * At most one of pendingImage and pendingImageId is set, because both setters clear the two
	 * values before assigning one.
	 */
	private Study2 pendingImage = null;
	private PersistentImageId pendingImageId = null;

	/**
	 * The last filtered series list given to the thumbnail manager; updateImages compares against
	 * it to skip unchanged reloads.
	 */
	private ImmutableList images = ImmutableList.of();
	/**
	 * Builds headers through ThumbnailFactory and is given ThumbnailUpdateTask, which applies the
	 * pending selection.
	 */
	final ThumbnailManager thumbnailList;
	/**
	 * EMPTY until ThumbnailSourceListener stores the model reported by the order model.
	 */
	ThumbnailPatientModel imageList = ThumbnailPatientModel.EMPTY;
	/**
	 * Tooltip builder that reads the current series through ImageListSupplier; shared by the
	 * strip, the navigator and header titles.
	 */
	ThumbnailTooltipBuilder pageLoader;

	/**
	 * Creates a view with the specific mainframe and ordering source.
	 *
	 * @param frame a viewer frame
	 * @param orderModel a source of order information
	 * @param availability a source of availability data
	 * @param viewerIndex the index of the viewing area
	 */
	public ThumbnailsView(ViewingFrame frame, ThumbnailModelManager orderModel, ThumbnailSelectionModel availability,
			int viewerIndex) {

		// frame, orderModel, viewerIndex and availability are assigned first, because createLoader
		// and isMainViewer below read them.
		this.frame = frame;
		this.orderModel = orderModel;
		this.viewerIndex = viewerIndex;
		this.availability = availability;
		this.mouseListener = createMouseListener();
		this.sourceListener = createSourceListener();
		// The loader must exist before the strip, the navigator and the factory's title suppliers
		// use it.
		this.pageLoader = createLoader();
		this.contextMenu = new ThumbnailPopupMenu(frame, createActivationHandler(), "Popup");

		thumbnailList = new ThumbnailManager(frame, createFactory(), createUpdateTask());
		thumbnailStrip = new ThumbnailPanel(frame, thumbnailList, pageLoader, this.mouseListener);
		imageViewListener = createImageViewListener();
		frame.addEventListener(ImageViewHashEvent.class, imageViewListener);
		seriesListener = createSeriesListener();
		frame.addEventListener(MelvaVoEvent.class, seriesListener);
		selectionListener = createNavigatorSelectionListener();
		layoutListener = createLayoutListener();
		frame.getSession().addEventListener(PreferencesEvent.class, layoutListener);

		// The navigator starts collapsed when the per-viewer show-navigator preference is off.
		boolean isCollapsed = !frame.getSession().getPreferences().isShowThumbnailNavigator(viewerIndex);

		navigator = new ThumbnailNavigatorController(frame, pageLoader, createNavigatorListener(), isMainViewer(),
				isCollapsed);

		ThumbnailNavigatorModel model = navigator.getModel();
		collapsedListener = createCollapsedListener();
		model.addWeakPropertyChangeListener(ThumbnailNavigatorModel.Collapsed, collapsedListener);
		// Changes to the expanded studies are coalesced into one deferred updateImages call.
		expandedListener = createDeferredRefreshListener();
		model.addWeakPropertyChangeListener(ThumbnailNavigatorModel.ExpandedStudies, expandedListener);
		highlightListener = createSelectedImageListener();
		model.addWeakPropertyChangeListener(ThumbnailNavigatorModel.HighlightStudy, highlightListener);
		// Only created here; applyCollapsed registers it when the navigator is expanded.
		orientationListener = createOrientationListener();
		navigatorPanel = navigator.getContentComponent();
		thumbnailPanel = new JPanel();
		// Built after the navigator component and thumbnailPanel exist, because buildLayout fills
		// thumbnailPanel.
		container = buildLayout();

		// Applies the initial collapsed state, which writes the preference back, sets the
		// orientation listener and lays out the container.
		applyCollapsed(model.getCollapsed());
		// Starts last, once container exists, because the resolution manager is given that
		// component.
		manageResolution();
	}

	private Runnable createUpdateTask() {
		return new ThumbnailUpdateTask(this);
	}

	private ThumbnailTooltipBuilder createLoader() {
		return new ThumbnailTooltipBuilder(frame.getSession().getPreferences(), createSupplier());
	}

	private Supplier<ImmutableList<Series2>> createSupplier() {
		return new ImageListSupplier(this);
	}

	private ViewerFactory createFactory() {
		return new ThumbnailFactory(this);
	}

	private ImageActivationHandler createActivationHandler() {
		return new ImageActivationDelegate(this);
	}

	/**
	 * Only viewer index 0 of a VIEWER-type frame counts; index 1, or index 0 in any other frame
	 * type, does not.
	 */
	private boolean isMainViewer() {
		return frame.getFrameType() == FrameType.VIEWER && viewerIndex == 0;
	}

	private PropertyChangeListener createSelectedImageListener() {
		return new SelectedImageListener(this);
	}

	private StudySelectionCallback createNavigatorListener() {
		return new NavigatorSelectionListener(this);
	}

	/**
	 * Stages the study as the only pending selection, clearing any pending image id, then passes
	 * it to the strip's containsImage.
	 */
	void selectImage(Study2 image) {
		setPendingImage(image);
		thumbnailStrip.containsImage(image);
	}

	/**
	 * Stages the image id as the only pending selection, clearing any pending study, then passes
	 * it to the strip's containsImageId.
	 */
	private void selectImageId(PersistentImageId imageId) {
		setPendingImageId(imageId);
		thumbnailStrip.containsImageId(imageId);
	}

	private PropertyChangeListener createDeferredRefreshListener() {
		return new DeferredRefreshListener(this);
	}

	private ThumbnailModelListener createSourceListener() {
		return new ThumbnailSourceListener(this);
	}

	private void addOrientationListener() {
		navigator.getModel().addPropertyChangeListener(ThumbnailNavigatorModel.DisplayOrientation, orientationListener);
	}

	private void removeOrientationListener() {
		navigator.getModel().removePropertyChangeListener(ThumbnailNavigatorModel.DisplayOrientation, orientationListener);
	}

	/**
	 * Registers container with the resolution manager; scale changes then schedule a deferred
	 * refreshAll through ResolutionUpdater.
	 */
	private void manageResolution() {
		ResolutionManager.manage(container, new ResolutionUpdater(this));
	}

	/**
	 * Puts the strip into thumbnailPanel and returns an empty border-layout panel; its zero
	 * minimum size lets a parent layout shrink it fully, and rebuildLayout fills it.
	 */
	private JComponent buildLayout() {
		thumbnailPanel.setLayout(new BorderLayout());
		thumbnailPanel.add(getThumbnailStrip(), BorderLayout.CENTER);

		JPanel panel = new JPanel(new BorderLayout());
		panel.setMinimumSize(new Dimension());
		return panel;
	}

	/**
	 * Stores the inverse of collapsed as the show-navigator preference and passes collapsed to the
	 * strip's setThumbnailsEnabled. The orientation listener is registered only while expanded.
	 * The final rebuild reads collapsed from the model, not from the argument; for example,
	 * collapsed=true stores show=false and removes the listener before the rebuild.
	 */
	void applyCollapsed(boolean collapsed) {
		frame.getSession().getPreferences().setShowThumbnailNavigator(viewerIndex, !collapsed);
		setStripCollapsed(collapsed);

		if (collapsed) {
			removeOrientationListener();
		} else {
			addOrientationListener();
		}

		rebuildLayout(navigator.getModel().getDisplayOrientation(), navigator.getModel().getCollapsed());
	}

	/**
	 * Clears the container, puts the navigator panel back on the west, then stacks navigator over
	 * thumbnails for HORIZONTAL or places them in a horizontal split pane for any other
	 * orientation.
	 */
	void rebuildLayout(DisplayOrientations orientation, boolean collapsed) {
		container.removeAll();
		container.add(navigatorPanel, BorderLayout.WEST);
		// When collapsed, the navigator component stays in the layout but is hidden.
		navigator.getComponent().setVisible(!collapsed);

		if (orientation == DisplayOrientations.HORIZONTAL) {
			JPanel patient = new JPanel(new BorderLayout());
			patient.add(navigator.getComponent(), BorderLayout.NORTH);
			patient.add(thumbnailPanel, BorderLayout.CENTER);
			container.add(patient, BorderLayout.CENTER);
		} else {
			// Each rebuild creates a new continuous-layout split pane whose divider starts at the
			// stored per-viewer location and gets a new divider listener.
			JSplitPane patient = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, navigator.getComponent(), thumbnailPanel);
			patient.setDividerLocation(frame.getPreferences().getVerticalNavigatorSplitbarLocation(viewerIndex));
			patient.addPropertyChangeListener(JSplitPane.DIVIDER_LOCATION_PROPERTY, createDividerListener());

			if (collapsed) {
				// A zero divider size hides the bar while collapsed.
				patient.setDividerSize(0);
			}

			container.add(patient, BorderLayout.CENTER);
		}

		// The children change after the container may already be on screen, so layout and painting
		// must be redone.
		container.revalidate();
		container.repaint();
	}

	private PropertyChangeListener createDividerListener() {
		return new DividerLocationListener(this);
	}

	private PropertyChangeListener createCollapsedListener() {
		return new CollapsedListener(this);
	}

	private PropertyChangeListener createOrientationListener() {
		return new DisplayOrientationListener(this);
	}

	/**
	 * Removes any listeners held by this view and disposes its thumbnails.
	 */
	public void dispose() {
		// Unregisters the frame, session and navigator listeners and disposes the thumbnails
		// before setting disposed.
		frame.removeEventListener(MelvaVoEvent.class, seriesListener);
		frame.removeEventListener(ImageViewHashEvent.class, imageViewListener);
		frame.getSession().removeEventListener(PreferencesEvent.class, layoutListener);
		removeOrientationListener();
		navigator.removeListeners();
		thumbnailList.dispose();
		disposed = true;
	}

	/**
	 * Gets the single component for display purposes.
	 *
	 * @return the view component
	 */
	public JComponent getComponent() {
		return container;
	}

	private JComponent getThumbnailStrip() {
		return thumbnailStrip;
	}

	private JComponent getNavigatorView() {
		return navigator.getComponent();
	}

	/**
	 * Updates the UI of the thumbnail strip and the navigator.
	 */
	public void updateUI() {
		getThumbnailStrip().updateUI();
		getNavigatorView().updateUI();
	}

	private EventListener createImageViewListener() {
		return new ImageViewListener(this);
	}

	/**
	 * An inactive view rejects every event; an active, desynced view accepts every event; an
	 * active, synced view accepts only events whose image view is on this view's screen.
	 */
	boolean acceptsImageEvent(ImageViewHashEvent event) {
		if (!active) {
			return false;
		}

		if (!synced) {
			return true;
		}

		return isOnSameScreen(event.getImageView());
	}

	/**
	 * Both components must be showing; only then are their GuiUtilities screen indexes compared.
	 */
	private boolean isOnSameScreen(Component component) {
		if (!component.isShowing() || !getComponent().isShowing()) {
			return false;
		}

		return GuiUtilities.getScreenIndex(component) == GuiUtilities.getScreenIndex(getComponent());
	}

	private EventListener createSeriesListener() {
		return new SeriesChangeListener(this);
	}

	private com.syrobex.viewer.thumbnails.StudySelectionCallback createNavigatorSelectionListener() {
		return new ThumbnailSelectionListener(this);
	}

	private EventListener createLayoutListener() {
		return new RefreshListener(this);
	}

	/**
	 * Priority goes to pendingImage, then pendingImageId, else the current order id. Pending
	 * values are not cleared here, so each later call reapplies them until a setter replaces them.
	 */
	final void applySelection() {
		if (pendingImage == null && pendingImageId == null) {
			thumbnailStrip.selectOrder(orderId);
		} else if (pendingImage != null) {
			thumbnailStrip.setSelectedImage(pendingImage);
		} else if (pendingImageId != null) {
			thumbnailStrip.selectImageId(pendingImageId);
		}
	}

	private boolean isImageExpanded(Study2 image) {
		return navigator.getModel().isExpanded(image);
	}

	/**
	 * Delegates to the navigator's unpinOrDeselectStudy; it is reached from header panel selection
	 * callbacks.
	 */
	void expandStudy(Study2 image) {
		navigator.unpinOrDeselectStudy(image);
	}

	/**
	 * Delegates to the navigator's selectStudy; used when a study is activated or an image from
	 * another study is selected.
	 */
	private void collapseStudy(Study2 image) {
		navigator.selectStudy(image);
	}

	private void setExpandedRange(Study2 start, Study2 end) {
		navigator.setSelectionRange(start, end);
	}

	/**
	 * Activates this view.
	 *
	 * @param active if true the view is set to active; if false
	 *               the view is set to inactive (default true)
	 */
	public void setActive(boolean active) {
		this.active = active;
	}

	/**
	 * Sets this view to synced.
	 *
	 * @param synced if true the view is set to synced; if false
	 *               the view is set to desynced (default true)
	 */
	public void setSynced(boolean synced) {
		this.synced = synced;
	}

	/**
	 * Shows the pop-up menu for the thumbnails view.
	 *
	 * @param source the origin of the pop-up trigger
	 * @param x the x-coordinate of the click
	 * @param y the y-coordinate of the click
	 */
	public void showContextMenu(Component source, int x, int y) {
		contextMenu.show(source, x, y);
	}

	private void setStripCollapsed(boolean collapsed) {
		thumbnailStrip.setThumbnailsEnabled(collapsed);
	}

	/**
	 * Sets the order ID to be used for selection.
	 *
	 * @param id an order ID object
	 */
	public void setOrderId(OrderId id) {
		// Equal ids do nothing. Otherwise the source listener moves from the old id to the new one
		// in the order model, and the strip refreshes; for example, a second reset in a row
		// changes nothing.
		if (orderId.equals(id)) {
			return;
		}

		orderModel.removeListener(orderId, sourceListener);
		orderId = id;
		orderModel.addListener(orderId, sourceListener);
		thumbnailStrip.refresh();
	}

	/**
	 * Stages the study as pending, switches to the study's own order id, then selects the study in
	 * the navigator, in that order.
	 */
	void selectAndShow(Study2 image) {
		selectImage(image);
		setOrderId(new StudyOrderId(image));
		collapseStudy(image);
	}

	/**
	 * When the image view's series is among the loaded thumbnails, only its image id is staged.
	 * Otherwise the view switches to that series' study order, selects the study in the navigator,
	 * and stages the image id last, after setOrderId's strip refresh.
	 */
	void onImageSelected(SeriesView view) {
		if (images.contains(view.getDataSource())) {
			selectImageId(PersistentImageIds.createPersistentImageId(view.getDataset()));
		} else {
			setOrderId(new StudyOrderId(view.getDataSource().getStudy()));
			collapseStudy(view.getDataSource().getStudy());
			setPendingImageId(PersistentImageIds.createPersistentImageId(view.getDataset()));
		}
	}

	/**
	 * Selects the images corresponding to the given OrderId.
	 *
	 * @param orderId an OrderId object
	 */
	public void selectOrder(OrderId orderId) {
		// Scans the primary studies in order and records the first and last study whose
		// StudyOrderId equals orderId; for example, matches at positions 2, 3 and 5 give a
		// navigator range from 2 to 5.
		Study2 start = null;
		Study2 end = null;

		for (Study2 image : (List<Study2>) imageList.getPrimaryItems()) {
			if (new StudyOrderId(image).equals(orderId)) {
				if (start == null) {
					start = image;
				}

				end = image;
			}
		}

		// With no match, both ends are null and are still passed to the navigator, and no study is
		// selected.
		setExpandedRange(start, end);

		if (start != null) {
			selectImage(start);
		}
	}

	/**
	 * Collapses the navigator.
	 */
	public void collapseNavigator() {
		navigator.unpinSoftPinnedStudies();
	}

	/**
	 * Expands the navigator.
	 */
	public void expandNavigator() {
		navigator.softPinRelevantStudies();
	}

	/**
	 * Scrolls the navigator to the image.
	 *
	 * @param study an image object
	 */
	public void scrollToImage(Study2 study) {
		navigator.softPinStudy(study);
	}

	/**
	 * Copies the navigator state from another view.
	 *
	 * @param other another thumbnail view
	 */
	public void linkNavigator(ThumbnailsView other) {
		navigator.copyStateFrom(other.navigator);
	}

	/**
	 * Clears the transient pins of the navigator.
	 */
	public void refreshNavigator() {
		navigator.clearTransientPins();
	}

	/**
	 * Refreshes the strip before dropping both pending values, so each caller can then set exactly
	 * one.
	 */
	private void clearPending() {
		thumbnailStrip.refresh();
		pendingImage = null;
		pendingImageId = null;
	}

	private void setPendingImage(Study2 image) {
		clearPending();
		pendingImage = image;
	}

	private void setPendingImageId(PersistentImageId imageId) {
		clearPending();
		pendingImageId = imageId;
	}

	/**
	 * Clears the navigator selection.
	 */
	public void resetNavigator() {
		navigator.clearSelection();
	}

	/**
	 * Refreshes the view.
	 */
	public void refreshAll() {
		refreshImages(true);
	}

	/**
	 * Pushes the primary studies to the navigator, then loads the filtered secondary series; force
	 * reloads even when the filtered list has not changed.
	 */
	void refreshImages(boolean force) {
		if (!availability.isSelected()) {
			return;
		}

		navigator.setStudies(imageList.getPrimaryItems());

		// With no secondary items the thumbnails and the cached list are cleared.
		if (imageList.getSecondaryItems().isEmpty()) {
			images = ImmutableList.of();
			thumbnailList.loadThumbnails(images);
			return;
		}

		updateImages(force);
	}

	/**
	 * Reloads only when forced or when the filtered list differs, by equals, from the last one
	 * loaded; an expanded-studies change that leaves the same series causes no reload.
	 */
	void updateImages(boolean force) {
		ImmutableList list = filterImages(imageList.getSecondaryItems());

		if (force || !list.equals(images)) {
			images = list;
			thumbnailList.loadThumbnails(images);
		}
	}

	/**
	 * Keeps the series whose study the navigator model reports as expanded, in input order; an
	 * empty input gives an empty list.
	 */
	private ImmutableList filterImages(List images) {

		ImmutableList.Builder builder = ImmutableList.builder();
		for (Series2 image : (List<Series2>) images) {
			if (isImageExpanded(image.getStudy())) {
				builder.add(image);
			}
		}

		return builder.build();
	}

	/**
	 * Creates a mouse listener that shows the context menu on right clicks.
	 *
	 * @return the mouse listener bound to this view
	 */
	public MouseListener createMouseListener() {
		return new PopupMouseAdapter(this);
	}

	/**
	 * Clears the navigator selection and removes the OrderId.
	 */
	public void reset() {
		// Clears the navigator first, then sets the null order id, which moves the source listener
		// off the previous order unless it is already the null id.
		resetNavigator();
		setOrderId(OrderIdUtilities.NULL_ORDER_ID);
	}

	@Override
	public String toString() {
		return navigator.toString();
	}
}
