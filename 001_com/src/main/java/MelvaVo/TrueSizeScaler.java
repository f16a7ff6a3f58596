/*
 * Sets the zoom of highlighted images so they display at true physical size. applyTrueSize runs
 * only when every screen is calibrated. For each attached view whose current image is highlighted,
 * it finds the screens the view spans and divides the image's pixel area by the screen dot pitch.
 * resolveScreenScale returns a calibration only when all spanned screens agree on the dot pitch.
 */
package MelvaVo;

import GuiUtilities.Util.GuiUtilities;
import GuiUtilities.Util.ScreenConfiguration;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.SliceDisplay.SliceViewport;
import Viewer.Layout.LayoutGridUtils;
import Viewer.Util.PixelAreaUtilities;
import Viewer.Util.ScreenCalibration;
import Viewer.Util.ScreenCalibrationManager;

import java.awt.Rectangle;
import java.util.List;

public class TrueSizeScaler {

    public static void applyTrueSize(ViewingFrame w) {
        if (w == null || w.getViewingArea() == null) {
            return;
        }
        ScreenCalibrationManager singleton = ScreenCalibrationManager.getInstance();
        if (!singleton.isAllScreensCalibrated()) {
            return;
        }
        for (SeriesView s : (List<SeriesView>) w.getViewingArea().getSeriesViews()) {
            // Detached views and views whose current image is not highlighted are skipped.
            if (!s.isAttached()) {
                continue;
            }
            ImageView v = s.getSelectedView();
            SliceViewport slc = v.getSliceDisplay();
            if (!slc.isCurrentImageHighlighted()) {
                continue;
            }
            Rectangle screen = LayoutGridUtils.getScreenBounds(v);
            ScreenCalibration scale = getScreenScale(screen);
            // A null scale, from screens that are uncalibrated or disagree, leaves the view's zoom
            // unchanged.
            if (scale != null) {
                double imageSize = PixelAreaUtilities.getPixelArea(slc);
                // Example: a pixel area of 0.5 on a screen with dot pitch 0.25 gives an absolute
                // zoom of 2.0.
                double newAbsoluteZoom = imageSize / scale.getDotPitch();
                slc.setAbsoluteZoom(newAbsoluteZoom);
                v.refresh();
            }
        }
    }

    public static ScreenCalibration getScreenScale(Rectangle r) {
        return resolveScreenScale(r, GuiUtilities.getScreenConfiguration(), ScreenCalibrationManager.getInstance());
    }

    static ScreenCalibration resolveScreenScale(Rectangle r, ScreenConfiguration screenConfig, ScreenCalibrationManager singleton) {
        // A view outside every screen spans no screens and gets null.
        Rectangle[] spannedScreens = screenConfig.getSpannedScreens(r);
        if (spannedScreens.length == 0) {
            return null;
        }
        ScreenCalibration result = singleton.findCalibration(spannedScreens[0]);
        if (result == null) {
            return null;
        }
        double dotPitch = result.getDotPitch();
        // The first screen's dot pitch is the reference, and values must match exactly: a view
        // across screens with pitches 0.25 and 0.27 gets null.
        for (Rectangle scr : spannedScreens) {
            ScreenCalibration cal = singleton.findCalibration(scr);
            if (cal == null || cal.getDotPitch() != dotPitch) {
                return null;
            }
        }
        return result;
    }

}
