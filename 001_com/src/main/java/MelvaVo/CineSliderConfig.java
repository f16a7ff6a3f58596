/*
 * Immutable holder of the settings used to build the cine speed slider: the range model, tick
 * labels by position, snapping, tick spacing, tick count and a speed factor. Values are stored as
 * given, with no checks, and read back through getters.
 */
package MelvaVo;

import java.util.Map;

import javax.swing.BoundedRangeModel;

/**
 * Stores parameters for the creation of a CineSlider used by the CineSpeedControl
 */

class CineSliderConfig {

    private final BoundedRangeModel model;
    /**
     * Raw map expected to map Integer slider positions to String label text, since
     * CineSliderFactory casts each entry that way when building the label table.
     */
    private final Map labels;
    private final boolean snapToTicks;
    private final int majorSpacing;
    private final int tickCount;
    private final int minorSpacing;
    private final double speedFactor;

    public CineSliderConfig(BoundedRangeModel model, Map labels, boolean snapToTicks, int majorSpacing, int minorSpacing, int tickCount,
                            double speedFactor) {
        this.model = model;
        this.labels = labels;
        this.snapToTicks = snapToTicks;
        this.majorSpacing = majorSpacing;
        this.minorSpacing = minorSpacing;
        this.tickCount = tickCount;
        this.speedFactor = speedFactor;
    }

    public BoundedRangeModel getModel() {
        return model;
    }

    public Map getLabels() {
        return labels;
    }

    public boolean isSnapToTicks() {
        return snapToTicks;
    }

    public int getMajorSpacing() {
        return majorSpacing;
    }

    public int getMinorSpacing() {
        return minorSpacing;
    }

    public int getTickCount() {
        return tickCount;
    }

    public double getSpeedFactor() {
        return speedFactor;
    }
}
