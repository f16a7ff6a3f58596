/*
 * Tells the slice display's overlay whether an image view's series counts as a prior study, and
 * which study category it falls in. Both answers first need a fully wired context whose layout
 * workflow item is active. Without one, the series counts as current and the overlay is off. The
 * category comes from comparing the frame's order id with the series' layout order, and the
 * enabled flag comes from the frame's prior colour coding controller.
 */
package Viewer.Gui.ViewingArea;

import MelvaVo.Series2;
import MelvaVo.StudyCategory;

import Viewer.Gui.Mainframe.PriorColourCodingController;
import Viewer.Gui.Mainframe.PriorOrderUtilities;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.Mainframe.ViewerFrameUtils;
import Viewer.Imaging.SliceDisplay.OverlayState;
import Viewer.Layout.OrderIdUtilities;

import com.syrobex.worklist.integration.OrderId;

class ImageViewPriorSource implements OverlayState {
    final ImageView imageView;

    ImageViewPriorSource(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public StudyCategory getModality() {
        if (!isContextValid()) {
            return StudyCategory.CURRENT;
        }

        // The cast holds because isContextValid has already checked that this object is a
        // ViewingFrame.
        ViewingFrame frame = (ViewingFrame) this.imageView.getContext().getViewingArea().getFrame();
        // A series whose layout order is among the orders related to the frame's work item is
        // treated as current.
        if (PriorOrderUtilities.getRelatedOrderIds(frame.getFrameContext().getWorkflowItemId()).contains(this.imageView.getDataset().getSeries().getLayoutSeries())) {
            return StudyCategory.CURRENT;
        }

        OrderId orderId = ViewerFrameUtils.toOrderId(frame.getFrameContext().getWorkflowItemId());
        // An order id that fails validation cannot be compared, so the series is treated as
        // current.
        if (!ViewerFrameUtils.isValidOrderId(orderId)) {
            return StudyCategory.CURRENT;
        }

        // In every remaining case the order comparison decides the category.
        return OrderIdUtilities.compareOrders(orderId, this.imageView.getDataset().getSeries().getLayoutSeries());
    }

    @Override
    public boolean isEnabled() {
        if (!isContextValid()) {
            return false;
        }

        Series2 series = this.imageView.getDataset().getSeries();
        return PriorColourCodingController.forContext((ViewingFrame) this.imageView.getMainframe()).isPrior(series.getLayoutSeries());
    }

    /**
     * True only when the context, its viewing area, the area's frame as a ViewingFrame, dataset and series are
     * all present, and the frame's layout workflow item is active.
     */
    private boolean isContextValid() {
        if ((this.imageView.getContext() != null) && (this.imageView.getContext().getViewingArea() != null)) {
            Object frame = this.imageView.getContext().getViewingArea().getFrame();
            if ((frame != null) && (frame instanceof ViewingFrame) && (this.imageView.getDataset() != null) && (this.imageView.getDataset().getSeries() != null)) {
                return ViewerFrameUtils.isActiveWorkflowItem(((ViewingFrame) frame).getViewerLayout().getStudyLoader().getWorkflowItemId());
            }
            return false;
        }
        return false;
    }
}
