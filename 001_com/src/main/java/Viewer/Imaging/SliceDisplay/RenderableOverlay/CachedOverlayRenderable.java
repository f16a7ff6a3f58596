/*
 * Wraps a CacheAwareOverlay, paints it once into an off-screen translucent image and draws that
 * image on later paints. The image is re-rendered when nothing is cached yet, when the delegate
 * reports a change, or when the rounded line spacing differs from the one last rendered. A size
 * change also reallocates the image. Applicability and label come straight from the delegate.
 */
package Viewer.Imaging.SliceDisplay.RenderableOverlay;

import Viewer.Imaging.SliceDisplay.Overlay;

import com.syrobex.lib.rendering.util.RenderingUtils;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Transparency;
import java.awt.image.BufferedImage;

/**
 * An overlay wrapper that caches data from another overlay indicator as
 * transparent image.
 */
public class CachedOverlayRenderable implements OverlayRenderable {

    private final CacheAwareOverlay delegate;
    private boolean cached = false;
    private BufferedImage image = null;

    private double size;

    public CachedOverlayRenderable(CacheAwareOverlay delegate) {
        this.delegate = delegate;
    }

    /**
     * Paints the image if it has not been previously created or if the overlay
     * has changed.
     */
    @Override
    public void paint(Overlay overlay, Graphics2D gr, double x, double y) {
        // True means the cached image is still current: something has been rendered and the
        // delegate reports no change since then.
        boolean newData = cached && !delegate.hasChanged(overlay);
        // Compares rounded values, so going from 11.4 to 11.6 (11 to 12) counts as a change, but
        // going from 11.6 to 12.4 (12 and 12) does not.
        boolean sizeChanged = sizeChanged(size, overlay.getLineSpacing());
        if (!newData || sizeChanged) {
            renderImage(overlay, delegate, gr.getDeviceConfiguration(), sizeChanged);
        }
        // The position is rounded to whole pixels for the image draw, e.g. x 3.5 draws at 4.
        gr.drawImage(image, (int) Math.round(x), (int) Math.round(y), null);
    }

    public boolean hasChanged(Overlay overlay) {
        throw new UnsupportedOperationException("Cached overlay indicators cannot be compared");
    }

    private boolean sizeChanged(double before, double after) {
        return Math.round(before) != Math.round(after);
    }

    private void renderImage(Overlay overlay, OverlayRenderable renderable, GraphicsConfiguration gc, boolean sizeChanged) {
        size = overlay.getLineSpacing();
        int intSize = (int) Math.round(size);
        // Create an empty transparent image
        if (image == null || sizeChanged) {
            // Adds ten pixels of slack beyond the rounded size, e.g. spacing 14 gives a 24x24
            // image, leaving room for strokes that reach past the nominal size.
            image = gc.createCompatibleImage(intSize + 10, intSize + 10, Transparency.TRANSLUCENT);
        }

        Graphics2D g2 = (Graphics2D) image.getGraphics();
        RenderingUtils.setAntialiasing(g2, true);
        RenderingUtils.setTextAntialiasing(g2, false);
        // The Src composite makes the transparent fill replace the old pixels instead of blending
        // over them, so a reused image is fully cleared.
        g2.setComposite(AlphaComposite.Src);
        g2.setColor(new Color(0,0,0,0)); // clear image to transparent
        g2.fillRect(0, 0, image.getWidth(), image.getHeight());

        // Set before the delegate paints. The delegate's paint records the state (color, angle,
        // modified flag) that its next hasChanged call compares against.
        cached = true;
        // The delegate paints at 0,0 of the private image; the outer paint then applies the real
        // position.
        renderable.paint(overlay, g2, 0d, 0d);
        g2.dispose();
    }

    @Override
    public boolean isApplicable(Overlay overlay) {
        return delegate.isApplicable(overlay);
    }

    @Override
    public String getLabel() {
        return delegate.getLabel();
    }
}
