/*
 * Applies or resets a window level on an image view and reports it. Applying writes the entry's
 * transform into the slice display's mutable display parameters, and resetting invalidates the
 * slice layout. Both then refresh the series view and show a status message. An instance applies
 * its one fixed entry to whichever view is selected when it fires.
 */
package Viewer.Handler;

import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Gui.Statusbar.MainFrameStatusBar;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Util.VoiLutEntry;

import com.google.common.base.Preconditions;
import com.syrobex.lib.rendering.DisplayParameters;
import com.syrobex.lib.rendering.PixelDisplayValueMappingFunction;
import com.syrobex.lib.rendering.VoiLutTransform;

import java.awt.event.ActionEvent;

public class WindowLevelApplyHandler extends AbstractActionHandler {

    private final BaseViewerFrame frame;
    private final VoiLutEntry windowLevel;

    public WindowLevelApplyHandler(BaseViewerFrame frame, VoiLutEntry windowLevel) {
        // A null frame or entry throws NullPointerException here, not later when the action fires.
        this.frame = Preconditions.checkNotNull(frame);
        this.windowLevel = Preconditions.checkNotNull(windowLevel);
    }

    @Override
    public void executeAction(ActionEvent e) {
        applyWindowLevel(frame.getViewingArea().getSelectedSeriesView().getSelectedView(), windowLevel);
    }

    public static void applyWindowLevel(ImageView imageView, VoiLutEntry result) {
        DisplayParameters displayParameters = imageView.getSliceDisplay().getMutableDisplayParameters();
        applyTransform(displayParameters, result.getTransform());
        showStatus(imageView.getContext(), imageView.getMainframe().getStatusBar(), "Applied window level: " + result.getName());
    }

    private static void applyTransform(DisplayParameters displayParameters, VoiLutTransform voiLutTransform) {
        PixelDisplayValueMappingFunction pixelDisplayValueMappingFunction = voiLutTransform.getMappingFunction();
        // The window level and the colour map's pixel value mapping are both taken from the same
        // transform, so the two are set as a pair.
        displayParameters.setWindowLevel(voiLutTransform.getWindowLevel());
        displayParameters.getColourmapParameters().setPixelDisplayValueMappingFunction(pixelDisplayValueMappingFunction);
    }

    public static void resetWindowLevel(ImageView imageView) {
        imageView.getSliceLayout().invalidate();
        SeriesView seriesView = imageView.getContext();
        showStatus(seriesView, seriesView.getMainFrame().getStatusBar(), "Window level reset.");
    }

    private static void showStatus(SeriesView seriesView, MainFrameStatusBar statusBar, String message) {
        // Every apply and reset path ends here, so each one refreshes the whole series view, not
        // only the image view.
        seriesView.refresh();
        statusBar.showMessage(message);
    }

}
