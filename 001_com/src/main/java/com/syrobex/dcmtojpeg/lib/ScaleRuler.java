package com.syrobex.dcmtojpeg.lib;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;

/**
 * A ruler drawn along the edge of an image view to show its scale: a line with ticks at a whole
 * multiple (1, 2, 5, 10, 20, 50 ...) of millimetersPerTick millimetres, the smallest that keeps
 * ticks MINIMUM_TICK_PIXELS apart, with longer ticks at the ends and every fifth tick. The horizontal
 * ruler is centred along the top or bottom edge, the vertical one along the left or right edge,
 * and each covers up to half the view (at most MAXIMUM_TICKS ticks).
 */
public class ScaleRuler {

    public enum Axis {
        HORIZONTAL, VERTICAL, BOTH
    }

    public enum RulerStyle {
        PLAIN, SHADOWED
    }

    private static final int MAXIMUM_TICKS = 10;
    private static final double MINIMUM_TICK_PIXELS = 5;
    private static final int TICK_LENGTH = 4;
    private static final int LONG_TICK_LENGTH = 8;
    private static final int SHADOW_OFFSET = 1;

    private final RulerStyle style;
    private final Axis axis;
    private final double millimetersPerTick;
    private Color color;
    private int margin = 10;
    private boolean horizontalAtBottom = true;
    private boolean verticalAtLeft = false;

    public ScaleRuler(RulerStyle style, Axis axis, Color color, double millimetersPerTick) {
        this.style = style;
        this.axis = axis;
        this.color = color;
        this.millimetersPerTick = millimetersPerTick;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public void setMargin(int margin) {
        this.margin = margin;
    }

    public void setHorizontalRulerPositionToBottom(boolean bottom) {
        horizontalAtBottom = bottom;
    }

    public void setVerticalRulerPositionToLeft(boolean left) {
        verticalAtLeft = left;
    }

    /**
     * The area the rulers cover in a view of the given size, with xScale and yScale the
     * millimetres per screen pixel; empty when no tick fits.
     */
    public Rectangle getBoundingBox(int width, int height, double xScale, double yScale) {
        Rectangle box = new Rectangle();
        if (axis != Axis.VERTICAL) {
            box = horizontalBox(new Rectangle(0, 0, width, height), xScale);
        }
        if (axis != Axis.HORIZONTAL) {
            Rectangle vertical = verticalBox(new Rectangle(0, 0, width, height), yScale);
            if (!vertical.isEmpty()) {
                box = box.isEmpty() ? vertical : box.union(vertical);
            }
        }
        return box;
    }

    /** Draws the rulers within the bounds; lineWidth is the width of the ruler lines in pixels. */
    public void drawScales(Graphics2D g, Rectangle bounds, double xScale, double yScale, double lineWidth) {
        Color previousColor = g.getColor();
        Stroke previousStroke = g.getStroke();
        g.setStroke(new BasicStroke((float) lineWidth));
        if (style == RulerStyle.SHADOWED) {
            g.setColor(Color.BLACK);
            drawRulers(g, bounds, xScale, yScale, SHADOW_OFFSET);
        }
        g.setColor(color);
        drawRulers(g, bounds, xScale, yScale, 0);
        g.setColor(previousColor);
        g.setStroke(previousStroke);
    }

    private void drawRulers(Graphics2D g, Rectangle bounds, double xScale, double yScale, int offset) {
        if (axis != Axis.VERTICAL) {
            Rectangle box = horizontalBox(bounds, xScale);
            if (!box.isEmpty()) {
                int y = horizontalAtBottom ? box.y : box.y + box.height;
                int direction = horizontalAtBottom ? 1 : -1;
                drawRuler(g, box.x + offset, y + offset, box.width, tickPixels(xScale), direction, true);
            }
        }
        if (axis != Axis.HORIZONTAL) {
            Rectangle box = verticalBox(bounds, yScale);
            if (!box.isEmpty()) {
                int x = verticalAtLeft ? box.x + box.width : box.x;
                int direction = verticalAtLeft ? -1 : 1;
                drawRuler(g, x + offset, box.y + offset, box.height, tickPixels(yScale), direction, false);
            }
        }
    }

    /** Ticks point from the line towards smaller (direction -1) or larger (1) coordinates. */
    private static void drawRuler(Graphics2D g, int x, int y, int length, double tickPixels, int direction,
            boolean horizontal) {
        int ticks = (int) Math.round(length / tickPixels);
        if (horizontal) {
            g.drawLine(x, y, x + length, y);
        } else {
            g.drawLine(x, y, x, y + length);
        }
        for (int i = 0; i <= ticks; i++) {
            int position = (int) Math.round(i * tickPixels);
            int tick = (i == 0 || i == ticks || i % 5 == 0) ? LONG_TICK_LENGTH : TICK_LENGTH;
            if (horizontal) {
                g.drawLine(x + position, y, x + position, y + direction * tick);
            } else {
                g.drawLine(x, y + position, x + direction * tick, y + position);
            }
        }
    }

    private double tickPixels(double millimetersPerPixel) {
        double step = millimetersPerTick;
        for (int i = 0; step / millimetersPerPixel < MINIMUM_TICK_PIXELS && i < 30; i++) {
            step *= (i % 3 == 1) ? 2.5 : 2;
        }
        return step / millimetersPerPixel;
    }

    private int tickCount(int available, double millimetersPerPixel) {
        if (!(millimetersPerPixel > 0) || Double.isInfinite(millimetersPerPixel)) {
            return 0;
        }
        return (int) Math.min(MAXIMUM_TICKS, Math.floor(available / 2.0 / tickPixels(millimetersPerPixel)));
    }

    private Rectangle horizontalBox(Rectangle bounds, double xScale) {
        int ticks = tickCount(bounds.width, xScale);
        if (ticks < 1) {
            return new Rectangle();
        }
        int length = (int) Math.round(ticks * tickPixels(xScale));
        int y = horizontalAtBottom ? bounds.y + bounds.height - margin - LONG_TICK_LENGTH : bounds.y + margin;
        return new Rectangle(bounds.x + (bounds.width - length) / 2, y, length + SHADOW_OFFSET,
                LONG_TICK_LENGTH + SHADOW_OFFSET);
    }

    private Rectangle verticalBox(Rectangle bounds, double yScale) {
        int ticks = tickCount(bounds.height, yScale);
        if (ticks < 1) {
            return new Rectangle();
        }
        int length = (int) Math.round(ticks * tickPixels(yScale));
        int x = verticalAtLeft ? bounds.x + margin : bounds.x + bounds.width - margin - LONG_TICK_LENGTH;
        return new Rectangle(x, bounds.y + (bounds.height - length) / 2, LONG_TICK_LENGTH + SHADOW_OFFSET,
                length + SHADOW_OFFSET);
    }
}
