/*
 * Paints a square status box whose side is the overlay's line spacing. It fills a black backing
 * one pixel larger on each side, draws a blue outline, and fills the box when the active dataset
 * view reports a modification. The modified state seen at the last paint is kept, so hasChanged
 * can tell a caching wrapper to redraw. The box applies only when the view model's layer index is
 * nonzero.
 */
package Viewer.Imaging.SliceDisplay.RenderableOverlay;

import Viewer.Imaging.SliceDisplay.Overlay;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * Draws a box indicator. The box is filled when the active dataset view reports a modification.
 */
public class BoxIndicator implements CacheAwareOverlay {

    public static final Color outlineColor = new Color(0, 156, 204);
    /**
     * Updated on every paint; hasChanged compares it with the current state of the view.
     */
    private boolean modified = false;

    @Override
    public void paint(Overlay overlay, Graphics2D gr, double x, double y) {
        modified = isModified(overlay);
        gr.setStroke(new BasicStroke(1f));
        double size = overlay.getLineSpacing();
        drawBox(gr, modified, x, y, size);
    }

	public static void drawBox(Graphics2D gr, boolean modified, double x, double y, double size) {
		Rectangle2D.Double box = new Rectangle2D.Double(x, y, size, size);
        // Extends one pixel past the box on every side, e.g. size 12 at 5,5 gives a black 14x14
        // area from 4,4, so the outline always sits on black.
        Rectangle2D.Double spaceRect = new Rectangle2D.Double(x - 1, y - 1, size + 2, size + 2);
        gr.setColor(Color.BLACK);
        gr.fill(spaceRect);
        gr.setColor(outlineColor);
        gr.draw(box);

        // Fill the box if the image has been modified
        if (modified) {
            gr.fill(box);
        }
	}

    @Override
    public boolean hasChanged(Overlay overlay) {
        return modified != isModified(overlay);
    }
    
    @Override
	public boolean isApplicable(Overlay overlay) {
		return overlay.getViewModel().getLayerIndex() != 0;
	}

    private boolean isModified(Overlay overlay) {
        return overlay.getViewModel().getActiveDatasetView().isModified();
    }
    
    @Override
    public String getLabel() {
    	return null;
    }
}
