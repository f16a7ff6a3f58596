/*
 * Slider look for stepping through an image stack: 24 pixels wide, with a 30 pixel icon thumb and
 * a track that shows a marker per slice from a MarkerProvider. Track and thumb are held in cached
 * translucent images. The thumb image is rebuilt only when its size changes, while markers are
 * painted into the track image on every paint, selected ones last. A click in a vertical track
 * snaps to a nearby selected marker, and otherwise to the value under the pointer.
 */
package Viewer.Gui.ViewingArea;

import MelvaVo.ViewerIconLoader;

import com.google.common.collect.Lists;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.plaf.metal.MetalSliderUI;

class StackSliderUI extends MetalSliderUI {
    static final int THUMB_HEIGHT = 30;
    private static final int TRACK_WIDTH = 24;
    /**
     * Pixel distance past the click that findValueNear turns into a range of values to search.
     */
    private static final int SEARCH_RANGE = 5;
    private final MarkerProvider markerSource;
    private BufferedImage thumbImage;
    private BufferedImage trackImage;
    private int lastHeight = 0;

    StackSliderUI(MarkerProvider marker) {
        this.markerSource = marker;
    }

    @Override
    public void paintTrack(Graphics g) {

        // Geometry is recomputed when the height changes; lastHeight also places the bottom
        // highlight line.
        if (this.lastHeight != this.slider.getHeight()) {
            calculateGeometry();

            this.lastHeight = this.slider.getHeight();
        }

        int width = this.slider.getWidth();

        int height = this.trackRect.height + 2 * this.trackRect.y;
        if (!matchesSize(this.trackImage, new Dimension(width, height))) {
            this.trackImage = ((Graphics2D) g).getDeviceConfiguration().createCompatibleImage(width, height, Transparency.TRANSLUCENT);

            Graphics2D gr = this.trackImage.createGraphics();
            gr.setComposite(AlphaComposite.Src);
            gr.setColor(new Color(0, 0, 0, 0));
            gr.fillRect(0, 0, TRACK_WIDTH, this.slider.getPreferredSize().height);
            gr.dispose();
        }

        // Markers are redrawn into the cached image on every paint; each cell clears its own
        // rectangle first under Src, so marks drawn on earlier paints are replaced.
        Graphics2D gr = this.trackImage.createGraphics();

        paintMarkers(gr);
        if (this.markerSource.hasSelection()) {
            paintHighlight(gr);
        }
        gr.dispose();

        ((Graphics2D) g).drawRenderedImage(this.trackImage, null);
    }

    private void paintHighlight(Graphics g) {
        g.setColor(Color.GRAY);
        // Gray lines along the top row and the last row of the slider height frame the track while
        // a selection exists.
        g.drawLine(0, 0, TRACK_WIDTH, 0);
        g.drawLine(0, this.lastHeight - 1, TRACK_WIDTH, this.lastHeight - 1);
    }

    private boolean matchesSize(BufferedImage image, Dimension size) {
        return (image != null) && (image.getWidth() == size.width) && (image.getHeight() == size.height);
    }

    private void paintMarkers(Graphics2D g2d) {
        int width = getTrackWidth();
        // Cell height is the pixel distance between the positions of values 0 and 1; e.g.
        // positions 30 and 40 give 10.
        int height = yPositionForValue(1) - yPositionForValue(0);

        g2d.setComposite(AlphaComposite.Src);

        // selected markers are painted last so they stay on top
        List<Integer> selected = Lists.newArrayList();
        // Covers every value from 0 through the maximum inclusive; values the provider returns
        // null for are skipped.
        for (int i = 0; i < this.slider.getMaximum() + 1; i++) {
            SliceMarker marker = this.markerSource.getMarker(i);
            if ((marker != null) && (marker.isSelected())) {
                selected.add(Integer.valueOf(i));
            } else if (marker != null) {
                marker.paint(g2d, markerBounds(width, height, i));
            }
        }

        // The second pass paints the selected cells, so neighbouring cells painted later cannot
        // overwrite them.
        for (Integer selection : selected) {
            SliceMarker marker = this.markerSource.getMarker(selection.intValue());
            if (marker != null)
                marker.paint(g2d, markerBounds(width, height, selection.intValue()));
        }
    }

