/*
 * Steps through the slices of a view by mouse drag or by wheel. A drag adds its vertical movement
 * to pendingScroll, divides the total by a scale from scrollAccumulator, and jumps to
 * lastSliceIndex plus that many slices. At either end of a stack that is not a super series, the
 * base index and the accumulator are reset. A wheel step goes through scrollStack, which tries
 * series stacking first; if stacking does not apply, it pages the view and selects its slice.
 * onPress and onRelease bracket a drag with stacking-session events and set or clear currentView.
 */
package Viewer.MouseHandler;

import GuiUtilities.Util.GuiUtilities.BaseRobot;

import MelvaVo.MultipleSelectionHandler;
import MelvaVo.ViewerCursors;
import MelvaVo.ViewerIconLoader;

import Viewer.Event.StackingSessionEvent;
import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.SeriesNavigator;
import Viewer.Gui.ViewingArea.SeriesView;

import com.google.common.annotations.VisibleForTesting;
import com.syrobex.viewer.superseries.SuperSeriesController;
import com.syrobex.viewer.synchronizedtool.SynchronizedToolFeature;

import java.awt.Cursor;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Point2D;

import javax.swing.ImageIcon;
import GuiUtilities.Util.GuiUtilities;

public class StackScrollMouseHandler extends CursorWrappingMouseHandler {

    private static final long stepDelayMillis = 100L;
    private static final double frameIntervalMillis = 16.6;

    private final ZoomFactorProvider scrollAccumulator;
    /**
     * View the current drag belongs to; it is null between a release and the next press or drag.
     */
    private ImageView currentView = null;
    /**
     * Slice index the accumulated drag is measured from.
     */
    private int lastSliceIndex;
    /**
     * Vertical drag pixels summed since lastSliceIndex was last set.
     */
    private double pendingScroll;
    private boolean multiSelectScroll;
    private WheelThrottle wheelThrottle = new WheelThrottle(stepDelayMillis, frameIntervalMillis);

    public StackScrollMouseHandler(BaseViewerFrame frame) {
        // Read once at construction: with frame skipping on the mouse wheel turned on, wheel steps
        // do not wait for a pending repaint; later session changes are not picked up.
        this(frame, new ViewportScaleCalculator(), createRobot());
        multiSelectScroll = frame.getSession().isFrameSkippingOnMouseWheelEnabled();
    }

    @VisibleForTesting
    StackScrollMouseHandler(
            BaseViewerFrame frame, ZoomFactorProvider scrollAccumulator, GuiUtilities.BaseRobot robot) {
        super(frame, robot);
        this.scrollAccumulator = scrollAccumulator;
        pendingScroll = 0;
    }

    @Override
    public void onPress(ImageView view, Point2D point) {
        super.onPress(view, point);
        updateCurrentView(view);
        getFrame().fireEvent(new StackingSessionEvent(this, view, true));
    }

    /**
     * Returns true only when the view changed. In that case the view's current index becomes the
     * new base and the accumulator is cleared.
     */
    private boolean updateCurrentView(ImageView view) {
        if (currentView == view) {
            return false;
        }
        currentView = view;
        lastSliceIndex = view.getSliceDisplayModel().getIndex();
        pendingScroll = 0;
        return true;
    }

    @Override
    public void onRelease(ImageView view, Point2D point) {
        // Cleared first, so the next press or drag re-reads the view's index.
        currentView = null;
        super.onRelease(view, point);
        getFrame().fireEvent(new StackingSessionEvent(this, view, false));
    }

    @Override
    public void applyDrag(ImageView view, Point2D dragPoint) {
        // A drag arriving on a different view only resets the scroll state for that view
        if (updateCurrentView(view)) {
            return;
        }
        // The scale acts as pixels per slice. With scale 5 and drags of +3, +4 and +4,
        // pendingScroll is 11 and 11 / 5 = 2.2, which truncates to +2 slices. With -7, the result
        // is -1.4, which truncates to -1, because the int cast rounds toward zero.
        double zoomFactor = scrollAccumulator.computeScale(view);
        pendingScroll += dragPoint.getY();
        double accumulatedScrollPixels = pendingScroll / zoomFactor;
        // A total of exactly zero counts as moving toward lower indices.
        boolean isScrollingUp = pendingScroll > 0;
        SeriesNavigator.scrollToIndex(view, lastSliceIndex + (int) accumulatedScrollPixels);

        // Reads back the index the display actually holds after the jump.
        int nextIndex = view.getSliceDisplay().getReferenceSliceLocation().getIndex();
        if (!SuperSeriesController.isSuperSeries(view.getContext())) {
            // At the first or last slice, resetting the base and the accumulator means reversing
            // direction moves at once, without first working off the pixels dragged past the end.
            if (!isScrollingUp && nextIndex <= 0) {
                lastSliceIndex = nextIndex;
                pendingScroll = 0;
            } else if (isScrollingUp && nextIndex >= view.getDataset().getSize() - 1) {
                lastSliceIndex = nextIndex;
                pendingScroll = 0;
            }
        }
    }

