/*
 * Mouse-press handler for CollapsiblePanel that flips its expanded flag and then acts on the new
 * value.
 */
package Viewer.Gui.ViewingArea;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ToggleMouseAdapter extends MouseAdapter {
    final CollapsiblePanel panel;

    ToggleMouseAdapter(CollapsiblePanel panel) {
        this.panel = panel;
    }

    public void mousePressed(MouseEvent event) {
        panel.expanded = !panel.expanded;
        if (panel.expanded) {
            // With nothing hidden it activates the first item instead of docking and sets the flag
            // back, so the panel stays collapsed.
            if (!panel.hasHiddenComponent()) {
                panel.activateFirstImage();
                panel.expanded = false;
            } else {
                panel.dock(true);
            }
        } else {
            // Collapses with animation, so undock runs through the animation callback.
            panel.collapse(true);
        }
    }

}
