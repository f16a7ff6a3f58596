/*
 * Manages the thumbnail strips shown beside a viewing frame and keeps them in step with the open
 * work item and its study timeline. The constructor registers helper listeners on the frame.
 * Opening a work item installs a new ThumbnailModelManager and a content view. Closing it clears
 * the model, the timeline and the strips. Session events go to a StudyEventListener. Strips are
 * created lazily by getThumbnailComponent and kept in an index-ordered list, and only the first
 * min(grid count, list size) of them count as visible. dispose must be called to unregister the
 * listeners and close the event aggregator.
 */
package com.syrobex.viewer.thumbnails;

import GuiUtilities.Event.EventAggregator;
import GuiUtilities.Event.EventAggregator.EventAggregatorListener;
import GuiUtilities.Event.EventAggregatorBuilder;
import GuiUtilities.Event.EventListener;

import MelvaVo.ActionCheckBoxMenuItem;
import MelvaVo.ChronologyMap;
import MelvaVo.GridViewManager;
import MelvaVo.StudyModel;
import MelvaVo.Study2;

import Viewer.Event.EmptyEvent;
import Viewer.Event.FrameSourceEvent;
import Viewer.Event.GenericEvent;
import Viewer.Event.SessionEvent;
import Viewer.Event.StringEvent;
import Viewer.Event.ViewerEventFilter;
import Viewer.Event.WorkflowActionEvent;
import Viewer.Event.WorkflowVisibilityEvent;
import Viewer.Feature.FrameExtender.FrameType;
import Viewer.Gui.Mainframe.ColourRefreshable;
import Viewer.Gui.Mainframe.PreviewSplitPane;
import Viewer.Gui.Mainframe.PriorColourCodingController;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.Mainframe.ViewerFrameUtils;
import Viewer.Handler.AbstractActionHandler;
import Viewer.Layout.StudyOrderId;
import Viewer.Preferences.RoamingPreferenceManager;

import com.google.common.base.Supplier;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.syrobex.lib.guiutilities.actions.ActionBuilder;
import com.syrobex.lib.guiutilities.resolutionmanager.ResolutionManager;
import com.syrobex.worklist.integration.OrderId;

