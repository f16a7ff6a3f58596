/*
 * One image cell inside a series thumbnail; it chooses a painter from its ImageView and paints
 * with it after normal component painting. Views whose slice display needs special rendering get a
 * SliceDisplayPainter over a new SliceViewport that repaints this panel on render requests, and
 * all others get a black fill. The constructor also creates a SeriesDropHandler for the view's
 * viewing area with both grids and this panel's series and view indexes.
 */
package Viewer.Gui.ViewingArea;

import Viewer.Imaging.SliceDisplay.SliceViewport;
import Viewer.Layout.Grid;

import com.google.common.base.Preconditions;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

class ImageViewPanel extends JComponent {
    private final ComponentPainter painter;

    ImageViewPanel(ImageView view, int seriesIndex, int viewIndex, Grid areaGrid, Grid seriesGrid) {
        this.painter = createPainter(Preconditions.checkNotNull(view), this);
        ViewingArea viewingArea = view.getContext().getViewingArea();
        // No reference to the handler is kept in this class.
        new SeriesDropHandler(viewingArea, areaGrid, seriesGrid, this, seriesIndex, viewIndex);
        this.setOpaque(false);
        this.setBorder(BorderFactory.createEmptyBorder());
    }

    /**
     * With a slice painter this closes the panel's SliceViewport.
     */
    final void refresh() {
        this.painter.refresh();
    }

    public void paint(Graphics graphics) {
        super.paint(graphics);
        this.painter.paintContent((Graphics2D) graphics, this.getSize());
    }

    private static SliceViewport createSliceDisplay(JComponent component, ImageView view) {
        SliceViewport display = new SliceViewport(view.getSliceDisplay());
        display.setUndersamplingEnabled(true);
        display.setRenderRequestHandler(new RepaintOnSliceChange(component));
        return display;
    }

    /**
     * True for a null view, a null slice display, or a display that does not need special
     * rendering.
     */
    private static boolean lacksImage(ImageView view) {
        return view == null || view.getSliceDisplay() == null || !view.getSliceDisplay().needsSpecialRendering();
    }

    private static ComponentPainter createPainter(ImageView view, JComponent component) {
        if (lacksImage(view)) {
            return new BlackFillPainter();
        } else {
            SliceViewport display = createSliceDisplay(component, view);
            return new SliceDisplayPainter(display);
        }
    }
}
