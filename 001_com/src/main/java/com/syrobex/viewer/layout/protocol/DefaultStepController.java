/*
 * Drives one layout protocol step inside a viewing frame. It matches the step's protocol items to
 * image datasets, builds the monitor grid and fills each cell, and moves through one image index
 * shared by every cell. next, previous and onSelectionChanged all end in layoutStep, which
 * rebuilds stepDatasetLists and then enters the step options' handlers; the first non-null lock a
 * handler returns becomes the GlobalLock that can keep navigation inside the current index. An
 * ImageViewStateEvent for the layout-view overlay moves one cell to its next matched dataset,
 * using the lists saved by the last layout. Views given a protocol display state are kept as
 * pending, and dispose resets them from the per-modality roaming preferences before removing the
 * listeners.
 */
package com.syrobex.viewer.layout.protocol;

import GuiUtilities.Event.EventListener;
import GuiUtilities.Event.EventQueueUtilities;

import MelvaVo.AdvancedVisualizationFeature;
import MelvaVo.ChronologyTag;
import MelvaVo.ChronologyTags;
import MelvaVo.ControlFileLookup;
import MelvaVo.DataSet;
import MelvaVo.ImageCollectionCache;
import MelvaVo.LayoutProtocolPreferences;
import MelvaVo.ModalityHolder;
import MelvaVo.MultipleSelectionHandler;
import MelvaVo.ReformattedViewRenderer;

import StringUtilities.StringCheck;

import Viewer.Event.ImageViewStateEvent;
import Viewer.Event.ViewAreaEvent;
import Viewer.Gui.Mainframe.SeriesGroupingManager;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.SeriesNavigator;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Gui.ViewingArea.SeriesListHelper;
import Viewer.Gui.ViewingArea.ViewingGridElementContext;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.ImageGridGroupings;
import Viewer.Imaging.Dataset.ImageSortMode;
import Viewer.Imaging.Dataset.MessageDataset;
import Viewer.Imaging.Dataset.ReverseImageStackSorter;
import Viewer.Imaging.SliceDisplay.DisplayState;
import Viewer.Imaging.SliceDisplay.OverlayDescriptor;
import Viewer.Imaging.SliceDisplay.OverlayRegistry;
import Viewer.Layout.AbstractLayoutController;
import Viewer.Layout.Grid;
import Viewer.Layout.GridLayoutManager;
import Viewer.Layout.GridUtils;
import Viewer.Layout.SeriesViewDescription;
import Viewer.Preferences.RoamingPreferenceManager;
import Viewer.Util.ColourMapModeApplier;
import Viewer.Util.ConfigurableValue;
import Viewer.Util.Log;
import Viewer.Util.LogicalModality;
import Viewer.Util.LogicalModalityRegistry;
import Viewer.View3D.Fovia.FoviaDataset;
import Viewer.View3D.Fovia.FoviaReconstruction;

