package com.syrobex.viewer.imageexport.movie;

/**
 * Listener for uses such as the preference pane that do not react to availability.
 */
final class NoOpAvailabilityListener implements AvailabilityListener {

    @Override
    public void onAvailabilityChanged(boolean available) {
        //This method intentionally does nothing
    }
}
