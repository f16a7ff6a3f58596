/*
 * Listens to the manager's animatedPanel and recomputes the CollapsiblePanel's size on every show,
 * hide, move and resize, keeping the strip's height in step with the panel.
 */
package Viewer.Gui.ViewingArea;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

class PanelResizeListener implements ComponentListener {
    final CollapsiblePanel panel;

    PanelResizeListener(CollapsiblePanel panel) {
        this.panel = panel;
    }

    public void componentShown(ComponentEvent event) {
        panel.updateSize();
    }

    public void componentResized(ComponentEvent event) {
        panel.updateSize();
    }

    public void componentMoved(ComponentEvent event) {
        panel.updateSize();
    }

    public void componentHidden(ComponentEvent event) {
        panel.updateSize();
    }
}