import XmlSchema.ViewerLayoutProtocol.ColourMapMode;
import XmlSchema.ViewerLayoutProtocol.InitialCursorLocation;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.ImmutableSet.Builder;
import com.google.common.collect.ListMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.syrobex.lib.controlfile.ControlFile;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.rendering.DisplayParameters;
import com.syrobex.viewer.layout.protocol.datasettype.DatasetType;
import com.syrobex.viewer.layout.protocol.datasettype.EmptyDatasetType;
import com.syrobex.viewer.synchronizedtool.SynchronizedToolFeature;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DefaultStepController implements StepController {

  static final String NO_IMAGES_MESSAGE = "No images";
  static final String EMPTY_VIEW_MESSAGE = "Empty view in protocol";
  private static final String LOADING_MESSAGE = "Loading...";
  private static final String NO_IMAGES_OR_ERROR_MESSAGE = "No images, or error opening images";
  private static final String OFFLINE_IMAGES_MESSAGE = "Offline images";
  /**
   * Shown in a cell whose item has an MPR mode while its selection's grid has more than one leaf,
   * because applyReformat would replace that single cell with a four-cell grid.
   */
  private static final String MPR_REQUIRES_1X1_MESSAGE = "MPR requires a 1x1 grid for this monitor";
  private static final String ADVANCED_VIZ_UNAVAILABLE_MESSAGE = "Cannot reformat: the Advanced Visualization feature is not available";
  private static final String REFORMAT_FAILED_MESSAGE = "Reformat failed: Error occured while reformatting";


  private final ViewingFrame mainframe;
  private final RealizedStep stepModel;
  /**
   * Image index shared by all cells. It is null until the first next or previous, which start at
   * the first or last index.
   */
  private final ValueTracker stepIndex;
  private final EventListener layoutChangeListener;
  private final EventListener editListener;
  /**
   * One list of matched datasets per protocol item, in layout order. It is rebuilt by each
   * layoutStep and read by view position in nextDataset and setViewLabel.
   */
  private final List<List<ImageDataset>> stepDatasetLists = Lists.newArrayList();

  /**
   * Starts UNLOCKED. initializeSteps replaces it once with the first non-null lock any handler
   * returns, and stepInitialized keeps it from being replaced later.
   */
  private GlobalLock currentStep = GlobalLock.UNLOCKED;
  private boolean stepInitialized = false;
  /**
   * True until the first layoutStep completes. While true, canRestoreSelection may refuse to
   * restore the saved multiple selection.
   */
  private boolean firstLayout;
  /**
   * Views that got a protocol item's display state. dispose gives each of them the state built
   * from preferences.
   */
  private final Set<SeriesView> pendingViews;

  /**
   * Both listeners are kept in fields so that dispose can remove the same instances it registered
   * here.
   */
  public DefaultStepController(ViewingFrame mainframe, RealizedStep stepModel) {
    this.mainframe = mainframe;
    this.stepModel = stepModel;
    this.stepIndex = new ValueTracker(this.mainframe);
    this.layoutChangeListener = createLayoutChangeListener();
    this.mainframe.addEventListener(ViewAreaEvent.class, layoutChangeListener);
    this.editListener = createEditListener();
    this.mainframe.addEventListener(ImageViewStateEvent.class, editListener);
    this.firstLayout = true;
    this.pendingViews = Sets.newHashSet();
  }


  private static EventListener createLayoutChangeListener() {
    return new ViewLayoutListener();
  }

  private EventListener createEditListener() {
    return new ProtocolEventListener(this);
  }

  @SuppressWarnings("unused") // used by listener class
  void handleEvent(ImageViewStateEvent event) {
    if (!isUpdateRequest(event.getState())) {
      return;
    }
    ImageView view = event.getImageView();
    int step = view.getContext().getPosition();
    ImageDataset currentDataset = view.getDataset();
    ImageDataset nextDataset = nextDataset(step, currentDataset);
    ProtocolItem2 protocolItem = stepAt(step);
    applyLayout(nextDataset, step, protocolItem);
    SeriesView seriesView = mainframe.getViewingArea().getSeriesViewAt(step);
    registerPendingView(protocolItem, seriesView);
    setViewLabel(seriesView, protocolItem.getDatasetType());
    mainframe.getViewingArea().refreshSeries(step);
  }

  /**
   * Compares by reference with the registry's layoutView descriptor. Subclasses may widen what
   * counts as a request.
   */
  protected boolean isUpdateRequest(OverlayDescriptor overlay) {
    return overlay == OverlayRegistry.layoutView;
  }

  /**
   * Takes the modality from the current study, whereas createGridElement takes it from the
   * dataset's own DICOM modality.
   */
  private void applyLayout(ImageDataset dataset, int step, ProtocolItem2 protocolItem) {
    LogicalModality modality = mainframe.getViewerLayout().getCurrentStudy().getLogicalModality();
    SeriesViewDescription description = ProtocolItemUtils.createLayout(protocolItem, mainframe.getSession(), modality);
    mainframe.getViewerLayout().displayImage(step, dataset.createSeriesKey(), description, ViewingGridElementContext.SYSTEM);
  }

  /**
   * Cycles forward and wraps around. Example: with three datasets and the current one at index 2,
   * the next index is 0. A current dataset missing from the list (indexOf -1) also gives 0. An
   * empty list throws from get(0).
   */
  protected ImageDataset nextDataset(int step, ImageDataset currentDataset) {
    List<ImageDataset> datasets = stepDatasetLists.get(step);
    int currentIndex = datasets.indexOf(currentDataset);
    int nextIndex = currentIndex >= 0 && currentIndex < datasets.size() - 1 ? currentIndex + 1 : 0;
    return datasets.get(nextIndex);
  }

  /**
   * Throws IllegalStateException when the position lies beyond every selection's cells.
   */
  private ProtocolItem2 stepAt(int step) {
    Optional<ProtocolItem2> selectedStep = findStepAt(step);
    if (!selectedStep.isPresent()) {
      throw new IllegalStateException();
    }
    return selectedStep.get();
  }

  /**
   * Walks the selections in order, each covering leafCount cells. Example: grids with 2 and 4
   * leaves and step 3; since 0+2 ≤ 3 < 2+4, the second selection is used and its protocol at 3-2=1
   * is returned.
   */
  private Optional<ProtocolItem2> findStepAt(int step) {
    int offset = 0;
    for (ProtocolSelection selection : stepModel.getEffectiveSelections()) {
      int count = selection.getGrid().leafCount();
      if (offset + count > step) {
        return Optional.of(selection.getProtocols().get(step - offset));
      }
      offset += count;
    }
    return Optional.absent();
  }

  @Override
  public boolean hasNext() {
    if (isLocked()) {
      return true;
    }
    if (stepIndex.getValue() == null) {
      return hasAnyStepToShow();
    }
    return stepIndex.getValue() + 1 < countMaxImages(stepModel);
  }

  @Override
  public boolean hasPrevious() {
    if (canRetreatInStep()) {
      return true;
    }
    if (stepIndex.getValue() == null) {
      return hasAnyStepToShow();
    }
    return stepIndex.getValue() > 0;
  }

  @Override
  public void next() {
    if (!hasNext()) {
      return;
    }
    if (stepIndex.getValue() == null) {
      stepIndex.setValue(0);
    } else if (!currentStep.canAdvance()) {
      exitCurrentStep();
      stepIndex.setValue(stepIndex.getValue() + 1);
    }

    layoutStep(stepIndex.getValue());
    currentStep.advance();
  }

  private void exitCurrentStep() {
    if (currentStep != null) {
      currentStep.exit();
    }
  }

  @Override
  public void previous() {
    if (!hasPrevious()) {
      return;
    }
    if (stepIndex.getValue() == null) {
      stepIndex.setValue(countMaxImages(stepModel) - 1);
    } else if (!currentStep.canRetreat()) {
      exitCurrentStep();
      stepIndex.setValue(stepIndex.getValue() - 1);
    }

    layoutStep(stepIndex.getValue());
    currentStep.retreat();
  }

  @Override
  public void onSelectionChanged(List<ImageDataset> selection) {
    if (stepIndex.getValue() == null) {
      next();
    } else {
      layoutStep(stepIndex.getValue());
      currentStep.refresh();
    }
  }

  protected GlobalLock getCurrentStep() {
    return currentStep;
  }

  @Override
  public void dispose() {
    applyPendingPreferences();
    if (currentStep != null) {
      currentStep.dispose();
    }
    detachSteps();
    AdvancedVisualizationFeature.resetFrame(mainframe);
    mainframe.removeEventListener(ViewAreaEvent.class, layoutChangeListener);
    mainframe.removeEventListener(ImageViewStateEvent.class, editListener);
    stepDatasetLists.clear();
  }

  private void layoutStep(int stepNumber) {
    long start = System.currentTimeMillis();
    boolean showSlice = shouldRestoreSelection();
    // Matching is done once per layout. countMap holds how many cells each item occupies across
    // all selections, and progressMap counts which of those occurrences is being placed; both feed
    // findDatasetIndex.
    ListMultimap<ProtocolItem2, ImageDataset> matchedDatasets = findMatchingDatasets();
    final Map<ProtocolItem2, Integer> countMap = countDatasetUsage(stepModel);
    final Map<ProtocolItem2, Integer> progressMap = Maps.newHashMap();
    MultipleSelectionHandler handler = SynchronizedToolFeature.getLinkedModeController(mainframe);
    // The selection is saved before applyGrid replaces the grid, and it is restored near the end
    // when canRestoreSelection allows.
    handler.saveMultipleSelection();
    boolean monitorGridResized = applyGrid();
    // step is the cell position being filled. group is the selection index, which applyReformat
    // uses to place an MPR grid in that selection's cell.
    int step = 0;
    int group = 0;
    List<SeriesViewDescription> descriptions = Lists.newArrayList();
    // Existing reslice datasets that applyReformat can reuse. Each reused one is removed from this
    // list, so a later item creates its own.
    List<FoviaDataset> reconstructions = collectFoviaDatasets(mainframe);
    stepDatasetLists.clear();
    for (ProtocolSelection selection : stepModel.getEffectiveSelections()) {
      for (ProtocolItem2 protocolItem : selection.getProtocols()) {
        List<ImageDataset> datasets = matchedDatasets.get(protocolItem);
        stepDatasetLists.add(datasets);
        Integer idx = progressMap.get(protocolItem);
        if (idx == null) {
          idx = 0;
        }
        progressMap.put(protocolItem, idx + 1);
        int datasetIndex = findDatasetIndex(datasets.size(), countMap.get(protocolItem), stepNumber, idx);
        // No dataset exists for this occurrence, so the cell shows the status message from
        // getStepStatus.
        if (datasetIndex == -1) {
          createGridElement(step, protocolItem, getStepStatus(protocolItem));
          step++;
          continue;
        }
        ImageDataset dataset = datasets.get(datasetIndex);

        if (protocolItem.getReformatData() != null) {
          if (selection.getGrid().leafCount() != 1 && protocolItem.getReformatData().getMprMode() != null) {
            createGridElement(step, protocolItem, new MessageDataset(MPR_REQUIRES_1X1_MESSAGE, dataset.getSeries().getStudy().getStudyId()));
            step++;
            continue;
          }
          // applyReformat returns how many cells it filled: 1 for a message or a single
          // reformatted view, and the MPR grid's leaf count otherwise.
          step += applyReformat(step, group, protocolItem, dataset, reconstructions);
        } else {
          SeriesViewDescription seriesViewDescription = createGridElement(step, protocolItem, dataset);
          if (seriesViewDescription != null) {
            descriptions.add(seriesViewDescription);
          }
          // The slice visibility, the pending display state and the label all need an attached
          // view, so a position without one gets none of them.
          SeriesView view = mainframe.getViewingArea().getSeriesViewAt(step);
          if (view != null) {
            view.getDisplayedDataset().setSliceVisible(showSlice);
            registerPendingView(protocolItem, view);
            setViewLabel(view, protocolItem.getDatasetType());
          }
          step++;
        }
      }
      group++;
    }
    // Only descriptions from non-reformat cells reach the stacking lines.
    AbstractLayoutController.updateStackingLines(mainframe, descriptions);
    // On the first layout the saved multiple selection is not restored when the monitor grid
    // changed size or the viewport multiselection persistence preference is off.
    if (canRestoreSelection(monitorGridResized)) {
      handler.restoreMultipleSelection();
    }
    mainframe.getViewingArea().refreshViews();
    mainframe.getViewingArea().refreshViews();
    // Runs after the cells are filled, so each step handler enters a frame that already shows this
    // index.
    initializeSteps();
    long time = System.currentTimeMillis() - start;
    Log.trace("DefaultStepController takes " + time + " ms to layout the step " + stepNumber);
    firstLayout = false;
  }

  /**
   * After the first layout, restoration always happens.
   */
  private boolean canRestoreSelection(boolean monitorGridResized) {
    if (firstLayout) {
      if (monitorGridResized || !mainframe.getSession().getPreferences().isViewportMultiselectionPersistence()) {
        return false;
      }
    }
    return true;
  }

  // Index of the dataset shown for one occurrence of a protocol item; falls back to earlier images when out of range.
  @VisibleForTesting
  static int findDatasetIndex(int datasetSize, int usageCount, int imageIndex, int counter) {
    // Occurrences of the same item interleave, so image i at occurrence c gets index
    // i*usageCount+c. Example: 5 datasets, usageCount 2, imageIndex 2, counter 1 gives 5, which is
    // past 4, so the call retries with imageIndex 1 and returns 3. With 1 dataset, the second
    // occurrence recurses down to imageIndex -1 and gets -1. A counter ≥ usageCount throws.
    if (counter >= usageCount) {
      throw new IndexOutOfBoundsException();
    }
    if ((datasetSize < 1) || (imageIndex < 0)) {
      return -1;
    }
    // A single occurrence is clamped to the last dataset. Example: 3 datasets and imageIndex 7
    // give 2.
    if (usageCount == 1) {
      return Math.min(datasetSize - 1, imageIndex);
    }

    int value = (imageIndex * usageCount) + counter;
    if (value > datasetSize - 1) {
      return findDatasetIndex(datasetSize, usageCount, imageIndex - 1, counter);
    } else {
      return value;
    }
  }

  /**
   * Must run on the event dispatch thread. Returns the number of cells consumed, so the caller can
   * advance step past an MPR grid.
   */
  private int applyReformat(int step, int group, ProtocolItem2 item, ImageDataset dataset, List<FoviaDataset> reconstructions) {
    EventQueueUtilities.ensureEventDispatcherThread();
    ReformattedViewRenderer renderer = AdvancedVisualizationFeature.getFeatureState(mainframe);
    if (renderer == null) {
      createGridElement(step, item, new MessageDataset(ADVANCED_VIZ_UNAVAILABLE_MESSAGE, dataset.getSeries().getStudy().getStudyUid()));
      return 1;
    }
    FoviaDataset reformatted = null;
    boolean dispose = false;
    try {
      // Reuses a reconstruction of the same source series when one exists; the reused one is
      // removed from the list so it serves only one item.
      reformatted = findExistingDataset(reconstructions, dataset.getSeries().getSeriesInstanceUid());
      if (reformatted == null) {
        reformatted = createReformattedDataset(dataset, renderer);
        if (reformatted == null) {
          createGridElement(step, item, new MessageDataset(REFORMAT_FAILED_MESSAGE, dataset.getSeries().getStudy().getStudyUid()));
          return 1;
        }
        // Only a reconstruction created here is flagged. The finally block then calls
        // removeViewReference on its series, whether the method returns normally, returns early or
        // throws.
        dispose = true;
      } else {
        reconstructions.remove(reformatted);
      }

      createGridElement(step, item, reformatted);
      ImageView view = mainframe.getViewingArea().getSeriesViewAt(step).getImageView(0);

      ReformatData reformatData = item.getReformatData();
      renderer.setOrientation(view,
          reformatData.getOrientation() != null ? reformatData.getOrientation() : FoviaReconstruction.getOrientation(dataset, dataset.getImageId3()));
      if (reformatData.getSlabThickness() != null) {
        renderer.setSlabThickness(view, reformatData.getSlabThickness());
        // The filter type is set only together with a slab thickness, and only then is the
        // slabbing algorithm read.
        renderer.setFilterType(view, reformatData.getSlabbingAlgorithm().getFilterType());
      }

      ReformatData.MprMode mprMode = reformatData.getMprMode();
      if (mprMode == null) {
        return 1;
      }
      Grid mprGrid = mprMode.getGrid();
      assert mprGrid.leafCount() == 4;

      // Replaces this selection's cell (index group) in the current monitor grid with the
      // four-leaf MPR grid, then installs the changed grid.
      Grid gridWithMpr = SeriesListHelper.monitorGrid(mainframe.getViewingArea());
      GridUtils.setCell(gridWithMpr, group, mprGrid);

      mainframe.getViewingArea().setGridLayout(new GridLayoutManager(gridWithMpr), false);

      int firstIdx = step + 0;
      int secondIdx = step + 1;
      int thirdIdx = step + 2;
      int forthIdx = step + 3;
      // THREE_PLUS_ONE uses the cells in reverse order
      if (mprMode == ReformatData.MprMode.THREE_PLUS_ONE) {
        firstIdx = step + 3;
        secondIdx = step + 2;
        thirdIdx = step + 1;
        forthIdx = step + 0;
      }
      // The cells go in the order third, second, fourth, first. Example: with step 0, the default
      // order passes 2,1,3,0 and THREE_PLUS_ONE passes 1,2,0,3.
      renderer.showReformatted(mainframe, reformatted, thirdIdx, secondIdx, forthIdx, firstIdx);

      return mprGrid.leafCount();
    } finally {
      if (dispose && reformatted != null) {
        reformatted.getSeries().removeViewReference();
      }
    }
  }

  /**
   * Builds the reconstruction from the first image of the largest image grouping. An empty
   * grouping returns null, which the caller shows as the reformat failure message.
   */
  private FoviaDataset createReformattedDataset(ImageDataset dataset, ReformattedViewRenderer renderer) {
    List<ImageId> largestGroup = ImageGridGroupings.createGrouping(dataset).getLargestGroup();
    if (largestGroup.isEmpty()) {
      return null;
    }
    return renderer.createReformatted(dataset, largestGroup.get(0), mainframe.getSession().getDatasetStore(), "Reformat " + dataset.getSeries().getDescription());
  }

  /**
   * Matches on the source's series instance UID and returns the first match, or null.
   */
  private static FoviaDataset findExistingDataset(List<FoviaDataset> datasets, String seriesId) {
    for (FoviaDataset dataset : datasets) {
      if (dataset.getSource().getSeriesInstanceUid2().equals(seriesId)) {
        return dataset;
      }
    }
    return null;
  }

  /**
   * Scans every series in the session's dataset store and keeps only the datasets
   * FoviaReconstruction reports as reslices.
   */
  private static List<FoviaDataset> collectFoviaDatasets(ViewingFrame mainframe) {
    List<FoviaDataset> datasets = Lists.newArrayList();
    for (ImageDataset dataset : ViewSelectionUtils.collectImages(SeriesGroupingManager.filterSeries(mainframe.getSession().getDatasetStore().getAllSeries(), false))) {
      if (FoviaReconstruction.isReslice(dataset)) {
        datasets.add((FoviaDataset) dataset);
      }
    }
    return datasets;
  }

  /**
   * The order of checks decides the message. For example, a study with an image series that is
   * neither listed in the frame context nor loadable shows the loading message, even when another
   * of its series is excluded. An item with the empty dataset type never looks up a study.
   */
  protected MessageDataset getStepStatus(ProtocolItem2 item) {
    if (item.getDatasetType() == EmptyDatasetType.INSTANCE) {
      return new MessageDataset(EMPTY_VIEW_MESSAGE, "");
    }
    ChronologyTag tag = item.getChronologyTag();
    ModalityHolder study = mainframe.getViewerLayout().getAppliedTimeline().getStudyFor(tag);
    if (study == null) {
      return new MessageDataset(NO_IMAGES_MESSAGE, "");
    }
    if (!allModalitiesAllowed(mainframe, study)) {
      return new MessageDataset(LOADING_MESSAGE, study.getStudyUid());
    }
    if (hasUnavailableModality(study)) {
      return new MessageDataset(OFFLINE_IMAGES_MESSAGE, study.getStudyUid());
    }
    if (hasPendingModality(study)) {
      return new MessageDataset(NO_IMAGES_OR_ERROR_MESSAGE, study.getStudyUid());
    }
    return new MessageDataset(NO_IMAGES_MESSAGE, study.getStudyUid());
  }

  /**
   * True while the current lock can still advance within the index, which makes hasNext true
   * regardless of the index.
   */
  private boolean isLocked() {
    return currentStep.canAdvance();
  }

  private boolean canRetreatInStep() {
    return currentStep.canRetreat();
  }

  /**
   * Message datasets are shown with a blank description. Other datasets get a layout built for
   * their own DICOM modality and are displayed by series key.
   */
  protected SeriesViewDescription createGridElement(int step, ProtocolItem2 item, ImageDataset dataset) {
    SeriesViewDescription description;
    if (dataset instanceof MessageDataset) {
      description = new SeriesViewDescription();
      mainframe.getViewingArea().showDataset(step, dataset, description);
    } else {
      description = ProtocolItemUtils.createLayout(item, mainframe.getSession(), LogicalModalityRegistry.forDicomModality(dataset.getModality()));
      mainframe.getViewerLayout().displayImage(step, dataset.createSeriesKey(), description, ViewingGridElementContext.SYSTEM);
    }
    return description;
  }

  @Override
  public ImmutableSet<ImageDisplayOptions> getAvailableOptions(SeriesView view) {
    Optional<ProtocolItem2> step = findStepFor(view);
    if (!step.isPresent()) {
      return ImmutableSet.of();
    }
    Builder<ImageDisplayOptions> result = ImmutableSet.builder();
    if (step.get().getWindowLevel() != null) {
      result.add(ImageDisplayOptions.WINDOW_LEVEL);
    }
    if (step.get().isFlag()) {
      result.add(ImageDisplayOptions.ZOOM, ImageDisplayOptions.PAN, ImageDisplayOptions.FLIP,
          ImageDisplayOptions.ROTATION, ImageDisplayOptions.ANCHOR_POINT, ImageDisplayOptions.COLOR_MAP,
          ImageDisplayOptions.INITIAL_CURSOR_LOCATION, ImageDisplayOptions.IMAGE_STACK_SORTING);
    }
    return result.build();
  }

  /**
   * Matches the item again with a new cache, so a view showing any dataset outside the item's
   * current matches yields absent.
   */
  private Optional<ProtocolItem2> findStepFor(SeriesView view) {
    if (!view.isAttached()) {
      return Optional.absent();
    }
    Optional<ProtocolItem2> step = findStepAt(view.getPosition());
    if (!step.isPresent()) {
      return step;
    }
    if (!findDatasetsForStep(step.get()).contains(view.getDataset())) {
      return Optional.absent();
    }
    return step;
  }

  /**
   * Every image view of the series view gets the same label, built from the dataset list at the
   * view's position.
   */
  protected void setViewLabel(SeriesView view, DatasetType type) {
    List<ImageDataset> datasets = stepDatasetLists.get(view.getPosition());
    for (ImageView iv : view.getImageViews()) {
      iv.getOverlay().setItem(OverlayRegistry.layoutView, createViewLabel(type, view.getDataset(), datasets));
    }
  }

  /**
   * Example: a type labelled L and a dataset second of three give "L : 2/3". A single-dataset
   * list, or a dataset not in the list, gives just L.
   */
  public static ConfigurableValue createViewLabel(DatasetType datasetType, ImageDataset dataset, List<ImageDataset> datasets) {
    String label = datasetType.getLabel();
    String details = describeDatasetPosition(dataset, datasets);
    String description = StringCheck.isStringBlank(details) ? label : label + " : " + details;
    return new NamedItem(description);
  }

  private static String describeDatasetPosition(ImageDataset dataset, List<ImageDataset> datasets) {
    if (datasets.size() < 2) {
      return "";
    }
    int index = datasets.indexOf(dataset);
    if (index == -1) {
      return "";
    }
    return (index + 1) + "/" + datasets.size();
  }

  /**
   * Combines all selections' grids into one grid reconciled with the panel. The returned resize
   * flag decides in canRestoreSelection whether the first layout restores the selection.
   */
  protected boolean applyGrid() {
    ViewingArea viewingArea = mainframe.getViewingArea();
    Grid grid = SeriesListHelper.reconcileGrid(viewingArea.getPanel(), new Grid(toGridList(stepModel.getEffectiveSelections())));
    boolean monitorGridResized = viewingArea.setGridLayout(new GridLayoutManager(grid), false);
    viewingArea.refreshViews();
    return monitorGridResized;
  }

  private static List<Grid> toGridList(List<ProtocolSelection> selections) {
    List<Grid> grids = new ArrayList<Grid>();
    for (ProtocolSelection selection : selections) {
      grids.add(selection.getGrid());
    }
    return grids;
  }

  /**
   * Needs at least one navigable index and, when step options exist, at least one handler
   * applicable to this frame.
   */
  protected boolean hasAnyStepToShow() {
    return countMaxImages(stepModel) > 0 && hasApplicableStepOption();
  }

  /**
   * Each image-bearing series must be in the frame context's included or excluded ids, or be
   * loadable; the first series that is neither makes this false. A study with no image series
   * returns true.
   */
  protected static boolean allModalitiesAllowed(ViewingFrame mainFrame, ModalityHolder study) {
    Set<String> availableModalities = Sets.newHashSet(mainFrame.getFrameContext().getIncludedIds());
    availableModalities.addAll(mainFrame.getFrameContext().getExcludedIds());
    for (DataSet modality : imageModalities(study)) {
      if (availableModalities.contains(modality.getSeriesInstanceUid())) {
        continue;
      }
      if (modality.isLoadable()) {
        continue;
      }
      return false;
    }
    return true;
  }

  @VisibleForTesting
  boolean hasPendingModality(ModalityHolder study) {
    return containsAnyModality(study, mainframe.getFrameContext().getIncludedIds());
  }

  @VisibleForTesting
  boolean hasUnavailableModality(ModalityHolder study) {
    return containsAnyModality(study, mainframe.getFrameContext().getExcludedIds());
  }

  private static boolean containsAnyModality(ModalityHolder study, Set<String> modalities) {
    for (DataSet modality : imageModalities(study)) {
      if (modalities.contains(modality.getSeriesInstanceUid())) {
        return true;
      }
    }
    return false;
  }

  /**
   * Keeps only the series whose modality has images. Series without images are ignored by every
   * check above.
   */
  private static List<DataSet> imageModalities(ModalityHolder study) {
    List<DataSet> modalities = new ArrayList<DataSet>();
    for (DataSet modality : (List<DataSet>) study.getSeriesList()) {
      if (!modality.getModality().isModalityWithImages()) {
        continue;
      }
      modalities.add(modality);
    }
    return modalities;
  }

  @VisibleForTesting
  static int countMaxImages(RealizedStep stepModel) {
    final Map<ProtocolItem2, Integer> counter = countDatasetUsage(stepModel);
    int max = 0;
    for (ProtocolItem2 item : counter.keySet()) {
      int maxCount = stepModel.getWeight(item);
      if (item.getChronologyTag() != ChronologyTags.CURRENT && maxCount > 0) {
        maxCount = 1;
      }
      int usageCount = counter.get(item);
      if (usageCount > 1) {
        maxCount = (int) Math.ceil(((double) maxCount) / usageCount);
      }
      max = Math.max(max, maxCount);
    }
    return max;
  }

  /**
   * Keyed by item through its equality and hash code, so an item that appears in several cells is
   * counted once per cell.
   */
  static Map<ProtocolItem2, Integer> countDatasetUsage(RealizedStep stepModel) {
    Map<ProtocolItem2, Integer> counter = Maps.newHashMap();
    for (ProtocolSelection selection : stepModel.getEffectiveSelections()) {
      for (ProtocolItem2 item : selection.getProtocols()) {
        Integer count = counter.get(item);
        if (count == null) {
          count = 0;
        }
        counter.put(item, count + 1);
      }
    }
    return counter;
  }

  /**
   * A new cache is used on each call, and the filter is built from the session's control file.
   */
  protected ListMultimap<ProtocolItem2, ImageDataset> findMatchingDatasets() {
    Log.trace("----Finding matching datasets for " + stepModel);
    ImageCollectionCache cache = new ImageCollectionCache();
    return stepModel.match(mainframe.getViewerLayout().getAppliedTimeline(), cache, createDatasetFilter());
  }

  private ControlFileLookup createDatasetFilter() {
    ControlFile controlFile = mainframe.getSession().getControlFile();
    return new ControlFileLookup(controlFile);
  }

  private ImmutableList<ImageDataset> findDatasetsForStep(ProtocolItem2 item) {
    return RealizedStep.matchDatasets(item, mainframe.getViewerLayout().getAppliedTimeline(), new ImageCollectionCache(), createDatasetFilter());
  }

  /**
   * Iterates over a copy, so the loop is unaffected if entering a handler changes the model's
   * option list. Every handler is entered on each layout, but only the first non-null lock ever
   * becomes currentStep.
   */
  private void initializeSteps() {
    for (StepOption stepOption : new ArrayList<StepOption>(stepModel.getOptions())) {
      GlobalLock lock = getStepHandler(stepOption).enter(mainframe, stepModel);
      if (!stepInitialized && lock != null) {
        currentStep = lock;
        stepInitialized = true;
      }
    }
  }

  /**
   * Asks the factory on each call, so enter, detach and isApplicable each obtain their handler
   * separately.
   */
  private StepHandler getStepHandler(StepOption stepOption) {
    return getStepFactory().createHandler(stepOption);
  }

  protected StepFactory getStepFactory() {
    return StepFactory.DEFAULT;
  }

  private void detachSteps() {
    for (StepOption stepOption : stepModel.getOptions()) {
      getStepHandler(stepOption).detach(mainframe);
    }
  }

  /**
   * A step with no options counts as applicable.
   */
  private boolean hasApplicableStepOption() {
    if (stepModel.getOptions().isEmpty()) {
      return true;
    }
    for (StepOption stepOption : stepModel.getOptions()) {
      if (getStepHandler(stepOption).isApplicable(mainframe)) {
        return true;
      }
    }
    return false;
  }

  public ViewingFrame getViewer() {
    return mainframe;
  }

  protected RealizedStep getStepModel() {
    return stepModel;
  }

  /**
   * Its result is passed to setSliceVisible for every plain cell in layoutStep.
   */
  protected boolean shouldRestoreSelection() {
    return true;
  }

  /**
   * Only items with the flag set and views whose dataset isn't filtered qualify. The item's state
   * is applied at once, and the view is remembered for dispose.
   */
  protected void registerPendingView(ProtocolItem2 step, SeriesView view) {
    if (!step.isFlag()) {
      return;
    }
    if (view.getDataset().isFiltered()) {
      return;
    }
    pendingViews.add(view);
    applyDisplayState(view, step.getState());
  }

  /**
   * Display parameters come first, then the sort presentation, and the cursor location last.
   */
  private static void applyDisplayState(SeriesView view, CacheObserver viewState) {
    applyViewParameters(view, viewState);
    applyDisplayImage(view, viewState.getImageSortMode(), viewState.isInvertedSort());
    applyCursorLocation(view, viewState.getInitialCursorLocation());
  }


  private void applyPendingPreferences() {
    RoamingPreferenceManager preferenceManager = mainframe.getPreferences();
    for (SeriesView view : pendingViews) {
      applyPreferences(preferenceManager, view);
    }
  }

  private static void applyPreferences(RoamingPreferenceManager preferenceManager, SeriesView view) {
    applyDisplayState(view, buildViewState(LogicalModalityRegistry.forDicomModality(view.getDataSource().getModality()), preferenceManager));
  }

  /**
   * Starts from CacheObserver.DEFAULT and overrides only the colour map mode and the initial
   * cursor location with values read from the modality's preference node.
   */
  private static CacheObserver buildViewState(LogicalModality modality, RoamingPreferenceManager preferenceManager) {
    PreferenceNodeInterface node = getModalityPreferences(preferenceManager, modality);
    return new MemoryPool(CacheObserver.DEFAULT)
        .setColourMapMode(readColourMapMode(node))
        .setInitialCursorLocation(readCursorLocation(node))
        .build();
  }

  private static PreferenceNodeInterface getModalityPreferences(RoamingPreferenceManager preferenceManager, LogicalModality modality) {
    return preferenceManager.getModalityPreferences(modality).getPreferenceNode();
  }

  /**
   * A missing key falls back to the default location's name; readColourMapMode does the same with
   * the default colour map mode.
   */
  private static InitialCursorLocation readCursorLocation(PreferenceNodeInterface node) {
    return InitialCursorLocation.getInstance(
        node.get("Initial Cursor Location", LayoutProtocolPreferences.DEFAULT_INITIAL_CURSOR_LOCATION.getName()));
  }

  private static ColourMapMode readColourMapMode(PreferenceNodeInterface node) {
    return ColourMapMode.getInstance(
        node.get("Color Map Mode", LayoutProtocolPreferences.DEFAULT_COLOUR_MAP_MODE.getName()));
  }

  /**
   * Converts the location into an index for the dataset's image count and scrolls the first image
   * view there.
   */
  private static void applyCursorLocation(SeriesView view, InitialCursorLocation cursor) {
    int imageNumber = InitialCursorLocation.getInitialImageIndex(cursor, view.getDataset().getImageCount());
    SeriesNavigator.scrollToIndex(view.getImageView(0), imageNumber);
  }

  /**
   * Does nothing when getImageListCache is false or the mode doesn't accept the dataset. An
   * inverted sort wraps the mode in a reversing sorter.
   */
  private static void applyDisplayImage(SeriesView view, ImageSortMode mode, boolean invert) {
    if (!view.getDisplayedDataset().getImageListCache()) {
      return;
    }
    if (mode.accepts(view.getDataset())) {
      if (invert) {
        mode = new ReverseImageStackSorter(mode);
      }
      SeriesNavigator.applyPresentation(view.getImageView(0), mode);
    }
  }

  /**
   * Converts the rotation from degrees to radians (90 gives π/2), resets pan to 0,0 and restores
   * the default anchor. The current colour inversion is carried over both before the parameters
   * are stored and again when the colour map mode is applied.
   */
  private static void applyViewParameters(SeriesView view, CacheObserver state) {
    DisplayState displaySlice = view.getDisplayedDataset().getSliceDisplay();
    ImageId imageKey = view.getDataset().getImageId3();
    DisplayParameters basicParameters = new DisplayParameters(displaySlice.getParameters(imageKey));
    basicParameters.setFlipX(state.isFlipX());
    basicParameters.setFlipY(state.isFlipY());
    basicParameters.setRotationAngle(Math.PI * state.getRotationAngle() / 180.0d);
    basicParameters.setRelativeZoomFactor(state.getRelativeZoomFactor());
    basicParameters.setPan(0.0, 0.0);
    basicParameters.setAnchorPoint(DisplayParameters.DEFAULT_ANCHOR_POINT);
    DisplayParameters comparisonParameters = preserveInversion(view, basicParameters);
    displaySlice.setParameters(imageKey, comparisonParameters);
    DisplayParameters parameters = applyColourMap(view, comparisonParameters, state.getColourMapMode());
    displaySlice.getParameters(imageKey).copyState(parameters);
  }

  private static DisplayParameters applyColourMap(SeriesView view, DisplayParameters parameters, ColourMapMode colourMapMode) {
    DisplayParameters colorParameters = preserveInversion(view, parameters);
    return ColourMapModeApplier.applyColourMapMode(colorParameters, colourMapMode);
  }

  /**
   * Reads the invert flag from an invalidated copy of the slice display, so the view's own state
   * is left untouched. Returns a new parameters object that carries that flag.
   */
  private static DisplayParameters preserveInversion(SeriesView view, DisplayParameters parameters) {
    DisplayState displayState = view.getDisplayedDataset().getSliceDisplay().copy();
    displayState.invalidate();
    boolean invert = displayState.getParameters(view.getDataset().getImageId3()).getColourmapParameters().isInverted();
    DisplayParameters preserveParameters = new DisplayParameters(parameters);
    preserveParameters.getColourmapParameters().setInvert(invert);
    return preserveParameters;
  }

}