    @Override
    public void onWheel(ImageView view, MouseWheelEvent e) {
        wheelThrottle.tick();
        // The throttle is ticked before it is queried, so each wheel event counts once.
        final boolean isStartingNewDataset = wheelThrottle.isReady();
        // Negative wheel rotation (away from the user) scrolls up. Repaint checks are skipped only
        // when frame skipping is on and the throttle is ready.
        scrollStack(view, e.getWheelRotation() < 0, multiSelectScroll && isStartingNewDataset);
    }

    /**
     * Public entry point; it always keeps the pending-repaint check.
     */
    public static void scrollStack(ImageView view, boolean isUpEvent) {
        scrollStack(view, isUpEvent, false);
    }

    private static void scrollStack(ImageView view, boolean isUpEvent, boolean skipRepaintCheck) {
        SeriesView seriesView = view.getContext();
        // When series stacking applies, it handles the event alone and no paging or selection
        // follows.
        if (scrollSeries(seriesView, isUpEvent)) {
            return;
        }
        // A wheel step is dropped while the view still has a repaint pending.
        if (!skipRepaintCheck && view.isRepaintPending()) {
            return;
        }
        scrollToolbarImages(seriesView, isUpEvent);
        // Selects whatever slice the view shows after paging.
        selectSlice(seriesView, view.getSliceIndex());
    }

    private static boolean scrollSeries(SeriesView selectedView, boolean isUpEvent) {
        boolean isStackable = SeriesNavigator.canStackSeries(selectedView);
        if (!isStackable) {
            // Always false here; series stacking does not apply.
            return isStackable;
        }
        // A series shown in every viewport steps to the previous or next series; otherwise, one
        // image is stepped within it.
        if (DatasetNavigationUtils.isSeriesInAllViewports(selectedView)) {
            scrollDatasetSeries(selectedView, isUpEvent);
        } else {
            scrollImages(selectedView, isUpEvent);
        }
        return isStackable;
    }

    private static void scrollDatasetSeries(SeriesView selectedView, boolean isUpEvent) {
        ViewingFrame frame = (ViewingFrame)selectedView.getMainFrame();
        // With no frame, nothing is stepped, but scrollSeries still reports the event as handled.
        if (frame == null) {
            return;
        }
        if (isUpEvent) {
            SeriesNavigator.stepToPreviousSeries(frame, selectedView);
        } else {
            SeriesNavigator.stepToNextSeries(frame, selectedView);
        }
    }

    private static void scrollImages(SeriesView selectedView, boolean isUpEvent) {
        if (isUpEvent) {
            SeriesNavigator.previousImage(selectedView);
        } else {
            SeriesNavigator.nextImage(selectedView);
        }
    }

    private static void scrollToolbarImages(SeriesView selectedView, boolean isUpEvent) {
        if (isUpEvent) {
            SeriesNavigator.pageBackward(selectedView);
        } else {
            SeriesNavigator.pageForward(selectedView);
        }
    }

    private static void selectSlice(SeriesView selectedView, int index) {
        // An empty dataset has no slice to select.
        if (selectedView.getDataset().isEmpty()) {
            return;
        }
        MultipleSelectionHandler selectionHandler = SynchronizedToolFeature.getLinkedModeController(selectedView.getMainFrame());
        // Selects only when there is no multiple selection, or when this view belongs to it.
        if (!selectionHandler.hasMultipleSelection() || selectionHandler.isPartOfMultipleSelection(selectedView)) {
            selectedView.getViewingArea().selectImage(selectedView.getPosition(), index);
        }
    }

    @Override
    public Cursor getCursor() {
        return ViewerCursors.STACK_CURSOR;
    }

    @Override
    public ImageIcon getIcon() {
        return ViewerIconLoader.loadScaledIcon("stack.png", 18, 18);
    }

}
