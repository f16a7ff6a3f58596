package Viewer.Handler;

import Viewer.Gui.Mainframe.BaseViewerFrame;

import java.awt.event.ActionEvent;

/**
 * The FlipHandler is a class that manages the execution of GUI actions relating to flipping the image.
 */
public class FlipHandler extends AbstractActionHandler
{

    private BaseViewerFrame frame;

    public FlipHandler(BaseViewerFrame frame)
    {
        this.frame = frame;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void executeAction(ActionEvent actionEvent)
    {
        // Commands other than "FLIP-HORIZONTAL" and "FLIP-VERTICAL" are ignored; a null action
        // command throws here.
        if (actionEvent.getActionCommand().equals("FLIP-HORIZONTAL"))
        {
            flipHorizontal();
        }
        else if (actionEvent.getActionCommand().equals("FLIP-VERTICAL"))
        {
            flipVertical();
        }
    }

    /**
     * Flips the image Horizontally.
     */
    private void flipHorizontal()
    {
        // Toggles rather than sets, so flipping twice restores the original orientation; only the
        // selected view of the selected row is affected.
        frame.getViewingArea().getSelectedSeriesView().getSelectedView().getSliceDisplay().toggleFlipX();
        // The row must be refreshed after the toggle for the flip to appear on screen.
        frame.getViewingArea().getSelectedSeriesView().refresh();
    }

    /**
     * Flips the image vertically.
     */
    private void flipVertical()
    {
        frame.getViewingArea().getSelectedSeriesView().getSelectedView().getSliceDisplay().toggleFlipY();
        frame.getViewingArea().getSelectedSeriesView().refresh();
    }

}
