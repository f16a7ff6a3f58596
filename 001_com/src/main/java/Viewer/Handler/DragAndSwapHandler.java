package Viewer.Handler;

import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.MouseHandler.MouseToolSet;

import java.awt.event.ActionEvent;

/**
 * Performs the drag and swap action.
 */
public class DragAndSwapHandler extends ToolHandler {

    public DragAndSwapHandler(BaseViewerFrame frame) {
        super(frame);
    }

    @Override
    public void executeAction(ActionEvent e) {
        if (e.getActionCommand().equals("DRAG-AND-SWAP")) {
            start();
        }
    }

    /**
     * Unlike other tools, applies the mode with the series flag set to true.
     */
    @Override
    public void activate() {
        MouseToolSet dragHandler = selectTool("DRAG-AND-SWAP");
        dragHandler.configureIdle(frame);
        applyCursor(true, dragHandler.getCursor(), "DRAG-AND-SWAP");
    }


    /**
     * Swaps the context of two image views.
     *
     * @param view1 first image view.
     * @param view2 second image view.
     */
    public void swapViews(ImageView view1, ImageView view2) {
        frame.onImageViewChanged(view1, view2);
    }
}
