/*
 * Receives progress as a fraction; NULL_PROGRESS_METER discards every update for callers needing
 * no display.
 */
package com.syrobex.lib.guiutilities.progress;

public interface ProgressMeter {
    ProgressMeter NULL_PROGRESS_METER = new ProgressMeter() {
        @Override
        public void advanceMeter(double fractionCompleted) {
            // nothing to do
        }
    };

    void advanceMeter(double fractionCompleted);
}
