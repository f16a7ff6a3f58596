/*
 * Forwards an action event to the action handler of the frame's currently active image view.
 */
package Viewer.Handler;

import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Gui.ViewingArea.ImageView;

import java.awt.event.ActionEvent;

public class ImageViewActionHandler extends AbstractActionHandler {

    private BaseViewerFrame mainFrame;

    public ImageViewActionHandler(BaseViewerFrame frame) {

        this.mainFrame = frame;

    }

    @Override
    public void executeAction(ActionEvent evt) {

        ImageView view = this.mainFrame.getActiveImageView();
        // With no active view the event is dropped without any feedback.
        if (view == null) {
            return;
        }
        view.getActionHandler().handle(evt);
    }
}
