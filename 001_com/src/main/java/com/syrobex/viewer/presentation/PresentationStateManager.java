/*
 * Keeps the presentation states of one viewing frame in step with its series: it applies stored
 * study presentations, unapplies them, and saves the current displays back as presentations per
 * order. Frame events reach it through small listener objects built in the constructor, each
 * holding the manager and calling back into it. Four maps hold the shared state: presentations by
 * study UID, display copies by layout series key, applied item sets by series view, and retrieval
 * tasks by study UID. Applying first unapplies or restores what a study already shows, then
 * applies and records the new presentation. Unapplying uses the recorded items to put back the
 * settings the presentation left alone.
 */
package com.syrobex.viewer.presentation;

import DataStructures.Pair;

import GuiUtilities.Event.EventListener;

import MelvaVo.CentralErrorReporter;
import MelvaVo.Series2;
import MelvaVo.SeriesImageKey;
import MelvaVo.ViewerFrameController;

import Viewer.Event.MainframeEvent;
import Viewer.Event.GridIndexEvent;
import Viewer.Event.LayoutChangeEvent;
import Viewer.Event.NamedViewAreaAddedEvent;
import Viewer.Event.NamedViewAreaRemovedEvent;
import Viewer.Event.ViewAreaEvent;
import Viewer.Event.WorkflowActionEvent;
import Viewer.Feature.FrameExtender.FrameType;
import Viewer.Gui.Mainframe.ViewerFrameUtils;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.Mainframe.PriorOrderUtilities;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.MeasurementTools.MeasurementTool;
import Viewer.Imaging.SliceDisplay.RenderableOverlay.PresentationStateWarningOverlay;
import Viewer.Imaging.SliceDisplay.SliceViewport;
import Viewer.Imaging.SliceDisplay.ViewerStack;
import Viewer.Layout.ViewerLayoutManager;
import Viewer.Load.DicomObjectLoader;
import Viewer.Session.ViewerSession;
import Viewer.Util.Log;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.dicomtools.DicomObjectSupplierListProducerFactory;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.rendering.DisplayParameters;
import com.syrobex.lib.rendering.dicompr.DisplayParametersConstraints;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.TaskController;
import com.syrobex.viewer.presentation.StudyPresentation.PresentationItem;
import com.syrobex.worklist.integration.OrderId;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PresentationStateManager {
   private static final String applyErrorMessage = "There was an error applying the presentation state";
   private static final String unapplyErrorMessage = "There was an error unapplying the presentation state";
   private static final String saveErrorMessage = "There was an error saving the presentation state.";

   final ViewingFrame frame;
   private final EventListener presentationChangedListener;
   private final EventListener loadListener;
   private final EventListener layoutListener;
   private final EventListener seriesSelectedListener;
   /**
    * Kept as a field so the same instance can be removed later; it is package-visible because
    * FrameEventRegistrar detaches it when the frame closes.
    */
   final EventListener frameResetListener;
   /**
    * Presentations currently held by this frame, keyed by study instance UID, so each study has at
    * most one; unapply and save read it.
    */
   private final Map presentationsByUid = new HashMap();
   /**
    * Copies of series displays keyed by their layout series; these are passed to the saver as the
    * state to write.
    */
   private final Map displaysByKey = new HashMap();
   /**
    * Items that a presentation applied to each series view; an entry here marks the series as
    * carrying a presentation, and restoreSeries acts only when one exists.
    */
   private final Map appliedItemsBySeries = Maps.newHashMap();
   /**
    * Pending presentation loads keyed by study UID; a new load for a study cancels and replaces
    * the previous one.
    */
   final Map retrievalTasks = new HashMap();
   /**
    * Invoked by SaveCallback when a save finishes, whether it succeeded or failed.
    */
   final Runnable onSaveFinished;
   private final PresentationStateStore stateStore;
   private final PresentationParserRegistry selectionStore;

   PresentationStateManager(ViewingFrame frame, Runnable onSaveFinished) {
      this.frame = frame;
      this.onSaveFinished = onSaveFinished;
      this.stateStore = new PresentationStateStore();
      this.selectionStore = new PresentationParserRegistry();

      // The listeners are built before any registration below, so each field is set before it is
      // handed to the frame. loadListener holds a ResetListener for MainframeEvent and
      // frameResetListener holds a FrameResetListener for WorkflowActionEvent.
      this.presentationChangedListener = this.createPresentationChangedListener();
      this.loadListener = this.createApplyListener();
      this.layoutListener = this.createLayoutListener();
      this.seriesSelectedListener = this.createSeriesSelectedListener();
      this.frameResetListener = this.createLoadListener();

      this.frame.addLoadHandler(new PresentationStateLoadHandler(this));
      this.frame.addEventListener(GridIndexEvent.class, this.presentationChangedListener);
      this.frame.addEventListener(MainframeEvent.class, this.loadListener);
      this.frame.addEventListener(LayoutChangeEvent.class, this.layoutListener);
      this.frame.addEventListener(ViewAreaEvent.class, this.seriesSelectedListener);
      this.frame.addEventListener(WorkflowActionEvent.class, this.frameResetListener);
      this.frame.addCloseListener(new FrameEventRegistrar(this));
   }

   ViewerSession getSession() {
      return this.frame.getSession();
   }

   UniversalWorkflowItemId getWorkflowItemId() {
      return this.frame.getFrameContext().getWorkflowItemId();
   }

   void storePresentations(String order, List presentations, boolean replaceAll) {
      this.getPresentationSettings().addPresentations(order, presentations, replaceAll, this);
   }

   /**
    * Appends the presentation to the stored list under its study UID without replacing the others,
    * then makes it the held presentation for that study, overwriting any earlier one in the map.
    */
   private void addPresentation(StudyPresentation newPresentation) {
      String uid = newPresentation.getStudyInstanceUid();
      List oldPresentations = this.getPresentations(uid);
      oldPresentations.add(newPresentation);
      this.storePresentations(uid, oldPresentations, false);
      this.putPresentation(newPresentation);
   }

   List getPresentations(String order) {
      return this.getPresentationSettings().getPresentations(order);
   }

   public PresentationStateStore getStateStore() {
      return this.stateStore;
   }

   public PresentationParserRegistry getSelectionStore() {
      return this.selectionStore;
   }

   final void register() {
      this.getPresentationSettings().removeRequester(this);
   }

   StudyPresentation getPresentation(String studyInstanceUid) {
      return (StudyPresentation)this.presentationsByUid.get(studyInstanceUid);
   }

   private void putPresentation(StudyPresentation presentation) {
      this.presentationsByUid.put(presentation.getStudyInstanceUid(), presentation);
   }

   private void removePresentation(StudyPresentation presentation) {
      this.presentationsByUid.remove(presentation.getStudyInstanceUid());
   }

   private void clearPresentations() {
      this.presentationsByUid.clear();
   }

   private Map getPresentationMap() {
      return this.presentationsByUid;
   }

   private void putAllPresentations(Map newPresentations) {
      this.presentationsByUid.putAll(newPresentations);
   }

   public ViewerStack getDisplay(SeriesImageKey seriesKey) {
      return (ViewerStack)this.displaysByKey.get(seriesKey);
   }

   private EventListener createSeriesSelectedListener() {
      return new SeriesSelectedListener(this);
   }

   private EventListener createLoadListener() {
      return new FrameResetListener(this);
   }

   final void loadExtensionPresentations() {
      // The empty check stops an extension window from overwriting presentations it already holds;
      // FrameResetListener clears the map first, so after a reset the copy happens again.
      if(this.frame.getFrameType() == FrameType.EXTENSION_WINDOW && this.presentationsByUid.isEmpty()) {
         // An extension window shares the presentations of the frame it extends
         this.putAllPresentations(PresentationFrameExtender.getPresenter(((ViewerFrameController)this.frame.createPredicateSupplier()).getFrame()).getPresentationMap());
      }

   }

   /**
    * Stores a copy of the display under its layout series. With replaceOldDisplay false the first
    * copy stored for a key is kept; apply, unapply and save pass true to refresh it.
    */
   void cacheDisplay(ViewerStack display, boolean replaceOldDisplay) {
      SeriesImageKey key = display.getDataset().getLayoutSeries();
      if(replaceOldDisplay || !this.displaysByKey.containsKey(key)) {
         this.displaysByKey.put(key, display.copy());
      }

   }

   private void clearDisplays() {
      this.displaysByKey.clear();
   }

   private void clearAppliedItems() {
      this.appliedItemsBySeries.clear();
   }

   /**
    * Splits the presentations matching the key: complete ones are applied together now, and
    * incomplete ones are loaded in the background with a callback that carries the same series and
    * flag.
    */
   void applyPresentations(StudyPresentationKey key, Optional seriesOptional, boolean fullApply) {
      List storedPresentations = this.getPresentationsToApply(key);
      ImmutableList.Builder completePresentationBuilder = ImmutableList.builder();
      Iterator i$ = storedPresentations.iterator();

      while(i$.hasNext()) {
         StudyPresentation presentation = (StudyPresentation)i$.next();
         if(presentation.isComplete()) {
            completePresentationBuilder.add(presentation);
         } else {
            this.retrievePresentation(presentation, seriesOptional, fullApply);
         }
      }

      this.applyToSeries(completePresentationBuilder.build(), seriesOptional, fullApply);
   }

   void applyToSeries(ImmutableList presentations, Optional seriesOptional, boolean applyToAllViewports) {
      // With no viewing area there is no series to apply to, and an empty list means nothing to
      // do.
      if(this.frame.getViewingArea() == null) {
         return;
      }

      if(presentations.isEmpty()) {
         return;
      }

      List series = this.frame.getStackingSession().getItems();
      // Takes a view reference on every stacking session item; the finally block releases the same
      // list so the counts balance even when applying throws.
      prepareSeries(series);

      try {
         ImmutableSet studyUids = toStudyUids(presentations);
         // Clears what these studies already show before the new presentations go on, so effects
         // do not pile up.
         this.applyAndNotify(studyUids, seriesOptional);
         // Guava's uniqueIndex throws IllegalArgumentException when two presentations share a
         // study UID; the list built by filterPresentations holds at most one per study.
         ImmutableMap presentationsByStudyUid = indexByUid(presentations);
         ImmutableList targetSeries = this.getTargetSeries(seriesOptional);
         this.applyMatchedPresentations(targetSeries, presentationsByStudyUid, seriesOptional, applyToAllViewports);
      } finally {
         finishSeries(series);
      }

   }

   private static ImmutableSet toStudyUids(ImmutableList presentations) {
      ImmutableSet.Builder builder = ImmutableSet.builder();
      Iterator i$ = presentations.iterator();

      while(i$.hasNext()) {
         StudyPresentation presentation = (StudyPresentation)i$.next();
         builder.add(presentation.getStudyInstanceUid());
      }

      return builder.build();
   }

   /**
    * With a single target series, only that series is restored to its pre-presentation settings,
    * repainted, recached and announced as removed; otherwise the held presentations for the
    * incoming studies are unapplied from every series view. studyUids is read only in the second
    * case.
    */
   private void applyAndNotify(ImmutableSet studyUids, Optional seriesOptional) {
      if(seriesOptional.isPresent()) {
         this.restoreSeries((SeriesView)seriesOptional.get());
         ((SeriesView)seriesOptional.get()).repaint();
         this.cacheDisplay(((SeriesView)seriesOptional.get()).getDisplayedDataset(), true);
         this.frame.fireEvent(new NamedViewAreaRemovedEvent(this.frame, getStudyUid((SeriesView)seriesOptional.get()), (SeriesView)seriesOptional.get()));
      } else {
         ImmutableList seriesViews = ImmutableList.copyOf(this.frame.getViewingArea().getSeriesViews());
         this.applyPresentationsForUids(seriesViews, studyUids);
      }

   }

   /**
    * Gathers the presentations this manager already holds for the given studies and unapplies and
    * drops them. Example: incoming studies A and B with only A held means only A's presentation is
    * removed, from series of study A.
    */
   private void applyPresentationsForUids(ImmutableList seriesViews, ImmutableSet studyUids) {
      ImmutableList.Builder builder = ImmutableList.builder();
      Iterator i$ = studyUids.iterator();

      while(i$.hasNext()) {
         String studyUid = (String)i$.next();
         StudyPresentation presentation = this.getPresentation(studyUid);
         if(presentation != null) {
            builder.add(presentation);
         }
      }

      this.unapplyAndRemove(seriesViews, builder.build());
   }

   private ImmutableList getTargetSeries(Optional seriesOptional) {
      return seriesOptional.isPresent()?ImmutableList.of((SeriesView)seriesOptional.get()):ImmutableList.copyOf(this.frame.getViewingArea().getSeriesViews());
   }

   /**
    * Each non-key-image series receives the presentation for its own study, if one is among those
    * being applied.
    */
   private void applyMatchedPresentations(ImmutableList targetedSeries, ImmutableMap presentationsByStudyUid, Optional seriesOptional, boolean applyToAllViewports) {
      Iterator i$ = targetedSeries.iterator();

      StudyPresentation presentation;
      while(i$.hasNext()) {
         SeriesView series = (SeriesView)i$.next();
         if(series.getDataset().isKeyImageSeries()) {
            Log.trace("Skipping key image series");
         } else {
            presentation = (StudyPresentation)presentationsByStudyUid.get(getStudyUid(series));
            if(presentation != null) {
               this.applyPresentation(presentation, series, applyToAllViewports);
            }
         }
      }

      i$ = presentationsByStudyUid.values().iterator();

      while(i$.hasNext()) {
         presentation = (StudyPresentation)i$.next();
         // Presentations are recorded as held only when applying to all series; an added event
         // still fires for each, with a null view when no single series was given.
         if(!seriesOptional.isPresent()) {
            this.putPresentation(presentation);
         }

         SeriesView view = (SeriesView)seriesOptional.orNull();
         this.frame.fireEvent(new NamedViewAreaAddedEvent(this.frame, presentation.getStudyInstanceUid(), view));
      }

   }

   /**
    * checkBelongs sits outside the try, so a study mismatch throws IllegalArgumentException to the
    * caller instead of being reported.
    */
   void applyPresentation(StudyPresentation presentation, SeriesView series, boolean applyToAllViewports) {
      checkBelongs(presentation, series);

      try {
         logApplying(presentation, series);
         ImmutableSet applicableItems = this.getApplicableItems(series, applyToAllViewports);
         DisplayParametersConstraints.DisplayParametersConstraintsBuilder constraintsBuilder = DisplayParametersConstraints.builder();
         // The builder collects the display constraints that presentation.apply reports; the
         // Optional is always present because the builder is never null.
         presentation.apply(series, applicableItems, Optional.fromNullable(constraintsBuilder));
         DisplayParametersConstraints constraints = constraintsBuilder.build();
         series.releaseImageViews();
         this.applyOverlayConstraints(series, constraints);
         series.repaint();
         this.cacheDisplay(series.getDisplayedDataset(), true);
         // Recorded only after apply succeeds, so a failed apply leaves no entry and restoreSeries
         // later skips this series.
         this.appliedItemsBySeries.put(series, applicableItems);
         PresentationStateWarnings.showConstraintWarnings(constraints, this.frame);
      } catch (Exception ex) {
         // Failures are reported with forFrame false, which selects the non-silent error log.
         this.reportError("There was an error applying the presentation state", false, ex);
      }

   }

   private static void logApplying(StudyPresentation presentation, SeriesView series) {
      DebugManager.getDefault().printTrace("Applying presentation " + presentation.toString() + " to series " + series.getDataset().getSeries().getSeriesInstanceUid());
      SliceViewport viewport = series.getSelectedView().getSliceDisplay();
      Log.trace("Applying tools on " + series.getSelectedView() + "\n" + viewport.describeImage() + "\n" + viewport.getMeasurementTool().getMeasurements());
   }

   /**
    * Unapplies from every series view and drops every held presentation matching the key.
    */
   public void applyAll(StudyPresentationKey key) {
      ImmutableList seriesViews = ImmutableList.copyOf(this.frame.getViewingArea().getSeriesViews());
      this.unapplyAndRemove(seriesViews, ImmutableList.copyOf(this.getPresentationsForUnapply(key)));
   }

   private static ImmutableMap indexByUid(ImmutableList presentations) {
      return Maps.uniqueIndex(presentations, new StudyUidFunction());
   }

   /**
    * Series are checked against each presentation by study UID; every match is unapplied,
    * restored, repainted and recached, and key image series are left alone.
    */
   void unapplyAndRemove(ImmutableList seriesViews, ImmutableList presentations) {
      Iterator i$ = seriesViews.iterator();

      while(i$.hasNext()) {
         SeriesView series = (SeriesView)i$.next();
         if(!series.getDataset().isKeyImageSeries()) {
            String seriesStudyUid = getStudyUid(series);
            Iterator i$1 = presentations.iterator();

            while(i$1.hasNext()) {
               StudyPresentation presentation = (StudyPresentation)i$1.next();
               if(seriesStudyUid.equals(presentation.getStudyInstanceUid())) {
                  this.unapplyPresentation(presentation, series);
                  this.restoreSeries(series);
                  series.repaint();
                  this.cacheDisplay(series.getDisplayedDataset(), true);
               }
            }
         }
      }

      // Every presentation given is dropped and announced as removed, including any that matched
      // no series.
      i$ = presentations.iterator();

      while(i$.hasNext()) {
         StudyPresentation presentation = (StudyPresentation)i$.next();
         this.removePresentation(presentation);
         this.frame.fireEvent(new NamedViewAreaRemovedEvent(this.frame, presentation.getStudyInstanceUid(), (SeriesView)null));
      }

   }

   /**
    * Unlike checkBelongs, a failure inside unapply is reported rather than thrown.
    */
   private void unapplyPresentation(StudyPresentation presentation, SeriesView series) {
      checkBelongs(presentation, series);

      try {
         logUnapplying(presentation, series);
         presentation.unapply(series);
      } catch (Exception ex) {
         this.reportError("There was an error unapplying the presentation state", false, ex);
      }

   }

   // Resets the series, then puts back the settings the presentation did not touch
   private void restoreSeries(SeriesView series) {
      // Returning here for series without a recorded application also keeps getUnappliedItems from
      // failing its state check.
      if(!this.appliedItemsBySeries.containsKey(series)) {
         return;
      }

      ViewerStack displayedDataset = series.getDisplayedDataset();
      // savedParams takes a copy before revert and reset run, so the chosen values can be written
      // back into currentTransform afterwards; the measurement list is captured for the same
      // reason.
      DisplayParameters currentTransform = displayedDataset.getDisplayParameters(displayedDataset.getDataset().getImageId3());
      DisplayParameters savedParams = new DisplayParameters(currentTransform);
      List measurements = displayedDataset.getMeasurements().getMeasurementList();
      series.revertImageSettings();
      series.resetImageSettings();
      // Read before the entry is removed below. The set holds the default items the presentation
      // did not apply; example: defaults ZOOM, PAN and WINDOW_LEVEL with only WINDOW_LEVEL applied
      // gives ZOOM and PAN, whose earlier values are put back while window level stays reset.
      ImmutableSet appliedItems = this.getUnappliedItems(series);
      this.appliedItemsBySeries.remove(series);
      restoreDisplayParameters(appliedItems, currentTransform, savedParams);
      restoreMarkup(appliedItems, measurements, series);
   }

   /**
    * Measurements are re-added only when markup is among the items the presentation left alone.
    */
   private static void restoreMarkup(Set appliedItems, List measurements, SeriesView series) {
      if(appliedItems.contains(PresentationItem.MARKUP_TOOLS)) {
         ViewerStack displayedDataset = series.getDisplayedDataset();
         Iterator i$ = measurements.iterator();

         while(i$.hasNext()) {
            MeasurementTool measurement = (MeasurementTool)i$.next();
            displayedDataset.getMeasurements().add(measurement);
         }

         series.releaseImageViews();
      }

   }

   /**
    * Copies each listed display field from the saved copy back into the current parameters; fields
    * not listed keep the values left by the reset.
    */
   private static void restoreDisplayParameters(ImmutableSet appliedItems, DisplayParameters currentTransform, DisplayParameters savedParams) {
      if(appliedItems.contains(PresentationItem.ZOOM)) {
         currentTransform.setRelativeZoomFactor(savedParams.getRelativeZoomFactor());
      }

      if(appliedItems.contains(PresentationItem.PAN)) {
         currentTransform.setPan(savedParams.getPanX(), savedParams.getPanY());
      }

      if(appliedItems.contains(PresentationItem.FLIP)) {
         currentTransform.setFlipX(savedParams.getFlipX());
         currentTransform.setFlipY(savedParams.getFlipY());
      }

      if(appliedItems.contains(PresentationItem.ROTATION)) {
         currentTransform.setRotationAngle(savedParams.getRotationAngle());
      }

      if(appliedItems.contains(PresentationItem.ANCHOR_POINT)) {
         currentTransform.setAnchorPoint(savedParams.getAnchorPoint());
      }

      if(appliedItems.contains(PresentationItem.WINDOW_LEVEL)) {
         currentTransform.setWindowLevel(savedParams.getWindowLevel());
      }

      if(appliedItems.contains(PresentationItem.INVERT)) {
         currentTransform.getColourmapParameters().setInvert(savedParams.getColourmapParameters().isInverted());
      }

   }

   /**
    * Returns the default items minus those applied. checkState throws IllegalStateException when
    * no entry exists, which restoreSeries prevents by checking first.
    */
   private ImmutableSet getUnappliedItems(SeriesView series) {
      ImmutableSet applied = (ImmutableSet)this.appliedItemsBySeries.get(series);
      ImmutableSet defaultItems = PresentationItem.getDefaultItems();
      Preconditions.checkState(applied != null, "Nothing is applied. Probable programmer error.");
      return Sets.difference(defaultItems, applied).immutableCopy();
   }

   /**
    * Starts from all default items and removes the ones that are blocked. Layout display options
    * always block, strategy options block only when not applying to all viewports, and PAN and
    * ZOOM are removed when the session does not restore zoom and pan. Example: layout blocks
    * WINDOW_LEVEL and restore is off, so the defaults lose WINDOW_LEVEL, PAN and ZOOM.
    */
   public ImmutableSet getApplicableItems(SeriesView series, boolean applyToAllViewports) {
      Set notAppliedItems = Sets.newHashSet();
      ViewerLayoutManager layout = this.frame.getViewerLayout();
      notAppliedItems.addAll(PresentationItem.convert(layout.getDisplayOptions(series)));
      if(!applyToAllViewports) {
         notAppliedItems.addAll(PresentationItem.convert(layout.getStrategyOptions(series)));
      }

      if(!notAppliedItems.isEmpty()) {
         // This trace runs before PAN and ZOOM are added, so it lists only items blocked by the
         // layout.
         Log.trace("The layout manager is preventing the application of presentation state items " + notAppliedItems + " to series " + series.getDataSource().getSeriesInstanceUid() + ".");
      }

      if(!this.getPresentationSettings().isRestoreZoomAndPan()) {
         notAppliedItems.addAll(ImmutableSet.of(PresentationItem.PAN, PresentationItem.ZOOM));
      }

      Set applicableItems = Sets.newHashSet(PresentationItem.getDefaultItems());
      applicableItems.removeAll(notAppliedItems);
      return ImmutableSet.copyOf(applicableItems);
   }

   private static void checkBelongs(StudyPresentation presentation, SeriesView series) {
      Preconditions.checkArgument(getStudyUid(series).equals(presentation.getStudyInstanceUid()));
   }

   private static void logUnapplying(StudyPresentation presentation, SeriesView series) {
      SliceViewport viewport = series.getSelectedView().getSliceDisplay();
      Log.trace("Unapplying presentation " + presentation.toString() + " from series " + series.getDataset().getSeries().getSeriesInstanceUid());
      Log.trace("Unapplying tools on: " + series.getSelectedView() + "\n" + viewport.describeImage() + "\n" + viewport.getMeasurementTool().getMeasurements());
   }

   static String getStudyUid(SeriesView view) {
      return view.getDataset().getStudy().getStudyInstanceUid();
   }

   /**
    * At most one load per study UID is in flight: an existing task is cancelled before the new one
    * starts, and the new controller replaces it in the map.
    */
   private void retrievePresentation(StudyPresentation presentation, Optional seriesOptional, boolean appyToAllViewports) {
      ApplyPresentationCallback callback = new ApplyPresentationCallback(this, presentation, seriesOptional, appyToAllViewports);
      TaskController controller = this.getRetrievalTask(presentation);
      if(controller != null) {
         DebugManager.getDefault().printTrace("Cancelling previous presentation retrieval for " + presentation);
         controller.cancel();
      }

      DebugManager.getDefault().printTrace("Retrieving presentation " + presentation.toString());
      controller = DicomObjectLoader.executeLoad(this.frame.getSession(), Collections.singletonList(presentation.getDataSource()), callback, DicomObjectSupplierListProducerFactory.create());
      this.putRetrievalTask(presentation, controller);
   }

   /**
    * Each image view of the series gets a warning overlay callback whose resolver holds the
    * constraints from this apply.
    */
   private void applyOverlayConstraints(SeriesView series, DisplayParametersConstraints constraints) {
      Iterator i$ = Arrays.asList(series.getImageViews()).iterator();

      while(i$.hasNext()) {
         ImageView view = (ImageView)i$.next();
         ViewPresentationResolver resolver = new ViewPresentationResolver(this, view, constraints);
         view.getOverlay().addCallback(PresentationStateWarningOverlay.class, new ImageViewContext(this, resolver));
      }

   }

   /**
    * Candidates for applying come from all presentations stored in the session settings, while
    * candidates for unapplying come from the presentations this frame holds.
    */
   private List getPresentationsToApply(StudyPresentationKey key) {
      return filterPresentations(key, this.getPresentationSettings().getAllPresentations());
   }

   private List getPresentationsForUnapply(StudyPresentationKey key) {
      return filterPresentations(key, this.presentationsByUid.values());
   }

   // Keeps the first matching presentation of each study
   protected static ImmutableList filterPresentations(StudyPresentationKey key, Collection presentations) {
      ImmutableList.Builder builder = ImmutableList.builder();
      Set appliedUids = new HashSet();
      Iterator i$ = presentations.iterator();

      while(i$.hasNext()) {
         StudyPresentation presentation = (StudyPresentation)i$.next();
         // A study UID is recorded only once a presentation matches, so a non-matching earlier
         // entry does not block a later matching one. Example: A1, A2 and B1, all matching, give
         // A1 and B1.
         if(appliedUids.contains(presentation.getStudyInstanceUid()) || !key.matches(StudyPresentationKey.fromPresentation(presentation))) {
            continue;
         }

         builder.add(presentation);
         appliedUids.add(presentation.getStudyInstanceUid());
      }

      return builder.build();
   }

   /**
    * Drops every held presentation, cached display and applied item record, and cancels all
    * pending loads.
    */
   final void reset() {
      this.clearPresentations();
      this.clearDisplays();
      this.clearAppliedItems();
      this.cancelRetrievals();
   }

   private void cancelRetrievals() {
      Iterator i$ = this.retrievalTasks.values().iterator();

      while(i$.hasNext()) {
         TaskController task = (TaskController)i$.next();
         task.cancel();
      }

      this.retrievalTasks.clear();
   }

   private EventListener createLayoutListener() {
      return new PresentationRefreshListener(this);
   }

   private EventListener createPresentationChangedListener() {
      return new ImageSelectionListener(this);
   }

   private TaskController getRetrievalTask(StudyPresentation presentation) {
      return (TaskController)this.retrievalTasks.get(presentation.getStudyInstanceUid());
   }

   private void putRetrievalTask(StudyPresentation presentation, TaskController task) {
      this.retrievalTasks.put(presentation.getStudyInstanceUid(), task);
   }

   private EventListener createApplyListener() {
      return new ResetListener(this);
   }

   /**
    * Collects the order of this frame's workflow item and, when comparison saving is on, the
    * layout series of each shown data source; the set removes duplicates. The save uses forFrame
    * true, so errors go to the silent log.
    */
   final void autoSave() {
      PresentationStateSessionFeature prefs = this.getPresentationSettings();
      if(!prefs.isAutoSaveEnabled()) {
         DebugManager.getDefault().printTrace("AutoSave presentation state skipped: user preference is not set, or the user is not allowed to do it.");
      } else {
         Set ids = Sets.newHashSet();
         UniversalWorkflowItemId uwfId = this.getWorkflowItemId();
         OrderId id = ViewerFrameUtils.toOrderId(uwfId);
         collectOrders(id, ids, uwfId);
         if(prefs.isAutoSaveComparisonEnabled()) {
            List seriesViewList = this.frame.getViewingArea().getSeriesViews();
            Iterator seriesIterator = seriesViewList.iterator();

            while(seriesIterator.hasNext()) {
               SeriesView series = (SeriesView)seriesIterator.next();
               Series2 dataset = series.getDataSource();
               if(dataset != null) {
                  collectOrders(dataset.getLayoutSeries(), ids, uwfId);
               }
            }
         }

         this.saveAll(ids, true, true);
      }

   }

   boolean saveForOrder(OrderId orderId, boolean forFrame, boolean subsequentSaves) {
      Set ids = Sets.newHashSet();
      collectOrders(orderId, ids, this.getWorkflowItemId());
      return this.saveAll(ids, forFrame, subsequentSaves);
   }

   /**
    * Each order is saved on its own; a null result means nothing was saved for it and it is not
    * counted. A success adds the returned presentations and recaches the returned series. Errors
    * are caught per order so the rest still run. Example: three orders giving null, an error and a
    * success return true.
    */
   boolean saveAll(Collection ids, boolean forFrame, boolean subsequentSaves) {
      int savedPresentations = 0;
      Iterator i$ = ids.iterator();

      while(i$.hasNext()) {
         OrderId id = (OrderId)i$.next();

         try {
            Pair result = PresentationStateSaver.savePresentationStates(this.frame, this.getStateStore(), this.getSelectionStore(), id, this.displaysByKey, this.getPresentationSettings().getStateStore(), this.createSaveCallback(forFrame), this.createItemsProvider(), this.presentationsByUid, subsequentSaves);
            if(result == null) {
               continue;
            }

            Iterator i$1 = ((List)result.getFirst()).iterator();

            while(i$1.hasNext()) {
               StudyPresentation presentation = (StudyPresentation)i$1.next();
               this.addPresentation(presentation);
            }

            i$1 = ((List)result.getSecond()).iterator();

            while(i$1.hasNext()) {
               SeriesView series = (SeriesView)i$1.next();
               this.cacheDisplay(series.getDisplayedDataset(), true);
            }

            ++savedPresentations;
         } catch (Throwable ex) {
            this.reportError("There was an error saving the presentation state.", forFrame, ex);
         }
      }

      return savedPresentations > 0;
   }

   private ModificationSetProvider createItemsProvider() {
      return new ApplicableItemsProvider(this);
   }

   /**
    * Saving requires an active workflow item and a valid order id; either failure is traced and
    * blocks the save.
    */
   private static boolean canSave(OrderId orderId, UniversalWorkflowItemId workflowItemId) {
      if(!ViewerFrameUtils.isActiveWorkflowItem(workflowItemId)) {
         DebugManager.getDefault().printTrace("Save presentation state skipped: invalid association.");
         return false;
      } else if(!ViewerFrameUtils.isValidOrderId(orderId)) {
         DebugManager.getDefault().printTrace("Save presentation state skipped:  invalid Order Id(" + orderId + ")");
         return false;
      } else {
         return true;
      }
   }

   private PresentationStateSessionFeature getPresentationSettings() {
      return (PresentationStateSessionFeature)this.getSession().findFeatureHandler(PresentationStateSessionFeature.class);
   }

   private CallListener createSaveCallback(boolean forFrame) {
      return new SaveCallback(this, forFrame);
   }

   /**
    * forFrame picks logSilentMessage over logMessage. A stack trace is printed only when an
    * exception is given.
    */
   void reportError(String message, boolean forFrame, Throwable exception) {
      if(forFrame) {
         CentralErrorReporter.getInstance().logSilentMessage(this.frame.getSession(), message);
      } else {
         CentralErrorReporter.getInstance().logMessage(this.frame.getSession(), message);
      }

      if(exception != null) {
         DebugManager.getDefault().printException(message, exception);
      } else {
         DebugManager.getDefault().printError(message);
      }

   }

   /**
    * Must be paired with finishSeries on the same list so every added view reference is removed.
    */
   private static void prepareSeries(List displayedDatasets) {
      Iterator i$ = displayedDatasets.iterator();

      while(i$.hasNext()) {
         Series2 series = (Series2)i$.next();
         series.addViewReference();
      }

   }

   private static void finishSeries(List displayedDatasets) {
      Iterator i$ = displayedDatasets.iterator();

      while(i$.hasNext()) {
         Series2 series = (Series2)i$.next();
         series.removeViewReference();
      }

   }

   /**
    * Skips null orders, orders already collected and orders that cannot be saved. An order among
    * the workflow item's related orders brings in the whole related set; example: related O1 and
    * O2 with order O2 adds both, while O9 adds only O9.
    */
   static void collectOrders(OrderId orderId, Set ids, UniversalWorkflowItemId workflowItemId) {
      if(orderId == null || ids.contains(orderId)) {
         return;
      }

      if(!canSave(orderId, workflowItemId)) {
         return;
      }

      Set seriesPriors = PriorOrderUtilities.getRelatedOrderIds(workflowItemId);
      if(seriesPriors.contains(orderId)) {
         ids.addAll(seriesPriors);
      } else {
         ids.add(orderId);
      }

   }

}
