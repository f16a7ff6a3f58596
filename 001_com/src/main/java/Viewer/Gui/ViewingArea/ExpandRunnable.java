/*
 * Callback that undocks its CollapsiblePanel; an animated collapse passes it to startAnimation.
 */
package Viewer.Gui.ViewingArea;

class ExpandRunnable implements Runnable {
    final CollapsiblePanel panel;

    ExpandRunnable(CollapsiblePanel panel) {
        this.panel = panel;
    }

    public void run() {
        panel.undock();
    }
}
