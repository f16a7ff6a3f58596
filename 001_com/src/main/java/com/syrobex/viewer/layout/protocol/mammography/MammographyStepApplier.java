/*
 * Orients and refreshes mammography images in a ViewingArea. Each public entry point gathers
 * MammographyViewState objects for grid elements whose slice display is not blank, narrows them,
 * and hands them to runUpdate. runUpdate resolves an orientation for each element through an
 * OrientationStrategy and applies it to the slice's display parameters. It then performs a view
 * update, sets the slice parameters again, marks each state optimized and runs a repaint action.
 * The constructor's elements list is read by index alongside the area's grid elements, so its
 * order must match the grid.
 */
package com.syrobex.viewer.layout.protocol.mammography;

import MelvaVo.DatasetInspector;
import MelvaVo.DatasetInspectors;

import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Gui.ViewingArea.ViewingGridElement;
import Viewer.Gui.ViewingArea.ViewingGridElementContext;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.SliceDisplay.ViewerStack;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.syrobex.datamodels.dicom.PatientViewOrientation;
import com.syrobex.datamodels.dicom.mammography.MammographyView;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.viewer.layout.protocol.GlobalLock;
import com.syrobex.viewer.layout.protocol.ProtocolItem2;

/**
 * Applies mammography presentation to the elements of a {@link ViewingArea}.
 */
public class MammographyStepApplier {
    /**
     * Stateless and shared by all instances; negated, it selects the states that are not yet
     * optimized.
     */
    private static Predicate unmappedPredicate = new IsDisplayedPredicate();

    private final ViewingArea viewingArea;
    private final ImmutableList elements;

    public MammographyStepApplier(final ViewingArea viewingArea, final ImmutableList elements) {
        this.viewingArea = Preconditions.checkNotNull(viewingArea);
        this.elements = Preconditions.checkNotNull(elements);
    }

    /**
     * Update any system elements and/or user elements as necessary.
     */
    public void refresh() {
        // Both groups come from one snapshot of states, so each state falls into at most one
        // group.
        final Iterable allElements = collectElements();
        applySystemElements(filterByContext(allElements, ViewingGridElementContext.SYSTEM));
        applyUserElements(filterByContext(allElements, ViewingGridElementContext.USER));
    }

    private void applySystemElements(final Iterable elements) {
        // As soon as any system element is not optimized, all system elements are reprocessed
        // together, including the ones already optimized; if all are optimized, nothing happens.
        if (!anyUnmapped(elements)) {
            return;
        }

        runUpdate(elements, MammographyOrientations.datasetStrategy(), ViewingAreaUpdates.setUpdate(viewingArea),
                ViewerRefreshActions.repaintAreaAction(viewingArea));
    }

    /**
     * @return true if any element is not yet optimized.
     */
    private static boolean anyUnmapped(final Iterable elements) {
        return Iterables.any(elements, Predicates.not(unmappedPredicate));
    }

    private void applyUserElements(final Iterable elements) {
        // Only user elements that are not yet optimized are updated, but the series repaint action
        // is built from the whole user group.
        runUpdate(withoutUnmapped(elements), MammographyOrientations.datasetStrategy(), ViewingAreaUpdates.addUpdate(viewingArea),
                ViewerRefreshActions.repaintSeriesAction(elements));
    }

    private static Iterable filterByContext(final Iterable elements, final ViewingGridElementContext context) {
        return ImmutableList.copyOf(Iterables.filter(elements, new ContextMatchPredicate(context)));
    }

    /**
     * The navigator's refresh takes the place of the viewing-area update step, and the rest of the
     * pipeline still runs around it. Nothing happens when every displayable element is already
     * optimized.
     */
    public void applyNavigator(final GlobalLock navigator) {
        // The navigator lays out its current sub-step again with the new presentations.
        runUpdate(withoutUnmapped(collectElements()), MammographyOrientations.datasetStrategy(), states -> navigator.refresh(),
                ViewerRefreshActions.repaintAreaAction(viewingArea));
    }

    private Iterable collectElements() {
        final ImmutableList.Builder builder = ImmutableList.builder();
        // Item i of the constructor list is paired with grid element i. A blank slot is skipped
        // without shifting the pairing: with three items and a blank second slot, states are built
        // for indices 0 and 2.
        for (int i = 0; i < elements.size(); i++) {
            final ViewingGridElement gridElement = viewingArea.getGridElement(i);
            if (isElementDisplayable(gridElement)) {
                final ProtocolItem2 item = (ProtocolItem2) elements.get(i);
                builder.add(new MammographyViewState(gridElement, item));
            }
        }
        return builder.build();
    }

