/*
 * Metal slider UI for a horizontal FrameRateSlider, with a black background, light grey
 * foreground, an outlined track, half-height major ticks and a tracker image painted as the thumb.
 * When the slider reports an averaged frame rate, thumb painting first draws the slider's label
 * text above the track, starting at the minimum value's x. If the rate is below threshold, a
 * warning icon is drawn at the right end of that label. The UI keeps its own typed slider
 * reference next to the base class's slider field and clears it on uninstall.
 */
package MelvaVo;

import GuiUtilities.LookAndFeel.SyrobexMetalLookAndFeel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalSliderUI;

/**
 * Custom JSlider UI class. Differs from {@link javax.swing.plaf.metal.MetalSliderUI} in that a
 * non-rectangular control image (the 'tracker') is drawn on the slider thumb.
 */
class SpeedSliderUI extends MetalSliderUI {
    /**
     * Thumb image, drawn unscaled at the thumb rectangle's top-left corner.
     */
    private static final ImageIcon FEW_LEFT = IconLoader.loadIcon("tracker.png");
    private static final int LABEL_GAP = 3;
    private static final ImageIcon WARNING_ICON = IconLoader.loadScaledIcon("warning.png", 15, 15); // NON-NLS-1

    /**
     * The slider component that needs to be painted.
     */
    private FrameRateSlider speedSlider;

    /**
     * The component must be a FrameRateSlider; any other type throws ClassCastException here.
     */
    public SpeedSliderUI(JComponent slider) {
        speedSlider = (FrameRateSlider) slider;
    }

    /**
     * Static create method in the form Swing look-and-feels use to build one UI per component.
     */
    public static ComponentUI create(JComponent slider) {
        return new SpeedSliderUI(slider);
    }

    /**
     * Calls super then sets the slider back and foreground colours.
     */
    public void installUI(JComponent c) {
        super.installUI(c);
        slider.setBackground(Color.black);
        slider.setForeground(Color.lightGray);
        // The border is 15 pixels at the top, 10 at each side and 2 at the bottom, which leaves
        // space above the thumb where paintLabel draws.
        slider.setBorder(BorderFactory.createEmptyBorder(15, 10, 2, 10));
    }

    /**
     * Calls super then releases the slider reference.
     */
    public void uninstallUI(JComponent c) {
        super.uninstallUI(c);
        speedSlider = null;
    }

    private boolean showsLabel() {
        return speedSlider.isFrameRateAveraged();
    }

    /**
     * Draws the label when needed, then the 'tracker' image icon on the slider thumb.
     */
    public void paintThumb(Graphics g) {
        // Because the label is painted from paintThumb, it is redrawn whenever the thumb is.
        if (showsLabel()) {
            paintLabel(g);
        }
        Rectangle knobBounds = thumbRect;
        // Translating, painting at 0,0 and translating back places the icon at the thumb's corner
        // and restores the Graphics origin for the steps that follow.
        g.translate(knobBounds.x, knobBounds.y);
        FEW_LEFT.paintIcon(slider, g, 0, 0);
        g.translate(-knobBounds.x, -knobBounds.y);
    }

    /**
     * Places the tick rect right at the bottom of the track.
     */
    protected void calculateTickRect() {
        // The tick rect starts at the track's bottom edge minus the thumb overhang; for example,
        // track height 20 and overhang 4 give trackRect.y + 15.
        int leftToBurnBurn = trackRect.height - 1 - getThumbOverhang();
        tickRect.x = trackRect.x;
        tickRect.y = leftToBurnBurn + trackRect.y;
        tickRect.width = trackRect.width;
        tickRect.height = getTickLength();

        if (!slider.getPaintTicks()) {
            tickRect.y = tickRect.y - 1;
            tickRect.height = 0;
        }
    }

