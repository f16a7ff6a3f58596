/*
 * Holds a lazily built list of screen calibrations, shared through one static instance. The first
 * getCalibrations call reads monitor calibrations from the workstation preferences and keeps those
 * whose bounds equal a current screen's bounds. It then installs a CalibrationResolutionProvider,
 * so DPI lookups go through this list. reset discards the instance and builds a new one, which
 * loads the calibrations again.
 */
package Viewer.Util;

import GuiUtilities.Util.GuiUtilities;

import com.syrobex.viewer.dicomstorage.MonitorCalibration;
import com.syrobex.viewer.dicomstorage.WorkstationPreferences;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ScreenCalibrationManager{
    private static ScreenCalibrationManager instance = null;
    private List<ScreenCalibration> calibrations = null;

    public static void initialize(){
        ensureInitialized();
    }
    public static ScreenCalibrationManager getInstance(){
        if (instance == null){
            instance = new ScreenCalibrationManager();
        }
        return instance;
    }
    public static void ensureInitialized(){
        getInstance();
    }
    /** Create a calibration manager using a set of matched calibrations. may have 0 entries. */
    public ScreenCalibrationManager(List<ScreenCalibration> calibrations){
        // The given list is returned as is by getCalibrations, with no preference lookup and no
        // resolution provider installed; a null list falls back to the normal lazy load.
        this.calibrations = calibrations;
    }

    private ScreenCalibrationManager(){
        // Building the shared instance loads the calibrations straight away rather than on first
        // use.
        this.getCalibrations(); /// initialize it.
    }

    public static void reset(){
        // The instance is cleared first, so getInstance builds a new manager and its constructor
        // reloads.
        instance = null;
        getInstance();
    }

    public List<ScreenCalibration> getCalibrations(){
        // Locking on the manager keeps the load from running more than once for this instance.
        synchronized (this){
            if (calibrations == null){
                CalibrationSource source = createCalibrationSource();
                if (source == null){
                    // With no preference entries an empty list is cached, and the resolution
                    // provider is left as it was.
                    calibrations = Collections.emptyList();
                    return calibrations;
                }
                List<ScreenCalibration> calibrations1 = source.getCalibrations();
                List<ScreenCalibration> availableCalibrations = new ArrayList<ScreenCalibration>();

                // The outer loop runs over screens, so matched calibrations follow screen order,
                // and a calibration is kept only if its bounds equal a screen's bounds exactly.
                for (Rectangle bound : GuiUtilities.getScreenConfiguration().getScreenBounds()){
                    for (ScreenCalibration screenCalibration : calibrations1){
                        if (bound.equals(screenCalibration.getBounds())){
                            availableCalibrations.add(screenCalibration);
                            Log.trace("Screen calibration: " + screenCalibration.toString());
                        }
                    }
                }
                this.calibrations = availableCalibrations;
                GuiUtilities.setResolutionProvider(new CalibrationResolutionProvider());
            }
        }
        return calibrations;
    }

    private CalibrationSource createCalibrationSource(){
         // The preferences singleton is reset before it is fetched.
         com.syrobex.viewer.dicomstorage.WorkstationPreferences.reset();
         WorkstationPreferences wsPreferences = WorkstationPreferences.getInstance();
         Map<String,MonitorCalibration> entries= wsPreferences.getMonitorCalibrations();
         if (entries.isEmpty()){
             return null;
         }
        return new DicomCalibrationSource(entries);
    }

    public boolean isAllScreensCalibrated(){
        // True when there are at least as many matched calibrations as screens, e.g. 2 screens
        // with 2 matches; also true when there are no screens.
        return GuiUtilities.getScreenConfiguration().getScreenBounds().size() <= getCalibrations().size();
    }

    public ScreenCalibration findCalibration(Rectangle bounds){
        for (ScreenCalibration calib : getCalibrations()) {
            // Returns the first calibration whose bounds exactly equal the argument, or null if
            // none does.
            if (calib.getBounds().equals(bounds)) return calib;
        }
        return null;
    }
}
