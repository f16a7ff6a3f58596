/*
 * Reacts to image-view events by switching the owning extender's report actions on or off, based
 * on the frame's selected series view.
 */
package MelvaVo;

import GuiUtilities.Event.EventListener;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.Dataset.ImageDataset;

import java.util.EventObject;

// Enables the report actions only while a non-empty, non-computed dataset is selected
class ReportStateListener implements EventListener {
    private ViewingFrame mainframe;
    final ReportViewerFrameExtender owner;

    public ReportStateListener(ReportViewerFrameExtender extender, ViewingFrame mainframe) {
        owner = extender;
        this.mainframe = mainframe;
    }

    @Override
    public void eventReceived(EventObject e) {
        // Without a viewing area the listener returns early and leaves the enabled state as it
        // was, unlike the null-series and null-dataset cases, which disable the actions.
        if (this.mainframe.getViewingArea() == null) {
            return;
        } else {
            SeriesView series = this.mainframe.getViewingArea().getSelectedSeriesView();
            if (series == null) {
                this.owner.setEnabled(false);
                return;
            }

            ImageDataset imageData = series.getDataset();
            if (imageData == null) {
                this.owner.setEnabled(false);
                return;
            }

            // Enables only when both conditions hold; an empty dataset or a computed one falls
            // through to disable.
            if (!imageData.isEmpty() && !imageData.isComputed()) {
                this.owner.setEnabled(true);
                return;
            }

            this.owner.setEnabled(false);
            return;
        }
    }
}
