/*
 * On RESET-IMAGE, asks the selected series view of the frame's viewing area to revert its image
 * settings; other commands are ignored.
 */
package Viewer.Handler;

import Viewer.Gui.Mainframe.BaseViewerFrame;

import java.awt.event.ActionEvent;

public class ResetImageHandler extends AbstractActionHandler {
    private BaseViewerFrame mainFrame;

    public ResetImageHandler(BaseViewerFrame mainFrame) {
        this.mainFrame = mainFrame;
    }

    public void executeAction(ActionEvent event) {
        if(event.getActionCommand().equals("RESET-IMAGE"))
            resetImage();
    }

    public void resetImage() {
        mainFrame.getViewingArea().getSelectedSeriesView().revertImageSettings();
    }

}
