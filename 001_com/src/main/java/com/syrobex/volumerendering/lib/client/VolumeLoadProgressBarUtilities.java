/*
 * Paints a volume-loading overlay with Java2D. The whole view is cleared to black, a bordered bar
 * centred in the view is filled in proportion to progress with a vertical multi-stop gradient, and
 * a white caption is centred on top. The caption falls back to a shorter string when the full one
 * is wider than the bar would be. The message variant draws only the caption. All methods are
 * static and draw straight into the Graphics2D passed in, changing its colour and paint.
 */
package com.syrobex.volumerendering.lib.client;

import StringUtilities.StringCheck;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.Rectangle2D;

public class VolumeLoadProgressBarUtilities {

    /**
     * Bar width as a fraction of the view width, also used as the caption-width limit in
     * drawStringOnCenter.
     */
    private static final double PROGRESS_BAR_WIDTH_PERCENTAGE = .6;
    /**
     * Bar height in pixels, capped by the view height.
     */
    private static final int PROGRESS_BAR_HEIGHT = 32;

    /**
     * Base gradient colours built from hue, saturation and brightness triples; decodeShapeGradient
     * also blends each neighbouring pair halfway.
     */
    private static Color color1 = decodeColor(0.003940329f, -0.7375322f, 0.17647058f);
    private static Color color2 = decodeColor(0.005506739f, -0.46764207f, 0.109803915f);
    private static Color color3 = decodeColor(0.0042127445f, -0.18595415f, 0.04705882f);
    private static Color color4 = decodeColor(0.0047626942f, 0.02094239f, 0.0039215684f);
    private static Color color5 = decodeColor(0.0047626942f, -0.15147138f, 0.1607843f);
    private static Color color6 = decodeColor(0.010665476f, -0.27317524f, 0.25098038f);


    /**
     * Width is the right edge of the pixel bounds (x plus width), so any left offset is counted,
     * while height is the font's largest character height rather than the string's. Strings that
     * the check finds blank measure zero, which centres them on the view's middle.
     */
    private static Dimension computeStringBounds(Graphics2D g, String s) {
        if (StringCheck.isStringBlank(s)) {
            return new Dimension(0, 0);
        }
        Font font = g.getFont();
        FontRenderContext frc = g.getFontRenderContext();
        double h    = font.getMaxCharBounds(frc).getHeight();
        Rectangle2D r = new TextLayout(s, font, frc).getPixelBounds(frc, 0, 0);
        double w    = r.getWidth()+r.getX();
        return new Dimension((int)w, (int)h);
    }

    /**
     * The gradient runs from the top centre to the bottom centre of the shape's bounds, so a shape
     * at y=10 with height 22 shades from y=10 to y=32. The eleven stops alternate the six base
     * colours with midpoints between neighbours.
     */
    public static Paint decodeShapeGradient(final Shape shape) {
        final Rectangle2D b = shape.getBounds2D();
        final float x = (float) b.getX();
        final float y = (float) b.getY();
        final float w = (float) b.getWidth();
        final float h = (float) b.getHeight();
        return decodeGradient(1*w/2+x, 0*h/2+y,
                              1*w/2+x, 2*h/2+y,
                             new float[] {0.038709678f,
                                          0.061290324f,
                                          0.08387097f,
                                          0.27258065f,
                                          0.46129033f,
                                          0.4903226f,
                                          0.5193548f,
                                          0.71774197f,
                                          0.91612905f,
                                          0.92419356f,
                                          0.93225807f},
                             new Color[] {color1,
                                          decodeColor(color1,
                                                      color2,
                                                      0.5f),
                                          color2,
                                          decodeColor(color2,
                                                      color3,
                                                      0.5f),
                                          color3,
                                          decodeColor(color3,
                                                      color4,
                                                      0.5f),
                                          color4,
                                          decodeColor(color4,
                                                      color5,
                                                      0.5f),
                                          color5,
                                          decodeColor(color5,
                                                      color6,
                                                      0.5f),
                                          color6});
    }

    /**
     * LinearGradientPaint rejects equal start and end points, so for a zero-height shape the end
     * point is moved down very slightly.
     */
    private static LinearGradientPaint decodeGradient(float x1, float y1, float x2, float y2, float[] dist, Color[] colors) {
        if (x1 == x2 && y1 == y2) {
            y2 += .00001f;
        }
        return new LinearGradientPaint(x1, y1, x2, y2, dist, colors);
    }

    private static Color decodeColor(final Color c1, final Color c2, final float  x) {
        return new Color(deriveARGB(c1, c2, x));
    }

