/*
 * Runnable that calls updateSaveState(false), which re-enables the save action when the study is
 * enabled.
 */
package com.syrobex.viewer.presentation;

class ResetSaveStateTask implements Runnable {

    final PresentationFrameExtender feature;

    ResetSaveStateTask(PresentationFrameExtender feature) {
        this.feature = feature;
    }

    @Override
    public void run() {
        feature.updateSaveState(false);
    }

}
