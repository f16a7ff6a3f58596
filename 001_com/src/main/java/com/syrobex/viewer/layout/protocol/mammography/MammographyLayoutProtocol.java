/*
 * Mammography step controller that keeps the viewing area in line with the current step whenever
 * the layout changes. The constructor builds a MammographyStepApplier from the protocols of the
 * step's effective selections. It then registers two listeners, one on the workflow's item orderer
 * and one for viewing-area events on the frame, and both call onLayoutChanged. That method enables
 * or disables displayed datasets by bounding-box validity, then refreshes, applies the current
 * step through the applier's navigator, or stops, depending on grid fit, available datasets and
 * step options. dispose undoes both registrations and switches off the frame's MammoCad
 * controller.
 */
package com.syrobex.viewer.layout.protocol.mammography;

import GuiUtilities.Event.EventListener;
import GuiUtilities.Event.EventQueueUtilities;

import MelvaVo.Study2;

import Viewer.Event.ViewingAreaEvent;
import Viewer.Gui.Mainframe.MainFrame;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Gui.ViewingArea.SeriesListHelper;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.SliceDisplay.OverlayDescriptor;
import Viewer.Imaging.SliceDisplay.OverlayRegistry;
import Viewer.Layout.Grid;
import Viewer.Layout.WorkflowIdValidator;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ListMultimap;
import com.google.common.collect.Multimap;
import com.syrobex.viewer.dicomstorage.BoundingBoxProcessor.BoundingBoxSelectionStrategyId;
import com.syrobex.viewer.layout.protocol.DefaultStepController;
import com.syrobex.viewer.layout.protocol.ItemOrderer;
import com.syrobex.viewer.layout.protocol.ProtocolItem2;
import com.syrobex.viewer.layout.protocol.ProtocolListener;
import com.syrobex.viewer.layout.protocol.RealizedStep;
import com.syrobex.viewer.layout.protocol.ProtocolSelection;
import com.syrobex.viewer.layout.protocol.StepFactory;
import com.syrobex.viewer.layout.protocol.StepOption;
import com.syrobex.viewer.layout.protocol.ViewSelectionUtils;
import com.syrobex.viewer.layout.protocol.ViewLayoutUtils;
import com.syrobex.viewer.mammocad.MammoCadFeature;
import com.syrobex.viewer.mammocad.MammoCadViewingFrameController;

import java.util.List;

public class MammographyLayoutProtocol extends DefaultStepController {

    private final ItemOrderer layoutController;
    private final ProtocolListener changeListener;
    private final EventListener eventListener;
    /**
     * Applies or refreshes the step in the viewing area; built once, from the protocols of the
     * requested step.
     */
    final MammographyStepApplier layoutSyncer;

    public MammographyLayoutProtocol(ViewingFrame frame, RealizedStep request) {
        super(frame, request);

        // The applier is created before any listener is registered because both listeners call
        // onLayoutChanged, which uses layoutSyncer.
        this.layoutSyncer = createSyncer(frame.getViewingArea(), request);
        this.changeListener = createChangeListener();
        this.layoutController = getItemOrderer(frame);
        this.layoutController.addListener(changeListener);
        this.eventListener = createEventListener();
        // Registered here and removed again in dispose; a listener left registered would keep
        // this protocol reachable after it is replaced.
        frame.addEventListener(ViewingAreaEvent.class, eventListener);
    }

    private static MammographyStepApplier createSyncer(ViewingArea area, RealizedStep request) {
        ImmutableList imageLimits = countMaxImages(request);
        return new MammographyStepApplier(area, imageLimits);
    }

    /**
     * Concatenates the protocols of each effective selection into one immutable list, in selection
     * order; nothing is counted. No selections give an empty list.
     */
    private static ImmutableList countMaxImages(RealizedStep request) {
        ImmutableList.Builder limitBuilder = ImmutableList.builder();
        for (ProtocolSelection pair : request.getEffectiveSelections()) {
            limitBuilder.addAll(pair.getProtocols());
        }
        return limitBuilder.build();
    }

    @Override
    protected boolean shouldRestoreSelection() {
        // Selection is restored only when canSynchronize passes: enough usable datasets exist, and
        // no mammography item's first match lacks a valid bounding box.
        return canSynchronize();
    }

    @Override
    public void dispose() {
        // Removes the item-orderer listener and the viewing-area event listener registered in the
        // constructor, then switches off the MammoCad controller.
        super.dispose();
        layoutController.removeListener(changeListener);
        getViewer().removeEventListener(ViewingAreaEvent.class, eventListener);
        releaseController();
    }

    private void releaseController() {
        MammoCadViewingFrameController controller = MammoCadFeature.getCadController(getViewer());
        // A frame without a MammoCad controller is left as it is.
        if (controller != null) {
            controller.setActive(false);
        }
    }

    @Override
    protected ImageDataset nextDataset(int seriesListIndex, ImageDataset existingDataset) {
        // The series index is ignored; the next dataset depends only on the existing one.
        return ViewSelectionUtils.findReferenceImage(existingDataset);
    }

    @Override
    protected boolean isUpdateRequest(OverlayDescriptor request) {
        // Compared by identity, so only the registry's projection descriptor counts as an update
        // request.
        return request == OverlayRegistry.projection;
    }

    @Override
    protected void registerPendingView(ProtocolItem2 item, SeriesView newSeriesView) {
    }

    private EventListener createEventListener() {
        return new LayoutRefreshListener(this);
    }

