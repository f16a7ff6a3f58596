package com.syrobex.viewer.advancedvisualization.mpr;

import Viewer.Gui.ViewingArea.ImageView;

/**
 * Holds the MPR mode state for a single research
 *
 */
public interface MprModeState {

    /**
     * The name for a view for a particular orientation
     */
    public static enum Orientation {

        /**
         * An axial view
         */
        AXIAL,
        /**
         * A sagittal view
         */
        SAGITTAL,
        /**
         * A coronal view
         */
        CORONAL,
        /**
         * The result view
         */
        RESULT;
    }

    /**
     * @return the result view
     */
    ImageView getResultView();

    /**
     * @return the current axial index
     */
    int getAxialIndex();

    /**
     * @return the current sagittal index
     */
    int getSagittalIndex();

    /**
     * @return the current coronal index
     */
    int getCoronalIndex();

    /**
     * @return the current result index
     */
    int getResultIndex();

    /**
     * Check if this slice is being shown by one of the views
     */
    boolean isShowingSeries(MprStateKey seriesId);

    /**
     * Refresh the views in this state
     */
    void refreshViews();

    /**
     * @return the view that is the current "active view"
     */
    ImageView getActiveView();

    /**
     * Update the grid based on this state
     */
    void updateGridLayout();
}