    private Rectangle markerBounds(int width, int height, int i) {
        // The cell is centred on the value's position, with one extra pixel so adjacent cells
        // touch; e.g. position 50 and height 10 give y 45 and height 11.
        return new Rectangle(0, yPositionForValue(i) - (int) Math.floor(height / 2.0D), width, height + 1);
    }

    @Override
    protected int getTrackWidth() {
        return TRACK_WIDTH;
    }

    @Override
    public Dimension getPreferredSize(JComponent c) {
        Dimension size = super.getPreferredSize(c);
        // The width is fixed to the track width, whatever the superclass computed.
        size.width = TRACK_WIDTH;
        return size;
    }

    @Override
    protected void calculateThumbSize() {
        // The fixed size matches the 24 by 30 icon painted as the thumb.
        this.thumbRect.setSize(TRACK_WIDTH, THUMB_HEIGHT);
    }

    @Override
    public void paintThumb(Graphics g) {
        if (!matchesSize(this.thumbImage, this.thumbRect.getSize())) {
            this.thumbImage = ((Graphics2D) g).getDeviceConfiguration().createCompatibleImage(this.thumbRect.width, this.thumbRect.height, Transparency.TRANSLUCENT);

            Graphics2D bg = (Graphics2D) this.thumbImage.getGraphics();
            bg.setComposite(AlphaComposite.Src);
            bg.setColor(new Color(0, 0, 0, 0));
            bg.fillRect(0, 0, this.thumbRect.width, this.thumbRect.height);
            // Pairs with paintThumbIcon's shift by thumbRect, so the icon lands at the image
            // origin.
            bg.translate(-this.thumbRect.x, -this.thumbRect.y);
            paintThumbIcon(bg);
            bg.dispose();
        }

        g.drawImage(this.thumbImage, this.thumbRect.x, this.thumbRect.y, null);
    }

    private void paintThumbIcon(Graphics g) {
        // Horizontal sliders keep the Metal thumb; vertical ones draw the icon at the thumb's
        // corner.
        if (this.slider.getOrientation() == 0) {
            super.paintThumb(g);
        }
        else {
            Rectangle r = this.thumbRect;
            g.translate(r.x, r.y);

            ViewerIconLoader.loadIcon("imageScroller24x30.png").paintIcon(this.slider, g, 0, 0);

            g.translate(-r.x, -r.y);
        }
    }

    @Override
    protected void scrollDueToClickInTrack(int direction) {
        int value = this.slider.getValue();
        Point p = this.slider.getMousePosition();
        // getMousePosition is null when the pointer is outside the slider, and then the click is
        // ignored.
        if (p == null) {
            return;
        }

        if (this.slider.getOrientation() == 0)
            value = valueForXPosition(p.x);
        else if (this.slider.getOrientation() == 1) {
            int pos = p.y;
            // A nearby selected marker wins; -1 means none was found.
            int near = findValueNear(pos);
            if (near == -1) {
                value = valueForYPosition(pos);
            } else
                value = near;
        }
        this.slider.setValue(value);
    }

    /**
     * Searches outward from the value under pos, testing above before below at each distance. The
     * step count is the value span covered by SEARCH_RANGE pixels plus one; e.g. if pos maps to 20
     * and pos + 5 maps to 22, it checks 20, then 21 and 19, then 22 and 18. A count of zero or
     * less searches nothing and returns -1.
     */
    int findValueNear(int pos) {
        int val = valueForYPosition(pos);
        int range = valueForYPosition(pos + SEARCH_RANGE) - val + 1;

        for (int i = 0; i < range; i++) {
            int above = val + i;
            int below = val - i;
            if (hasMarkerAt(above))
                return above;
            if (hasMarkerAt(below)) {
                return below;
            }
        }

        return -1;
    }

    /**
     * Only selected markers count as snap targets.
     */
    private boolean hasMarkerAt(int above) {
        SliceMarker marker = this.markerSource.getMarker(above);
        if ((marker != null) && (marker.isSelected()))
            return true;
        return false;
    }
}
