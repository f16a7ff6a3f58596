/*
 * Measurement store notifications, a reset or a change to any image, queue a slider refresh so the
 * slider is repainted and its labels updated.
 */
package Viewer.Gui.ViewingArea;

import Viewer.Imaging.MeasurementTools.MeasurementStoreListener;

import com.syrobex.lib.imaging.ImageId;

class SliceToolListener implements MeasurementStoreListener {

    final SliceScrollPanel panel;

    SliceToolListener(SliceScrollPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onReset() {
        panel.refreshSlider();
    }

    @Override
    public void onImageChanged(ImageId id) {
        panel.refreshSlider();
    }
}
