/*
 * Drives an animated panel from a timer: each tick stores the panel's next progress value, lets
 * the panel finish itself when done, then repaints the panel's parent.
 */
package Viewer.Gui.ViewingArea;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AnimatedPanelTimerListener implements ActionListener {
    final ImageViewComponentManager.AnimatedPanel panel;

    AnimatedPanelTimerListener(ImageViewComponentManager.AnimatedPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        this.panel.delta = this.panel.nextProgress();

        this.panel.finishIfDone();

        Container parent = this.panel.getParent();
        // The parent is null when the panel is not in a container, and then nothing is repainted.
        if (parent != null)
            parent.repaint();
    }
}