    private static boolean isElementDisplayable(final ViewingGridElement element) {
        return !element.getSeriesView().getSelectedView().getSliceDisplay().isBlank();
    }

    /**
     * Updates all displayable elements and their slices.
     */
    public void refreshDisplayed() {
        // Works on every viewing element of the area rather than the constructor list, keeps those
        // not yet optimized, and uses the default strategy instead of the dataset one.
        final Iterable elements = withoutUnmapped(collectAllElements());
        // Elements without a protocol item keep the built-in orientation of their view.
        runUpdate(elements, MammographyOrientations.defaultStrategy(), ViewingAreaUpdates.addUpdate(viewingArea),
                ViewerRefreshActions.repaintSeriesAction(elements));
    }

    private Iterable collectAllElements() {
        final Iterable gridElements = ImmutableList.copyOf(viewingArea.getViewingElements());
        final ImmutableList.Builder builder = ImmutableList.builder();
        for (final ViewingGridElement element : (Iterable<ViewingGridElement>) gridElements) {
            if (!isElementDisplayable(element)) {
                continue;
            }

            builder.add(new MammographyViewState(element));
        }
        return builder.build();
    }

    private static Iterable withoutUnmapped(final Iterable elements) {
        // Copying fixes which states are included before runUpdate calls markOptimized, rather
        // than testing the predicate again on each later pass over a lazy filter.
        return ImmutableList.copyOf(Iterables.filter(elements, Predicates.not(unmappedPredicate)));
    }

    private static void runUpdate(final Iterable elements, final OrientationStrategy listener,
            final ViewUpdate updater, final ViewerRefreshAction expander) {
        // Never do anything if we've got nothing to do.
        if (Iterables.isEmpty(elements)) return;

        // Orientations are applied before the update, and slices are set again after it. States
        // are marked optimized only once every element has been processed, just before the
        // repaint, so if any earlier step throws, no element is marked.
        applyPresentations(elements, listener);
        updater.update(elements);
        refreshSlices(elements);
        markOptimizedAll(elements);
        expander.run();
    }

    private static void applyPresentations(final Iterable elements, final OrientationStrategy listener) {
        for (final MammographyViewState viewState : (Iterable<MammographyViewState>) elements) {
            applyPresentation(viewState, listener);
        }
    }

    private static void applyPresentation(final MammographyViewState viewState, final OrientationStrategy listener) {
        // The strategy chooses an orientation from the state and the view read from the slice's
        // dataset. That orientation is then applied to the display parameters for the dataset's
        // imageId3.
        final ViewerStack slice = viewState.getSliceDisplay();
        final ImageDataset dataset = slice.getDataset();
        final DatasetInspector inspector = new DatasetInspector(dataset);

        final MammographyView view = DatasetInspectors.getMammographyView(inspector);
        final PatientViewOrientation viewOrientation = listener.resolve(viewState, view);

        DisplayOrientationUtils.applyOrientation(slice.getDisplayParameters(dataset.getImageId3()), viewOrientation,
                            new MammographyViewDataSetType(view), inspector.getMiddleValueAccessor());
    }

    private static void markOptimizedAll(final Iterable elements) {
        for (final MammographyViewState viewState : (Iterable<MammographyViewState>) elements) {
            viewState.markOptimized();
        }
    }

    private static void refreshSlices(final Iterable elements) {
        for (final MammographyViewState viewState : (Iterable<MammographyViewState>) elements) {
            refreshSlice(viewState.getSliceDisplay());
        }
    }

    private static void refreshSlice(final ViewerStack slice) {
        // Sets the current display parameters for imageId3 again, unchanged, through
        // setDisplayParameters after applyPresentation has handed them to DisplayOrientationUtils.
        final ImageId imageId3 = slice.getDataset().getImageId3();
        slice.setDisplayParameters(imageId3, slice.getDisplayParameters(imageId3));
    }

    /**
     * Refreshes the slices of the displayable elements.
     */
    public void updateAll() {
        // Only sets the slice parameters again; no orientation is applied and no state is marked
        // optimized.
        refreshSlices(collectElements());
    }
}
