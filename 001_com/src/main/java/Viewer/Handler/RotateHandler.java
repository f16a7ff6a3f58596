/*
 * Rotates the slice of the selected image view by a quarter turn left or right on the matching
 * command. It then refreshes the selected series view.
 */
package Viewer.Handler;

import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Imaging.SliceDisplay.SliceViewport;

import java.awt.event.ActionEvent;

public class RotateHandler extends AbstractActionHandler {
    private BaseViewerFrame mainFrame;

	public RotateHandler(BaseViewerFrame mainFrame) {
		this.mainFrame = mainFrame;
    }

    public void executeAction(ActionEvent event)
    {
        if( event.getActionCommand().equals( "ROTATE-LEFT-90" ) ) 
            rotateLeft();
        else if( event.getActionCommand().equals( "ROTATE-RIGHT-90" ) ) 
            rotateRight();
    }

    private void rotateLeft() {
        // Left is -π/2 and right is π/2, before the flip correction in rotateSlice.
        rotateSlice(currentSlice(), -Math.PI/2);
        refreshView();
    }
    private void rotateRight() {
        rotateSlice(currentSlice(), Math.PI/2);
        refreshView();
    }

    private void refreshView() {
        mainFrame.getViewingArea().getSelectedSeriesView().refresh();
    }

    private SliceViewport currentSlice() {
        return mainFrame.getViewingArea().getSelectedSeriesView().getSelectedView().getSliceDisplay();
    }

    static void rotateSlice(SliceViewport slice, double angle)
    {
        // Each active flip negates the angle. With only X flipped, a right turn of π/2 becomes
        // -π/2. With both axes flipped, the sign is restored to +π/2.
        double factor = 1;
        if (slice.isFlipX()) {
            factor *= -1;
        }
        if (slice.isFlipY()) {
            factor *= -1;
        }
        slice.rotate(factor * angle);
    }
}
