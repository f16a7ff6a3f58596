/*
 * Metal slider look that paints the track and the thumb once into off-screen images, then copies
 * those images on each repaint. Each image is rebuilt only when its wanted size changes. The track
 * also recomputes the slider geometry whenever the slider height changes. A click in the track
 * jumps the value straight to the clicked position instead of stepping.
 */
package Viewer.Gui.ViewingArea;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Transparency;
import java.awt.image.BufferedImage;

import javax.swing.plaf.metal.MetalSliderUI;

class CachedSliderUI extends MetalSliderUI {
    private BufferedImage thumbImage;
    private BufferedImage trackImage;
    /**
     * Slider height seen at the last geometry pass; 0 makes any slider with a nonzero height
     * recalculate on its first paint.
     */
    private int lastHeight = 0;

    private CachedSliderUI() {
    }

    @Override
    public void paintTrack(Graphics graphics) {
        if (this.lastHeight != this.slider.getHeight()) {
            calculateGeometry();
            this.lastHeight = this.slider.getHeight();
        }

        int width = this.slider.getWidth();
        // Image height covers the track plus the same inset above and below it; e.g. track y 5 and
        // height 10 give 20.
        int height = this.trackRect.height + 2 * this.trackRect.y;
        if (!matchesSize(this.trackImage, new Dimension(width, height))) {
            this.trackImage = ((Graphics2D) graphics).getDeviceConfiguration().createCompatibleImage(width, height);

            Graphics2D g = (Graphics2D) this.trackImage.getGraphics();
            g.setColor(this.slider.getBackground());
            // The image is opaque, so it is filled with the slider background first and areas the
            // Metal track leaves unpainted match the slider.
            g.fillRect(0, 0, this.trackImage.getWidth(), this.trackImage.getHeight());
            super.paintTrack(g);
            g.dispose();
        }

        graphics.drawImage(this.trackImage, 0, 0, null);
    }

    private boolean matchesSize(BufferedImage image, Dimension size) {
        return (image != null) && (image.getWidth() == size.width) && (image.getHeight() == size.height);
    }

    @Override
    public void paintThumb(Graphics graphics) {
        if (!matchesSize(this.thumbImage, this.thumbRect.getSize())) {
            // A translucent image, so the thumb keeps transparent pixels.
            this.thumbImage = ((Graphics2D) graphics).getDeviceConfiguration().createCompatibleImage(this.thumbRect.width, this.thumbRect.height, Transparency.TRANSLUCENT);

            Graphics2D g = (Graphics2D) this.thumbImage.getGraphics();
            // Src replaces pixels instead of blending them, so filling with a zero-alpha colour
            // clears the image.
            g.setComposite(AlphaComposite.Src);
            g.setColor(new Color(0, 0, 0, 0));
            g.fillRect(0, 0, this.thumbRect.width, this.thumbRect.height);
            // The superclass paints at thumbRect's position; this shift puts the thumb at the
            // image origin.
            g.translate(-this.thumbRect.x, -this.thumbRect.y);
            super.paintThumb(g);
            g.dispose();
        }

        graphics.drawImage(this.thumbImage, this.thumbRect.x, this.thumbRect.y, null);
    }

    @Override
    protected void scrollDueToClickInTrack(int direction) {
        int value = this.slider.getValue();

        // Orientation 0 is horizontal and 1 is vertical in SwingConstants; the direction argument
        // is not used.
        if (this.slider.getOrientation() == 0)
            value = valueForXPosition(this.slider.getMousePosition().x);
        else if (this.slider.getOrientation() == 1) {
            value = valueForYPosition(this.slider.getMousePosition().y);
        }

        this.slider.setValue(value);
    }
}
