package com.syrobex.viewer.imageexport.movie;

/**
 * Callback fired by FfmpegLocationPanel each time its path is set.
 */
interface AvailabilityListener {

    /**
     * This method is called whenever the availability/usability of the panel changes.
     * 
     * @param isAvailable
     *            Whether the panel is available to use.
     */
    void onAvailabilityChanged(boolean isAvailable);

}
