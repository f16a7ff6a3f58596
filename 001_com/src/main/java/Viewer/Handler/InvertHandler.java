package Viewer.Handler;

import MelvaVo.ImageViewEvent;
import MelvaVo.ViewerLocalization;

import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.SliceDisplay.SliceViewport;

import java.awt.event.ActionEvent;

/**
 * The InvertHandler is a class controlling the action of inverting the colours of the image in the
 * current viewport.
 * <br>
 * <ul>
 * <li> The command to invert the colours of an image is "INVERT".
 * </ul>
 */
public class InvertHandler extends AbstractActionHandler {
    private BaseViewerFrame frame;

    public InvertHandler(BaseViewerFrame frame) {
        this.frame = frame;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void executeAction(ActionEvent actionEvent) {
        // Any other command does nothing.
        if (actionEvent.getActionCommand().equals("INVERT")) {
            invertColours();
        }

    }

    public void invertColours() {
        SeriesView row = frame.getViewingArea().getSelectedSeriesView();
        ImageView imageView = row.getSelectedView();

        SliceViewport facade = imageView.getSliceDisplay();

        // Nothing changes, and no status message or event is produced, when there is no valid
        // image.
        if (!facade.hasValidImage()) {
            return;
        }

        // Inverting toggles the colour map, so a second call restores the original colours.
        facade.getMutableDisplayParameters().getColourmapParameters().invert();

        // Reads the state after the toggle, so the message and event describe the result rather
        // than the previous state.
        boolean hasInvert = imageView.hasNonDefaultInvert();

        if (hasInvert) {
            frame.getStatusBar().showMessage(ViewerLocalization
                    .getLocalizedString("InvertHandler.ImageColorsInverted.StatusMessage"));
        } else {
            frame.getStatusBar().showMessage(ViewerLocalization
                    .getLocalizedString("InvertHandler.OriginalColorsRestored.StatusMessage"));
        }
        // Fired before the refresh, so listeners see the new invert state.
        frame.fireEvent(new ImageViewEvent(imageView, hasInvert));
        row.getViewingArea().refreshViews();
    }

}
