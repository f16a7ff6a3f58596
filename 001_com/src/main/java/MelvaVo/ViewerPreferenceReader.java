/*
 * Reads the modality node's older viewer settings for building the default protocol. Each getter
 * has a fixed default for an absent key: 1x1 grids, width 0, centre 100 and slow interpolation.
 * The window level source and its fallback return null when nothing is stored, so the caller can
 * try other keys.
 */
package MelvaVo;

import XmlSchema.ViewerLayoutProtocol.InitialCursorLocation;
import XmlSchema.ViewerLayoutProtocol.WindowLevelSetting;

import java.util.List;

class ViewerPreferenceReader {

    final ModalityLayoutStore2 store;

    ViewerPreferenceReader(ModalityLayoutStore2 store) {

        this.store = store;

    }

    public boolean isFastInterpolation() {
        return store.getModalityNode().getBoolean("Fast Interpolation", false);
    }

    public double getWindowLevelWidth() {
        return store.getModalityNode().getDouble("Window Level Width", 0);
    }

    public double getWindowLevelCentre() {
        return store.getModalityNode().getDouble("Window Level Centre", 100);
    }

    public int getSeriesViewRows() {
        return store.getModalityNode().getInt("Series View Rows", 1);
    }

    public int getSeriesViewColumns() {
        return store.getModalityNode().getInt("Series View Columns", 1);
    }

    public int getImageViewRows() {
        return store.getModalityNode().getInt("Image View Rows", 1);
    }

    public int getImageViewColumns() {
        return store.getModalityNode().getInt("Image View Columns", 1);
    }

    /**
     * A stored name is looked up in windowLevelSources first, so "DATA_1" gives AUTO_MEDIUM; any
     * other name goes to getInstance. With no stored name, the result is DICOM only if "Use DICOM
     * Window Level" is true, otherwise null.
     */
    public WindowLevelSetting getWindowLevelSource() {

        String wlString = store.getModalityNode().get("Window Level Source", null);

        WindowLevelSetting wl;
        if (wlString == null) {

            if (useDicomWindowLevel()) {
                wl = WindowLevelSetting.DICOM;
            } else {
                wl = null;
            }

        } else {

            wl = (WindowLevelSetting) ModalityLayoutStore2.windowLevelSources.get(wlString);
            if (wl == null) {
                wl = WindowLevelSetting.getInstance(wlString);
            }

        }
        
        return wl;

    }

    final WindowLevelSetting getWindowLevelSourceFallback() {

        WindowLevelSetting windowLevelSetting;
        String windowLevelFallbackName = store.getModalityNode().get("Window Level Source Fallback", null);
        if (windowLevelFallbackName == null) {
            windowLevelSetting = null;
        } else {
            // Whatever getInstance gives for the stored name is returned as is.
            windowLevelSetting = WindowLevelSetting.getInstance(windowLevelFallbackName);
        }

        return windowLevelSetting;

    }

    private boolean useDicomWindowLevel() {
        return store.getModalityNode().getBoolean("Use DICOM Window Level", false);
    }

    public InitialCursorLocation getInitialImageLocation() {

        String labelString = store.getModalityNode().get("Initial Image Location", null);

        InitialCursorLocation location = null;
        if (labelString != null) {
            location = InitialCursorLocation.getInstanceByLabel(labelString);
        }
        // A missing label, or one getInstanceByLabel does not recognise, falls back to the default
        // location.
        if (location == null) {
            location = LayoutProtocolPreferences.DEFAULT_INITIAL_CURSOR_LOCATION;
        }
        return location;

    }

    public List getStoredProtocols() {
        // Returns the window level presets held by the store's migrator.
        return store.modalityPrefs.getPresets();
    }

}
