/*
 * Refreshes every view in the frame's viewing area when run and skips frames that have no viewing
 * area; ToolHandler queues it through invokeLater.
 */
package Viewer.Handler;

import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Gui.ViewingArea.ViewingArea;

final class ViewerRefreshTask implements Runnable {

    final BaseViewerFrame frame;

    ViewerRefreshTask(BaseViewerFrame frame) {
        this.frame = frame;
    }

    @Override
    public void run() {
        ViewingArea viewingArea = frame.getViewingArea();
        if (viewingArea != null) {
            viewingArea.refreshAll();
        }
    }
}
