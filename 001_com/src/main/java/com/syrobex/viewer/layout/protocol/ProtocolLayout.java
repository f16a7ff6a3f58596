package com.syrobex.viewer.layout.protocol;

import MelvaVo.ControlFileLookup;
import MelvaVo.DatasetInspectorProvider;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesListHelper;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Layout.LayoutItem;
import Viewer.Layout.MammographyTomosynthesisFeature;
import Viewer.Layout.TomosynthesisUtils;
import Viewer.Layout.ViewerLayoutHost;
import Viewer.Layout.Strategy.ViewingAreaLayoutStrategy;

import com.google.common.collect.ImmutableSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Host for a protocol sequence: the sequence's steps are realized against the applied timeline into
 * pages, and each page is laid out by its own step controller. Moving next or previous first moves
 * within the page's step, then to the neighbouring page. With secondary set the comparison
 * (secondary) steps are used, otherwise the primary ones.
 */
public abstract class ProtocolLayout implements ViewerLayoutHost {

    private final ViewingFrame frame;
    private final ProtocolSequence sequence;
    private final boolean secondary;
    private final DatasetInspectorProvider datasets;
    private final ViewingAreaLayoutStrategy navigation;

    /** The realized steps, one per page, in step order. */
    private List pages;
    private int currentIndex = -1;
    private StepController stepLayout;

    protected ProtocolLayout(ViewingFrame frame, ProtocolSequence sequence, boolean secondary,
            DatasetInspectorProvider datasets, ViewingAreaLayoutStrategy navigation) {
        this.frame = frame;
        this.sequence = sequence;
        this.secondary = secondary;
        this.datasets = datasets;
        this.navigation = navigation;
        this.pages = realizePages();
        // Key navigation goes through this protocol's strategy until the host is released.
        frame.getViewerLayout().getGridStrategy().addStrategy(navigation);
    }

    /** Creates the controller that lays out the page at the given index. */
    protected abstract StepController createStepLayout(int index);

    /** Captures the current viewing area as a step. */
    public abstract void captureLayout();

    protected ViewingFrame getFrame() {
        return frame;
    }

    protected RealizedStep getStep(int index) {
        return (RealizedStep) pages.get(index);
    }

    private List realizePages() {
        List steps = secondary ? sequence.getSecondarySteps() : sequence.getPrimarySteps();
        ControlFileLookup lookup = new ControlFileLookup(frame.getSession().getControlFile());
        return ProtocolRealizer.realizeAll(steps, frame.getViewerLayout().getAppliedTimeline(), datasets, lookup,
                SeriesListHelper.monitorGrid(frame.getViewingArea()),
                TomosynthesisUtils.seriesPredicate(MammographyTomosynthesisFeature.isTomosynthesisAvailable(frame.getSession()),
                        getClass().getSimpleName()));
    }

    /** Lays out the page at the index, from its first image set going forward or its last going back. */
    private void showPage(int index, boolean forward) {
        disposeStepLayout();
        currentIndex = index;
        stepLayout = createStepLayout(index);
        if (forward) {
            stepLayout.next();
        } else {
            stepLayout.previous();
        }
    }

    private void disposeStepLayout() {
        if (stepLayout != null) {
            stepLayout.dispose();
            stepLayout = null;
        }
    }

    /** Pages are the same when they show the same selections with the same options. */
    private static boolean samePages(List pages, List others) {
        if (pages.size() != others.size()) {
            return false;
        }
        for (int i = 0; i < pages.size(); i++) {
            ImageStep page = ((RealizedStep) pages.get(i)).getImageStep();
            ImageStep other = ((RealizedStep) others.get(i)).getImageStep();
            if (!page.getItems().equals(other.getItems()) || !page.getViews().equals(other.getViews())) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void setItems(List series) {
        setItemsIfChanged(series);
    }

    /**
     * Realizes the steps again for the loaded series. Changed pages are laid out again from the
     * current index (or the last page, when there are fewer); otherwise the shown page is laid out
     * for the new selection.
     */
    @Override
    public boolean setItemsIfChanged(List series) {
        List realized = realizePages();
        if (samePages(pages, realized)) {
            if (stepLayout != null) {
                stepLayout.onSelectionChanged(ViewSelectionUtils.collectImages(series));
            }
            return false;
        }
        pages = realized;
        if (currentIndex >= 0) {
            if (pages.isEmpty()) {
                disposeStepLayout();
                currentIndex = -1;
            } else {
                showPage(Math.min(currentIndex, pages.size() - 1), true);
            }
        }
        return true;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public int getCurrentIndex() {
        return currentIndex;
    }

    @Override
    public boolean setCurrentIndex(int index) {
        if (index < 0 || index >= pages.size() || index == currentIndex) {
            return false;
        }
        showPage(index, true);
        return true;
    }

    @Override
    public boolean hasNext() {
        if (stepLayout != null && stepLayout.hasNext()) {
            stepLayout.next();
            return true;
        }
        if (currentIndex + 1 >= pages.size()) {
            return false;
        }
        showPage(currentIndex + 1, true);
        return true;
    }

    @Override
    public boolean hasPrevious() {
        if (stepLayout != null && stepLayout.hasPrevious()) {
            stepLayout.previous();
            return true;
        }
        if (currentIndex <= 0) {
            return false;
        }
        showPage(currentIndex - 1, false);
        return true;
    }

    @Override
    public LayoutItem getLayout() {
        return sequence;
    }

    /** The image steps of the pages, in page order. */
    @Override
    public List getItems() {
        List steps = new ArrayList();
        for (RealizedStep page : (List<RealizedStep>) pages) {
            steps.add(page.getImageStep());
        }
        return Collections.unmodifiableList(steps);
    }

    /** Lays the current page out again as the protocol defines it. */
    @Override
    public void reset() {
        if (currentIndex >= 0) {
            showPage(currentIndex, true);
        }
    }

    @Override
    public void refresh() {
        captureLayout();
    }

    @Override
    public ImmutableSet getDecorations(SeriesView view) {
        return stepLayout == null ? ImmutableSet.of() : stepLayout.getAvailableOptions(view);
    }

    @Override
    public void release() {
        disposeStepLayout();
        frame.getViewerLayout().getGridStrategy().removeStrategy(navigation);
    }
}
