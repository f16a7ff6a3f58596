package com.syrobex.viewer.layout.protocol;

import MelvaVo.AdvancedVisualizationFeature;

import Viewer.Gui.Mainframe.ViewingFrame;

/**
 * Tracks an integer value of the UI, storing it and reapplying the advanced visualization state
 * of the mainframe whenever a different value is set.
 */
class ValueTracker {
    private final ViewingFrame mainframe;
    private Integer value = null;

    public ValueTracker(final ViewingFrame mainframe) {
        this.mainframe = mainframe;
    }

    public Integer getValue() {
        return value;
    }

    /**
     * The state is applied before the new value is stored, and only on the first set or on a
     * change.
     */
    public void setValue(final int newValue) {
        if (differsFrom(newValue)) {
            AdvancedVisualizationFeature.applyState(mainframe);
        }
        value = newValue;
    }

    private boolean differsFrom(final int newValue) {
        if (value == null) {
            return true;
        }

        // Unboxes the stored Integer, so this is a numeric comparison rather than a reference
        // comparison.
        return value != newValue;
    }
}
