/*
 * Repaints the panel's slider and updates its labels; refreshSlider passes it to
 * EventQueueUtilities.
 */
package Viewer.Gui.ViewingArea;

class SliderRefreshTask implements Runnable {

    final SliceScrollPanel panel;

    SliderRefreshTask(SliceScrollPanel panel) {
        this.panel = panel;
    }

    public void run() {
        panel.slider.repaint();
        panel.updateLabels();
    }
}
