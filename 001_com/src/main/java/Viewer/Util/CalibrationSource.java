package Viewer.Util;

/**
 * Provides the raw screen calibrations before they are matched to screens.
 */
public interface CalibrationSource{
    /**
     * Return a list of ScreenCalibration . there should be 1 entry for
     * each screen.
     */
    public java.util.List<ScreenCalibration> getCalibrations();
}