import java.util.List;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class ThumbnailController implements ThumbnailView {
	public static final String SELECTED_VIEWPORT_LABEL = "Show thumbnail for selected viewport.";
	public static final String PER_MONITOR_LABEL = "Show different thumbnail strip on each monitor.";

	private static final String THUMBNAILS_TITLE = "Thumbnails";
	private static final String IMAGE_THUMBNAILS_TITLE = "Image Thumbnails";

	/**
	 * Package-visible so the helper listeners can reach the frame's context, session and
	 * preferences.
	 */
	final ViewingFrame mainframe;
	/**
	 * Backs setVisible and isPaneVisible, and is handed to every new strip.
	 */
	private final ThumbnailSelectionModel displayState;
	private final EventListener workItemOpenedListener;
	private final EventListener workItemClosedListener;
	private final EventListener layoutChangedListener;
	private final EventAggregator eventAggregator;

	/**
	 * Its delegate is swapped to a ThumbnailContentView when a work item opens and to an
	 * EmptyStudiesView when it closes, and stripLayout is built on top of it.
	 */
	final SwappableContentView taskQueue = new SwappableContentView(this);
	final GridViewManager stripLayout;

	/**
	 * Visible-strip count recorded at the last update; onImageAdded and onImageRemoved compare
	 * against it to detect a strip appearing or disappearing.
	 */
	private int displayedCount = 0;
	/**
	 * Index i holds the strip for grid cell i; it is filled lazily by getThumbnailComponent and
	 * emptied by clearThumbnails.
	 */
	final List<ThumbnailsView> thumbnails = Lists.newArrayList();
	final CollapsibleHeaderPanel thumbnailPanel;
	private final JComponent component;
	/**
	 * Null until a work item opens and again after it closes; strips created while it is null
	 * receive a null model.
	 */
	ThumbnailModelManager thumbnailModel;
	/**
	 * Starts as ChronologyMap.EMPTY and is reset to it on close, so the field never hands null to
	 * updateThumbnails.
	 */
	StudyModel timeline = ChronologyMap.EMPTY;

	public ThumbnailController(ViewingFrame mainframe, ThumbnailSelectionModel displayState) {
		this.mainframe = mainframe;
		this.displayState = displayState;

		// Each listener is kept in a field so dispose can remove the same instance it registered.
		workItemOpenedListener = createOpenListener();
		this.mainframe.addEventListener(WorkflowActionEvent.class, workItemOpenedListener);

		workItemClosedListener = createClosedListener();
		this.mainframe.addEventListener(WorkflowVisibilityEvent.class, workItemClosedListener);

		layoutChangedListener = createLayoutListener();
		this.mainframe.addEventListener(SessionEvent.class, layoutChangedListener);

		eventAggregator = buildEventAggregator(mainframe);

		stripLayout = new GridViewManager(taskQueue);
		thumbnailPanel = new CollapsibleHeaderPanel(THUMBNAILS_TITLE, IMAGE_THUMBNAILS_TITLE, false, null,
			createCountSupplier());
		// Stays hidden until WorkItemOpenedListener shows it.
		thumbnailPanel.setVisible(false);
		component = PreviewSplitPane.combinePanels(stripLayout.getComponent(), thumbnailPanel);
		// At construction the strip list is still empty, so this only sets the grid mode; later
		// strips take the preference in createController.
		applyStripMode(this.mainframe.getPreferences().isDuplicateThumbnails());
		PriorColourCodingController.forContext(this.mainframe).addListener(createRefreshCallback());
	}

	private EventAggregator buildEventAggregator(ViewingFrame frame) {

		EventAggregatorBuilder builder = new EventAggregatorBuilder(createAggregatorListener());
		// StringEvents come from the session dispatcher through a ViewerEventFilter, while the
		// other three event types come from the frame's own dispatcher unfiltered.
		builder.register(frame.getSession().getEventDispatcher(), StringEvent.class, new ViewerEventFilter(frame));
		builder.register(frame.getEventDispatcher(), FrameSourceEvent.class);
		builder.register(frame.getEventDispatcher(), EmptyEvent.class);
		builder.register(frame.getEventDispatcher(), GenericEvent.class);
		return builder.build();

	}

	private EventAggregatorListener createAggregatorListener() {
		return new AggregatedEventRefreshListener(this);
	}

	private ColourRefreshable createRefreshCallback() {
		return new ThumbnailRepaintListener(this);
	}

	private EventListener createOpenListener() {
		return new WorkItemOpenedListener(this);
	}

	private EventListener createClosedListener() {
		return new WorkItemClosedListener(this);
	}

	/**
	 * Disposes each strip before emptying the list; both the open and the close listener call
	 * this.
	 */
	final void clearThumbnails() {
		for (ThumbnailsView thumbnail : thumbnails) {
			thumbnail.dispose();
		}
		thumbnails.clear();
	}

	private EventListener createLayoutListener() {

		return new StudyEventListener(this);
	}

	private Supplier<JPopupMenu> createCountSupplier() {
		return new PopupMenuSupplier(this);
	}

	/**
	 * perMonitor true turns off single-view mode so each grid cell gets its own strip, and every
	 * existing strip's synced flag is set to the same value.
	 */
	final void applyStripMode(boolean perMonitor) {
		stripLayout.setSingleView(!perMonitor);
		for (ThumbnailsView thumbnail : thumbnails) {
			thumbnail.setSynced(perMonitor);
		}
	}

	final void setSyncEnabled(boolean enabled) {
		for (ThumbnailsView thumbnail : thumbnails) {
			thumbnail.setActive(enabled);
		}
	}

	@Override
	public JComponent getComponent() {
		return component;
	}

	@Override
	public void setVisible(boolean selected) {
		displayState.setSelected(selected);
	}

	@Override
	public boolean isPaneVisible() {
		return displayState.isSelected();
	}

	@Override
	public void reset() {
		for (ThumbnailsView thumbnail : thumbnails) {
			thumbnail.updateUI();
		}
	}

	/**
	 * Unregisters the listeners in the reverse order of registration; the strips themselves are
	 * left alone.
	 */
	public void dispose() {
		eventAggregator.close();
		mainframe.removeEventListener(SessionEvent.class, layoutChangedListener);
		mainframe.removeEventListener(WorkflowVisibilityEvent.class, workItemClosedListener);
		mainframe.removeEventListener(WorkflowActionEvent.class, workItemOpenedListener);
	}

	/**
	 * The timeline is stored so later image add or remove events can replay it through
	 * updateThumbnails.
	 */
	final void onTimelineChanged(StudyModel timeline) {
		this.timeline = timeline;
		updateThumbnails(this.timeline);
	}

	/**
	 * Works only in viewer frames and only while at least one strip is visible; otherwise it
	 * returns before displayedCount is updated.
	 */
	private void updateThumbnails(StudyModel timeline) {

		if (mainframe.getFrameType() != FrameType.VIEWER) {
			return;
		}

		// Shadows the field with a fixed copy of just the visible strips.
		ImmutableList<ThumbnailsView> thumbnails = getVisibleControllers();
		if (thumbnails.isEmpty()) {
			return;
		}

		for (ThumbnailsView thumbnail : thumbnails) {
			thumbnail.collapseNavigator();
		}

		// An empty timeline still falls through to the loop below, which then does nothing, so the
		// layout's current study is shown instead.
		if (timeline.getChildren().isEmpty()) {
			assignCurrentImage();
		}

		// Hands studies to strips in order, and the index stops at the last strip. Example: 3
		// strips and 5 studies send study 0 to strip 0, study 1 to strip 1, and studies 2, 3 and 4
		// in turn to strip 2.
		int i = 0;
		int controllerCount = thumbnails.size() - 1;
		for (Study2 study : (List<Study2>) timeline.getStudies()) {
			thumbnails.get(i).scrollToImage(study);
			if (i < controllerCount) {
				i = i + 1;
			}
		}

		displayedCount = getVisibleCount();
	}

	/**
	 * Scrolls every strip, hidden ones included, to the layout's current study; nothing happens
	 * when there is no current study.
	 */
	private void assignCurrentImage() {
		Study2 currentStudy = mainframe.getViewerLayout().getCurrentStudy();
		if (currentStudy == null) {
			return;
		}

		for (ThumbnailsView thumbnail : thumbnails) {
			thumbnail.scrollToImage(currentStudy);
		}
	}

	final void onImageRemoved() {
		int newDisplayedCount = getVisibleCount();
		int previousCount = displayedCount;
		// Only a drop in the visible count triggers work; an equal or higher count is just
		// recorded.
		if (newDisplayedCount < previousCount) {

			// A thumbnail was removed.
			updateThumbnails(timeline);

			// Walks down from the highest previously visible index and links each strip's
			// navigator from the one after it. Example: previous 4, new 2 and 4 strips give i = 3,
			// linking strip 2 to strip 3, then i = 2, linking strip 1 to strip 2, and the loop
			// stops at i = 1.
			for (int i = Math.min(previousCount, thumbnails.size()) - 1; i > Math.max(newDisplayedCount - 1, 0); i--) {
				ThumbnailsView linkSource = thumbnails.get(i);
				ThumbnailsView linkTarget = thumbnails.get(i - 1);
				linkTarget.linkNavigator(linkSource);
			}
		}
		else {
			displayedCount = newDisplayedCount;
		}
	}

	final void onImageAdded() {
		int newDisplayedCount = getVisibleCount();
		if (newDisplayedCount > displayedCount) { // A thumbnail was added

			// Refreshes the navigators of every visible strip except the last one. Example: going
			// from 2 to 3 visible strips refreshes strips 0 and 1 before the timeline is replayed.
			for (int i = 0; i < newDisplayedCount - 1; i++) {
				thumbnails.get(i).refreshNavigator();
			}

			updateThumbnails(timeline);
		}
		else {
			displayedCount = newDisplayedCount;
		}
	}

	/**
	 * Builds a diagnostic text listing the timeline's accession numbers (left out for a null
	 * timeline) and each visible strip, numbered from 0.
	 */
	public String describe(StudyModel timeline) {

		StringBuilder builder = new StringBuilder();
		builder.append("DuplicatedThumbnailController:\n");

		if (timeline != null) {
			builder.append("Timeline: ");
			for (Study2 study : (List<Study2>) timeline.getStudies()) {
				builder.append(study.getAccessionNumber()).append(" ");
			}
		}
		builder.append("\n");

		ImmutableList<ThumbnailsView> thumbnails = getVisibleControllers();

		int i = 0;
		for (ThumbnailsView controller : thumbnails) {
			builder.append("Controller ").append(i++).append(": ").append(controller.toString())
				.append("\n");
		}
		return builder.toString();
	}

	private int getVisibleCount() {
		// The grid may have more cells than strips created so far, and after the grid shrinks the
		// list may hold more strips than cells, so the smaller of the two is used.
		return Math.min(stripLayout.getGridCount(), thumbnails.size());
	}

	private ImmutableList<ThumbnailsView> getVisibleControllers() {
		// The copy keeps iteration stable even if getThumbnailComponent later inserts into the
		// list.
		return ImmutableList.copyOf(thumbnails.subList(0, getVisibleCount()));
	}

	@Override
	public void selectOrder(OrderId orderId) {
		for (ThumbnailsView thumbnail : thumbnails) {
			thumbnail.selectOrder(orderId);
		}
	}

	public void reloadThumbnails() {
		for (ThumbnailsView thumbnail : thumbnails) {
			thumbnail.refreshAll();
		}
	}

	@Override
	public void setStudy(Study2 study) {
		// Each strip is reset and given the study's order id at once, while the selection itself
		// is queued with invokeLater and runs after the current Swing event finishes.
		for (ThumbnailsView thumbnailView : thumbnails) {
			thumbnailView.reset();
			thumbnailView.setOrderId(new StudyOrderId(study));
			SwingUtilities.invokeLater(new ThumbnailSelectTask(this, thumbnailView, study));
		}
	}

	private OrderId getCurrentOrderId() {
		return ViewerFrameUtils.toOrderId(mainframe.getFrameContext().getWorkflowItemId());
	}

	/**
	 * Each call builds a new menu whose two checkboxes start from the preference values read at
	 * that moment.
	 */
	static JPopupMenu createContextMenu(ThumbnailController controller, RoamingPreferenceManager preferences) {

		JPopupMenu menu = new JPopupMenu();

		Action monitorAction = ActionBuilder.createMenuItemAction("", PER_MONITOR_LABEL, null, null,
			null, preferences.isDuplicateThumbnails(), createMonitorToggleHandler(controller, preferences));

		Action selectionAction = ActionBuilder.createMenuItemAction("", SELECTED_VIEWPORT_LABEL, null,
			null, null, preferences.isLinkViewportsToThumbnails(),
			createViewportToggleHandler(controller, preferences));

		menu.add(new ActionCheckBoxMenuItem(monitorAction));
		menu.add(new ActionCheckBoxMenuItem(selectionAction));

		ResolutionManager.manageFontAndIconSize(menu);
		return menu;
	}

	private static AbstractActionHandler createMonitorToggleHandler(ThumbnailController controller,
		RoamingPreferenceManager preferences) {

		return new PreferenceToggleAction(controller, preferences);
	}

	private static AbstractActionHandler createViewportToggleHandler(ThumbnailController controller,
		RoamingPreferenceManager preferences) {

		return new ToggleActionHandler(controller, preferences);
	}

	/**
	 * Reuses the strip at the index or creates and inserts one. Indices must be requested without
	 * gaps, because an index above the list size makes add throw IndexOutOfBoundsException.
	 */
	final JComponent getThumbnailComponent(int index) {
		ThumbnailsView dupeController = null;
		if (index < thumbnails.size()) {
			dupeController = thumbnails.get(index);
		}

		if (dupeController == null) {
			dupeController = createController(index);
			thumbnails.add(index, dupeController);
		}

		return dupeController.getComponent();
	}

	/**
	 * A new strip takes the current link and duplicate preferences and the open work item's order
	 * id, so it matches strips that already exist.
	 */
	private ThumbnailsView createController(int index) {
		ThumbnailsView dupeController =
			new ThumbnailsView(mainframe, thumbnailModel, displayState, index);
		dupeController.setActive(mainframe.getPreferences().isLinkViewportsToThumbnails());
		dupeController.setSynced(mainframe.getPreferences().isDuplicateThumbnails());
		dupeController.setOrderId(getCurrentOrderId());
		return dupeController;
	}
}