    private ProtocolListener createChangeListener() {
        return new LayoutChangeListener(this);
    }

    final void onLayoutChanged() {
        // Either listener can trigger this method; this check ties all the work below to the event
        // dispatch thread.
        EventQueueUtilities.ensureEventDispatcherThread();
        // When the grid no longer fits the step's selections, datasets are still re-enabled and
        // the display refreshed, but the step itself is not reapplied.
        if (!anyStepApplicable()) {
            canAdvanceInStep();
            layoutSyncer.refreshDisplayed();
            return;
        }
        // Past here the grid fits; nothing changes when the available datasets cannot satisfy the
        // step.
        if (!shouldRestoreSelection()) {
            return;
        }
        canAdvanceInStep();
        // Steps with QUARTER_MAGNIFICATION are reapplied through the navigator; all others get a
        // plain refresh.
        if (canRetreatInStep()) {
            layoutSyncer.applyNavigator(getCurrentStep());
            return;
        }
        layoutSyncer.refresh();
    }

    // Enables each displayed dataset unless it is layout eligible without a valid bounding box
    private void canAdvanceInStep() {
        ViewingArea area = getViewer().getViewingArea();

        for (SeriesView view : (List<SeriesView>) area.getSeriesViews()) {
            ImageDataset dataset = view.getDataset();
            boolean mg = ViewLayoutUtils.isLayoutEligible(dataset);
            // By precedence this is !mg || (mg && valid), which reduces to !mg || valid; the test
            // uses the view's dataset but toggles its displayed dataset.
            boolean isEnabled = !mg || mg && isValidBoundingBox(dataset);
            view.getDisplayedDataset().setEnabled(isEnabled);
        }
    }
    
    private boolean canRetreatInStep() {
        // This only reports whether the step's options include QUARTER_MAGNIFICATION.
        return getStepModel().getOptions().contains(StepOption.QUARTER_MAGNIFICATION);
    }

    private boolean anyStepApplicable() {
        ViewingArea area = getViewer().getViewingArea();
        // Example: two selections against a flat grid of four leaves fail at once; two selections
        // against two leaves go on to compare each selection's grid with the monitor cell at the
        // same index.
        int tileCount = SeriesListHelper.flatGrid(area).leafCount();
        List steps = getStepModel().getEffectiveSelections();
        if (steps.size() != tileCount) {
            return false;
        }

        int tile = 0;
        for (ProtocolSelection step : (List<ProtocolSelection>) steps) {
            int monitor = tile++;
            Grid grid = SeriesListHelper.monitorGridCell(area, monitor);
            if (!grid.matches(step.getGrid())) {
                return false;
            }
        }
        return true;
    }
    
    private boolean canSynchronize() {
        if (!detachSteps()) {
            return false;
        }

        ListMultimap matches = findMatchingDatasets();

        // Only the first match of each item is checked, and it fails the step only when the
        // dataset is layout eligible and the item expects a mammography view type; an item with no
        // match is skipped.
        for (ProtocolItem2 item : (List<ProtocolItem2>) ViewSelectionUtils.flattenSeries(getStepModel())) {
            List itemMatches = matches.get(item);
            if (itemMatches.isEmpty()) {
                continue;
            }
            ImageDataset dataset = (ImageDataset) itemMatches.get(0);
            boolean mgDataset = ViewLayoutUtils.isLayoutEligible(dataset);
            boolean mgItem = item.getDatasetType() instanceof MammographyViewDataSetType;
            boolean invalidBoundingBox = !isValidBoundingBox(dataset);

            if (mgDataset && mgItem && invalidBoundingBox) {
                return false;
            }
        }

        return true;
    }
    
    private static boolean isValidBoundingBox(ImageDataset id) {
        // BoundingBoxSelectionStrategyId decides validity from the dataset's histogram value at
        // its image id.
        return BoundingBoxSelectionStrategyId.isValid(id.getHistogram().getValueAt(id.getImageId3()));
    }

    protected boolean detachSteps() {
        // Enough matches for every item is sufficient; otherwise each study of the applied
        // timeline must pass allModalitiesAllowed, and an empty timeline passes.
        if (hasEnoughImages()) {
            return true;
        }

        return allSeriesMatched();
    }

    private boolean allSeriesMatched() {
        for (Study2 study : (List<Study2>) getViewer().getViewerLayout().getAppliedTimeline().getStudies()) {
            if (!allModalitiesAllowed(getViewer(), study)) {
                return false;
            }
        }
        return true;
    }

    private boolean hasEnoughImages() {
        // Example: an item with weight 2 but only one matched dataset makes this false; a step
        // with no items gives true.
        Multimap matches = findMatchingDatasets();

        RealizedStep currentStepModel = getStepModel();
        for (ProtocolItem2 item : (List<ProtocolItem2>) ViewSelectionUtils.flattenSeries(currentStepModel)) {
            int available = matches.get(item).size();
            int required = currentStepModel.getWeight(item);
            if (available < required) {
                return false;
            }
        }

        return true;
    }

    private static ItemOrderer getItemOrderer(MainFrame frame) {
        // The item orderer comes from the session's WorkflowIdValidator feature handler, and the
        // constructor registers its change listener on it.
        WorkflowIdValidator ids = (WorkflowIdValidator) frame.getSession().findFeatureHandler(WorkflowIdValidator.class);
        return ids.getItemOrderer();
    }

    @Override
    protected StepFactory getStepFactory() {
        // Each call creates a new MammographyStepProvider bound to this protocol.
        return new MammographyStepProvider(this);
    }
}
