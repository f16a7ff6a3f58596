/*
 * Adapts one image view to the layout context queries. Readiness comes from its slice display, and
 * the layout from its frame's layout manager. Visibility comes from whether its dataset should be
 * stacked under the session's splitting policy and preferences.
 */
package Viewer.Layout;

import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.SeriesNavigator;
import Viewer.Session.ViewerSession;

final class ImageViewLayoutContext implements LayoutContext {
    final ImageView imageView;

    ImageViewLayoutContext(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public boolean isReady() {
        return this.imageView.getSliceDisplay().isReady();
    }

    @Override
    public LayoutItem getLayout() {
        BaseViewerFrame frame = this.imageView.getMainframe();
        // Only ViewingFrame frames have a layout manager, so any other frame returns null.
        if (!(frame instanceof ViewingFrame)) return null;
        
        ViewingFrame frame2 = (ViewingFrame)frame;
        return frame2.getViewerLayout().getCurrentProtocol();
    }

    @Override
    public boolean isLayoutVisible() {
        ViewerSession session = this.imageView.getContext().getViewingArea().getFrame().getSession();
        // Visibility is the stacking decision itself, so a dataset that would not be stacked
        // reports the layout as hidden.
        return SeriesNavigator.shouldStackDataset(this.imageView.getDataset(), session.getSplittingPolicy(), session.getPreferences());
    }
}