    /**
     * Each channel moves fraction p from c1 toward c2, rounded by adding 0.5 before truncating;
     * for example, red 100 to 200 at p=0.5 gives 100+(int)50.5 = 150. The channels are then masked
     * to 8 bits and packed as ARGB.
     */
    private static int deriveARGB(final Color c1, final Color c2, final float p) {
        int r = c1.getRed() + (int)(( c2.getRed() - c1.getRed() )*p + 0.5f);
        int g = c1.getGreen() + (int)(( c2.getGreen() - c1.getGreen() )*p + 0.5f);
        int b = c1.getBlue() + (int)(( c2.getBlue() - c1.getBlue() )*p + 0.5f);
        int a = c1.getAlpha() + (int)(( c2.getAlpha() - c1.getAlpha() )*p + 0.5f);
        return ((a & 0xFF) << 24) |
                ((r & 0xFF) << 16) |
                ((g & 0xFF) << 8)  |
                ((b & 0xFF) << 0);
    }

    private static Color decodeColor(float hue, float saturation, float brightness) {
    	return Color.getHSBColor(hue, saturation, brightness);
    }

    /**
     * In a 500x400 view the bar is 300x32 at (100,184). The fill is inset 5 px on each side, so at
     * progress 0.5 it is (int)(290*0.5) = 145 px wide and 22 px high, and at 1.0 it fills the
     * inner width.
     */
    public static void drawVolumeLoadProgress(double progress, String strOperation, Graphics2D g2d, Dimension viewSize) {

        clearDrawRectangle(g2d, viewSize);

        g2d.setColor(Color.GRAY);
        int progressBarWidth = (int) (PROGRESS_BAR_WIDTH_PERCENTAGE * viewSize.width);
        int progressBarHeight = Math.min(viewSize.height, PROGRESS_BAR_HEIGHT);
        //Bound between view border and progress bar at intersection
        int progressBarMarginX = (int) ((viewSize.width - progressBarWidth) / 2.0);
        int progressBarMarginY = (int) ((viewSize.getHeight() - progressBarHeight) / 2.0);
        g2d.draw3DRect(progressBarMarginX, progressBarMarginY, progressBarWidth, progressBarHeight, true);
        Rectangle filledRect = new Rectangle(progressBarMarginX + 5, progressBarMarginY + 5,
        		                             (int) ((progressBarWidth - 10) * progress),
        		                             (progressBarHeight - 10));
        g2d.setPaint(decodeShapeGradient(filledRect));
        g2d.fill(filledRect);
        drawStringOnCenter(getProgressString(progress, strOperation), getMinimalProgressString(progress),
        		           g2d, viewSize);
    }

    private static String getProgressString(double progress, String operation) {
        StringBuilder sb = new StringBuilder();
        // For example, "Done" at 1.0 gives "Done 100%".
        sb.append(operation).append(" ").append(getMinimalProgressString(progress));
        return sb.toString();
    }

    private static String getMinimalProgressString(double progress) {
        StringBuilder sb = new StringBuilder();
        String strPer = "%";
        // Rounds to a whole percent in the default locale's format, so 0.456 gives "46%".
        String strProgress = String.format("%.0f", progress * 100) + strPer;
        sb.append(strProgress);
        return sb.toString();
    }

    private static void clearDrawRectangle(Graphics2D g2d, Dimension viewSize) {
        g2d.setColor(Color.BLACK);
        g2d.fillRect(0, 0, viewSize.width, viewSize.height);
    }

    /**
     * Uses str2 when str1 is wider than 60% of the view, without checking str2's width again. The
     * baseline sits half the measured height below the middle, so a 400-high view with a 16-px
     * height puts it at y=208.
     */
    private static void drawStringOnCenter(String str1, String str2,
                                           Graphics2D g2d, Dimension viewSize) {
        String strToDisplay = str1;
        g2d.setColor(Color.WHITE);
        Dimension dim;
        dim = computeStringBounds(g2d, str1);

        if(dim.width > viewSize.width*PROGRESS_BAR_WIDTH_PERCENTAGE) {
            dim = computeStringBounds(g2d, str2);
            strToDisplay = str2;
        }
        //Center
        g2d.drawString(strToDisplay, (viewSize.width -dim.width)/2, (viewSize.height)/2+(dim.height)/2);
    }

    public static void drawVolumeLoadMessage(String str, Graphics2D g2d, Dimension viewSize) {
        // Passing the same string twice means there is no shorter fallback.
        drawVolumeLoadMessage(str, str, g2d, viewSize);
    }

    public static void drawVolumeLoadMessage(String longStr, String shortStr,
                                             Graphics2D g2d, Dimension viewSize) {
        // Clears the view and draws only the caption, with no bar.
        clearDrawRectangle(g2d, viewSize);
        drawStringOnCenter(longStr, shortStr, g2d, viewSize);
    }
}
