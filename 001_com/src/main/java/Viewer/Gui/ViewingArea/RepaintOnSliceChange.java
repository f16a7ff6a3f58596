/*
 * Answers every render request from a SliceViewport by repainting the component given at
 * construction.
 */
package Viewer.Gui.ViewingArea;

import Viewer.Imaging.SliceDisplay.RenderRequestHandler;

import javax.swing.JComponent;

final class RepaintOnSliceChange implements RenderRequestHandler {
    final JComponent component;

    RepaintOnSliceChange(JComponent component) {
        this.component = component;
    }

    public void requestRender() {
        component.repaint();
    }
}
