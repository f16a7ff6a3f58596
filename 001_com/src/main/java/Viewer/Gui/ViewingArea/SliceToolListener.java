package Viewer.Gui.ViewingArea;

import Viewer.Imaging.MeasurementTools.ChangeListener2;

import com.syrobex.lib.imaging.ImageId;

/**
 * Repaints the slider whenever viewed or measurement status changes, since the slice markers
 * depend on that status.
 */
class SliceToolListener implements ChangeListener2 {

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