    /**
     * Paints a half-size tick instead of a full sized tick.
     */
    protected void paintMajorTickForHorizSlider(Graphics g, Rectangle tickBounds, int x) {
        g.setColor(slider.isEnabled() ? slider.getForeground() : SyrobexMetalLookAndFeel.getControlShadow());
        // Major ticks run from y 1 to 1 + 8/2 = 5, half of getTickLength, measured from the top of
        // the tick area.
        final int tickTop = 1, tickBot = 1 + (getTickLength() / 2);
        g.drawLine(x, tickTop, x, tickBot);
    }

    /**
     * Fixed at 8 pixels; it sets the tick rect height and is halved for major ticks.
     */
    public int getTickLength() {
        return 8;
    }

    private void paintLabel(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;
        String labelText = speedSlider.getLabelText();
        Dimension labelSize = measureLabel(labelText, g2, speedSlider);

        // The label starts at the x of the slider minimum rather than at the thumb, and its
        // baseline sits one font descent above the thumb's top.
        int labelX = xPositionForValue(speedSlider.getMinimum());
        int labelY = thumbRect.y - g2.getFontMetrics().getDescent();

        g.setColor(Color.lightGray);
        g.drawString(labelText, labelX, labelY);

        if (speedSlider.isBelowThreshold()) {
            int displayX;
            // The icon is right-aligned within the measured width, which already includes the icon
            // and a 3-pixel gap; for example, text 60 wide with a 15-pixel icon gives width 78, so
            // the icon starts at labelX + 63.
            displayX = labelX + labelSize.width - WARNING_ICON.getIconWidth();
            // The icon's top sits one thumb height above the thumb's top.
            int displayY = thumbRect.y - (thumbRect.height);
            g.drawImage(WARNING_ICON.getImage(), displayX, displayY, null);
        }
    }

    /**
     * Width is the text width, plus the icon width and LABEL_GAP when the rate is below threshold;
     * height is the font's line height.
     */
    private static Dimension measureLabel(String labelText, Graphics2D g2, FrameRateSlider slider1) {
        FontMetrics metrics = g2.getFontMetrics();
        int labelWidth = metrics.stringWidth(labelText);
        int labelHeight = metrics.getHeight();
        if (slider1.isBelowThreshold()) {
            labelWidth += WARNING_ICON.getIconWidth() + LABEL_GAP;
        }
        return new Dimension(labelWidth, labelHeight);
    }

    /**
     * Moves the thumb rectangle only; no repaint is requested here.
     */
    public void setThumbLocation(int x, int y) {
        thumbRect.setLocation(x, y);
    }

    /**
     * Draws the track as a plain rectangle outline.
     */
    public void paintTrack(Graphics g) {
        g.translate(trackRect.x, trackRect.y);

        int trackLeft = 0;
        int trackTop = 0;
        int trackRight = 0;
        int trackBottom = 0;

        // Draw the track
        assertHorizontal();
        // The outline's bottom matches the tick rect top and its height is getTrackWidth; for
        // example, height 20, overhang 4 and track width 7 give top 9 and bottom 15.
        trackBottom = trackRect.height - 1 - getThumbOverhang();
        trackTop = trackBottom - (getTrackWidth() - 1);
        trackRight = trackRect.width;

        // The rectangle is the same either way; only the colour changes, light grey when enabled
        // and the look and feel's control shadow when disabled.
        if (speedSlider.isEnabled()) {
            g.setColor(Color.lightGray);
            g.drawRect(trackLeft, trackTop,
                    (trackRight - trackLeft) - 1, (trackBottom - trackTop) - 1);

        }
        else {
            g.setColor(SyrobexMetalLookAndFeel.getControlShadow());
            g.drawRect(trackLeft, trackTop,
                    (trackRight - trackLeft) - 1, (trackBottom - trackTop) - 1);

        }
        // Restores the origin so that later painting is not offset.
        g.translate(-trackRect.x, -trackRect.y);

    }

    /**
     * Throws for a vertical slider, since the track and tick geometry assume a horizontal layout.
     */
    private void assertHorizontal() {
        if (slider.getOrientation() != JSlider.HORIZONTAL) {
            throw new IllegalArgumentException(" SpeedSlider only supports Horizontal alignment ");
        }

    }
}
