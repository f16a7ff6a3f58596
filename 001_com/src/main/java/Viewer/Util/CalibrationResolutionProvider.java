/*
 * Supplies a DPI for a screen point by finding the first stored calibration whose bounds contain
 * it and converting that calibration's dot pitch (millimetres per pixel), falling back to 96 when
 * none matches.
 */
package Viewer.Util;

import GuiUtilities.Util.ScreenConfiguration;

import java.awt.geom.Point2D;
import java.util.List;

class CalibrationResolutionProvider implements ScreenConfiguration.ScreenResolutionProvider{
    // 1 inch = 25.4 mm
    private static final double MM_PER_INCH = 25.4;
    @Override
    public double getDPI(Point2D monitorCorner)
    {
        List<ScreenCalibration> calibs = ScreenCalibrationManager.getInstance().getCalibrations();
        for (ScreenCalibration calibration : calibs)
        {
            if (calibration.getBounds().contains(monitorCorner)){
                 double dotPitch = calibration.getDotPitch();
                 // Pixels per inch is millimetres per inch over millimetres per pixel, e.g. a
                 // pitch of 0.254 gives 25.4 / 0.254 = 100 DPI.
                 double dpi = MM_PER_INCH/dotPitch;
                 return dpi;
            }
        }
        return 96.0;
    }
}
