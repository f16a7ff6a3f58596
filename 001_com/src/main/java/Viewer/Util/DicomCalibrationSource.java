/*
 * Turns each monitor calibration in the preferences map into a screen calibration that keeps its
 * bounds and derives an active size from the pitch, in the map's value order.
 */
package Viewer.Util;

import com.syrobex.viewer.dicomstorage.MonitorCalibration;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Builds screen calibrations from the monitor calibrations of the workstation preferences.
 */
class DicomCalibrationSource implements CalibrationSource{
    /**
     * The caller's map is stored as passed, and only its values are read.
     */
    final Map<String, MonitorCalibration> entries;
    
    DicomCalibrationSource(Map<String, MonitorCalibration> entries){
        this.entries = entries;
    }
    
    @Override
    public List<ScreenCalibration> getCalibrations()
    {
        List<ScreenCalibration> calib = new ArrayList<ScreenCalibration>();
        for (com.syrobex.viewer.dicomstorage.MonitorCalibration cal: entries.values()){
            // The monitor calibration's gamma value is used as the dot pitch in millimetres per
            // pixel.
            double dotPitch =  cal.getGamma();
            // Active size is pitch times pixel bounds, truncated to int, e.g. 0.25 × 1600 by 0.25
            // × 1200 gives 400 by 300.
            Dimension activeSizes = new Dimension((int)(dotPitch*cal.getBounds().getWidth()),
                                                  (int)(dotPitch*cal.getBounds().getHeight()));
            calib.add(new DefaultScreenCalibration(dotPitch, cal.getBounds(), activeSizes));
        }
        return calib;
    }
}
