/*
 * Hands rendering to a SliceViewport at the component's size. refresh closes the viewport, which
 * is how GridPanel.hideAndReset releases it.
 */
package Viewer.Gui.ViewingArea;

import Viewer.Imaging.SliceDisplay.SliceViewport;

import java.awt.Dimension;
import java.awt.Graphics2D;

final class SliceDisplayPainter implements ComponentPainter {
    final SliceViewport sliceDisplay;

    SliceDisplayPainter(SliceViewport sliceDisplay) {
        this.sliceDisplay = sliceDisplay;
    }

    public void paintContent(Graphics2D graphics, Dimension size) {
        sliceDisplay.renderSlice(graphics, size);
    }

    public void refresh() {
        sliceDisplay.close();
    }
}
