package com.syrobex.viewer.mammocad;

import GuiUtilities.Event.EventListener;
import GuiUtilities.Event.EventQueueUtilities;

import Viewer.Event.ComponentSourceEvent;
import Viewer.Event.GridIndexEvent;
import Viewer.Event.LayoutChangeEvent;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Imaging.SliceDisplay.ItemProvider;
import Viewer.Imaging.SliceDisplay.ItemProviderSource;
import Viewer.Imaging.SliceDisplay.ListItemProvider;
import Viewer.Imaging.SliceDisplay.ListItemProviderSource;

import com.syrobex.viewer.mammocad.processor.MammoCadReportProcessor;
import com.syrobex.viewer.mammocad.rendering.CadOverlayProvider;
import com.syrobex.viewer.mammocad.rendering.ReferencedImageProvider;

import javax.swing.Action;

/**
 * <p>
 * Controls the mammography CAD marks of a viewing frame.
 * </p>
 * <p>
 * <b>Note, most access to this class is restricted to the event dispatch thread.</b>
 * </p>
 */
public class MammoCadViewingFrameController {

  /**
   * Priorities passed to the viewing area container when the two renderers are registered below.
   */
  private static final int DEFAULT_PRIORITY = 100;
  private static final int SECONDARY_PRIORITY = 100;

  final ViewingFrame viewer;
  final CadStatusCache cache;
  final MammoCadReportProcessor reportProcessor = new MammoCadReportProcessor();

  private final ItemProvider primaryRenderer;
  private final ListItemProvider secondaryRenderer;
  private final Action action;

  private final EventListener sliceChangeListener;
  private final EventListener seriesChangeListener;
  private final EventListener resetListener;

  /**
   * Constructor.
   *
   * @param viewer a viewing frame.
   * @param action the toggle action. Not null.
   */
  public MammoCadViewingFrameController(ViewingFrame viewer, Action action) {
    this.viewer = viewer;
    this.action = action;

    // The cache is created before the renderers and listeners so that every event handler
    // registered below finds it ready.
    this.cache = new CadStatusCache(this.viewer, createReportCallback());

    this.primaryRenderer = new ReferencedImageProvider(this, reportProcessor, action);
    this.secondaryRenderer = new CadOverlayProvider(this, reportProcessor, action);

    this.sliceChangeListener = createSliceChangeListener();
    this.seriesChangeListener = createSeriesChangeListener();
    this.resetListener = createResetListener();

    // Slice changes, layout changes and component source changes respectively trigger a study
    // request, a request for every study in the layout, and a full reset.
    this.viewer.addEventListener(GridIndexEvent.class, sliceChangeListener);
    this.viewer.addEventListener(LayoutChangeEvent.class, seriesChangeListener);
    this.viewer.addEventListener(ComponentSourceEvent.class, resetListener);

    // The load handler indexes structured reports as series load, which the cache needs before it
    // will start any study load.
    this.viewer.addLoadHandler(new MammoCadLoadHandler(cache));

    this.viewer.getViewingAreaContainer().addSliceItemProvider(wrapPrimaryRenderer(primaryRenderer), DEFAULT_PRIORITY);
    this.viewer.getViewingAreaContainer().addOverlayItem(wrapSecondaryRenderer(secondaryRenderer), SECONDARY_PRIORITY);
  }

  /**
   * Drops all cached status and parsed reports and turns the toggle off and disabled. This must
   * run on the event dispatch thread.
   */
  final void reset() {
    EventQueueUtilities.ensureEventDispatcherThread();
    cache.clear();
    reportProcessor.clear();
    action.setEnabled(false);
    action.putValue(Action.SELECTED_KEY, false);
  }

  /**
   * Sets whether the CAD marks are shown.
   *
   * @param active whether the displays should be active.
   */
  public void setActive(boolean active) {
    EventQueueUtilities.ensureEventDispatcherThread();
    // The call is a no-op when the state is unchanged, so displays are refreshed only on a real
    // toggle.
    if (active == ((Boolean) action.getValue(Action.SELECTED_KEY)).booleanValue()) {
      return;
    }
    action.putValue(Action.SELECTED_KEY, active);
    this.refreshViewer();
  }

  /**
   * Retrieves the existence status of CAD data for a study.
   *
   * @param studyId a Study Instance Uid.
   * @return the existence status for the study.
   */
  public ExistenceStatus getExistenceStatus(String studyId) {
    // Returns UNKNOWN for studies that have not been checked yet or are still loading.
    EventQueueUtilities.ensureEventDispatcherThread();
    return cache.getStatus(studyId);
  }

  void refreshViewer() {
    viewer.getViewingArea().refreshViews();
  }

  private ReportCallback createReportCallback() {
    return new ControllerReportCallback(this);
  }

  private EventListener createSliceChangeListener() {
    return new SliceChangeListener(this);
  }

  private EventListener createSeriesChangeListener() {
    return new SeriesChangeListener(this);
  }

  private EventListener createResetListener() {
    return new ResetListener(this);
  }

  /**
   * Adapts the renderer to the source interface expected by the viewing area container.
   */
  private static ItemProviderSource wrapPrimaryRenderer(ItemProvider mammoCadProvider) {
    return new SliceDisplayProvider(mammoCadProvider);
  }

  private static ListItemProviderSource wrapSecondaryRenderer(ListItemProvider mammoCadProvider) {
    return new SliceDisplayHolder(mammoCadProvider);
  }

  /**
   * Existence status of CAD marks for a study.
   */
  public enum ExistenceStatus {
    /**
     * CAD marks are known to exist.
     */
    TRUE,

    /**
     * CAD marks are known to NOT exist.
     */
    FALSE,

    /**
     * Unknown existence of CAD marks.
     */
    UNKNOWN
  }
}
