package com.syrobex.viewer.advancedvisualization.mpr;

/**
 * An interface that is invoked when a {@link MprController}'s active state
 * changes.
 *
 */
public interface MprControllerListener {

    /**
     * Invoked when the MPR mode controller is exited, before its strategy is
     * detached and its views are disposed.
     * 
     * @param controller
     *            The controller that has changed state
     */
    void onControllerExit(MprController controller);

}
