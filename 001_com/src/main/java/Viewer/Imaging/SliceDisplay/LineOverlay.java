package Viewer.Imaging.SliceDisplay;

import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;
import com.syrobex.lib.imaging.transform.BoundedLine;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * A {@link DisplayRegion} for a line and a label string. If the end of the
 * line is close to the edge of the view, the label is moved so it stays on
 * the screen.
 */
public class LineOverlay implements DisplayRegion {

    /** The line width for control lines at 1x zoom. */
    private static final float BASE_LINE_WIDTH = 1.0f;

    private static final Color HIGHLIGHT_COLOR = Color.ORANGE;

    /** Unit scaling for the perpendicular to the line. */
    private static final double UNIT_SCALE = 1.0;

    /** The number of characters as a bounds check. */
    private static final double MARGIN_FACTOR = 2.0;

    /** The shift of the text to the left of the line as a fraction of the
     *  character width. */
    private static final double X_OFFSET_FACTOR = 0.2;

    /** The shift of the text below or above a line as a fraction of the
     *  character height. */
    private static final double Y_OFFSET_FACTOR = 0.3;

    /** Height used if there is no characteristic height for the font. */
    private static final double DEFAULT_TEXT_HEIGHT = 20;

    private static final double EPSILON = 1.0e-6;

    /**
     * Set only after a successful paint, so getBounds and isVisible describe what is on screen,
     * not what is pending.
     */
    private BoundedLine lastDrawnLine = null;
    private String lastDrawnLabel = null;

    private BoundedLine line = null;
    private String label = null;
    private boolean dashed = false;

    private Rectangle2D charBounds = null;

    @Override
    public void paint(final Graphics2D g2d, final SliceDisplayContext ctx) {
        // Cleared first so an early return for no line or an off-screen line leaves no stale drawn
        // state.
        this.lastDrawnLine = null;
        this.lastDrawnLabel = null;

        if (this.line == null) {
            return;
        }

        final Point2D startPt =
            ctx.worldToScreenPoint(this.line.getStart());
        final Point2D endPt = ctx.worldToScreenPoint(this.line.getEnd());

        // Skips drawing when both ends lie beyond the same panel edge; a line crossing the panel
        // is still drawn.
        if (isOutsideView(startPt, endPt, ctx)) {
            return;
        }

        final ScaleFactor scaleFactor = ScaleFactor.getRenderingHint(g2d);

        g2d.setPaint(HIGHLIGHT_COLOR);

        // The stroke is restored after drawing so later painters on the same Graphics2D are
        // unaffected.
        final Stroke oldStroke = g2d.getStroke(); // saving old stroke
        final Stroke stroke =
            this.dashed ? dashedStroke(scaleFactor) : solidStroke(scaleFactor);
        g2d.setStroke(stroke);

        g2d.draw(new Line2D.Double(startPt, endPt));
        drawLabel(g2d, this.label, startPt, endPt, ctx);
        g2d.setStroke(oldStroke);

        this.lastDrawnLine = this.line;
        this.lastDrawnLabel = this.label;
    }

    /**
     * Returns {@code true} if the given endpoints are outside the current
     * window's screen.
     */
    private boolean isOutsideView(final Point2D startPt,
            final Point2D endPt, final SliceDisplayContext ctx) {

        final Dimension windowSize = ctx.getPanelSize();
        final double windowWidth = windowSize.getWidth();
        final double windowHeight = windowSize.getHeight();

        // Each test needs both endpoints past the same edge; ends on opposite sides may still
        // cross the view.
        if (startPt.getX() < 0 && endPt.getX() < 0) {
            return true;
        }

        if (startPt.getY() < 0 && endPt.getY() < 0) {
            return true;
        }

        if (startPt.getX() >= windowWidth && endPt.getX() >= windowWidth) {
            return true;
        }

        if (startPt.getY() >= windowHeight && endPt.getY() >= windowHeight) {
            return true;
        }

        return false;
    }

    /** Draws the label next to the line. */
    private void drawLabel(final Graphics2D g2d, final String str,
            final Point2D startPt, final Point2D endPt,
            final SliceDisplayContext ctx) {

        // Char bounds must be refreshed from the current font before labelPosition reads them.
        updateCharBounds(g2d);

        final Point2D labelPos = labelPosition(startPt, endPt, ctx);
        g2d.drawString(str, (float) labelPos.getX(), (float) labelPos.getY());
    }

    /** Computes the label position for the given endpoints and the current
     *  panel size. */
    private Point2D labelPosition(final Point2D startPt, final Point2D endPt,
            final SliceDisplayContext ctx) {

        final Point2D dir = normalizedDirection(startPt, endPt);
        final Point2D normal = perpendicular(dir);

        final Dimension windowSize = ctx.getPanelSize();
        final double windowWidth = windowSize.getWidth();
        final double windowHeight = windowSize.getHeight();
        final double xMargin = this.charBounds.getWidth() * MARGIN_FACTOR;
        final double yMargin = this.charBounds.getHeight() * MARGIN_FACTOR;

        // If two characters' width or height exceed the panel, the label goes to (-100, -100), off
        // screen.
        if (xMargin > windowWidth || yMargin > windowHeight) {
            // no way it can fit
            return new Point2D.Double(-100, -100);
        }

        Point2D offsetDir = dir;
        double offsetSign = 1.0; // toggle positive or negative offset from
                                 // line to draw label
        double x = endPt.getX();
        double y = endPt.getY();

        // When the end point is within a margin of an edge, the label is placed from the start
        // instead, on the opposite side of the line.
        if (x < xMargin || x >= windowWidth - xMargin
            || y < yMargin || y >= windowHeight - yMargin) {
            x = startPt.getX();
            y = startPt.getY();
            // draw it from the otherside...
            offsetSign = -1.0;

            // check if going off in the x direction and how much
            if (dir.getX() != 0) {
                if (x < xMargin) {
                    x = xMargin;
                    y = edgeIntersect(startPt, dir, x, false);
                    offsetDir = normal;
                } else if (x >= windowWidth - xMargin) {
                    x = windowWidth - xMargin;
                    y = edgeIntersect(startPt, dir, x, false);
                    offsetDir = normal;
                }
            }

            // check if going off in the y direction and how much
            if (dir.getY() != 0) {
                // Runs after the x clamp and can override x, so the y edge wins when both apply.
                if (y < yMargin) {
                    y = yMargin;
                    x = edgeIntersect(startPt, dir, y, true);
                    offsetDir = normal;
                } else if (y >= windowHeight - yMargin) {
                    y = windowHeight - yMargin;
                    x = edgeIntersect(startPt, dir, y, true);
                    offsetDir = normal;
                }
            }
        }

        // The label is pushed one character size along the offset direction, then nudged left by
        // 0.2 of a character width and down by 0.3 of its height.
        x += (offsetSign * offsetDir.getX() * UNIT_SCALE - X_OFFSET_FACTOR)
            * this.charBounds.getWidth();
        y += (offsetSign * offsetDir.getY() * UNIT_SCALE + Y_OFFSET_FACTOR)
            * this.charBounds.getHeight();

        return new Point2D.Double(x, y);
    }

    /** Solves for the edge intercept given the starting point, direction and
     *  position of the other coordinate. */
    private double edgeIntersect(final Point2D startPt, final Point2D dir,
            final double coordinate, final boolean onHorizontal) {

        // u is the axis being clamped and v the other axis; onHorizontal swaps x and y roles.
        double u, v; // start position along and across the given axis
        double u0, v0; // position of start
        double du, dv; // direction vector components
        if (onHorizontal) {
            u = startPt.getY();
            v = startPt.getX();
            du = dir.getY();
            dv = dir.getX();
        } else {
            u = startPt.getX();
            v = startPt.getY();
            du = dir.getX();
            dv = dir.getY();
        }

        u0 = u;
        v0 = coordinate;

        // With no movement along the clamped axis the start's other coordinate is returned
        // unchanged.
        if (du == 0) {
            return v;
        }

        return v + (v0 - u0) * dv / du;
    }

    /** Computes the unit length vector of the given line. */
    private Point2D normalizedDirection(final Point2D startPt,
            final Point2D endPt) {
        double dx = endPt.getX() - startPt.getX();
        double dy = endPt.getY() - startPt.getY();
        final double length = Math.sqrt(dx * dx + dy * dy);
        // A zero-length line keeps a zero vector instead of dividing by zero.
        if (length > 0) {
            dx /= length;
            dy /= length;
        }
        return new Point2D.Double(dx, dy);
    }

    /** Returns the given vector rotated by 90 degrees. */
    private Point2D perpendicular(final Point2D point) {
        return new Point2D.Double(-point.getY(), point.getX());
    }

    /** Records the current character bounds of the font metrics. */
    private void updateCharBounds(final Graphics2D g2d) {
        this.charBounds =
            g2d.getFont().getMaxCharBounds(g2d.getFontRenderContext());
    }

    /** Creates the evenly dashed {@link BasicStroke} to draw the line. */
    private BasicStroke solidStroke(final ScaleFactor scaleFactor) {
        final float miterLimit = 5.0f;
        final float[] dash = { scaleFactor.scale(8.0f) };
        final float dashPhase = 3;
        return new BasicStroke(scaledLineWidth(scaleFactor),
            BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, miterLimit, dash, dashPhase);
    }

    /** Creates the dashed {@link BasicStroke} to draw the line. */
    private BasicStroke dashedStroke(final ScaleFactor scaleFactor) {
        final float miterLimit = 5.0f;
        // Gives 2-unit dashes with 8-unit gaps, both scaled with the rendering hint.
        final float[] dash = { scaleFactor.scale(2.0f), scaleFactor.scale(8.0f) };
        final float dashPhase = 3;
        return new BasicStroke(scaledLineWidth(scaleFactor),
            BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, miterLimit, dash, dashPhase);
    }

    /** Returns the line width to use depending on the scaling factor. */
    private float scaledLineWidth(final ScaleFactor scaleFactor) {
        return scaleFactor.scale(BASE_LINE_WIDTH);
    }

    @Override
    public Rectangle bounds(Graphics2D g2d, SliceDisplayContext ctx) {
        return computeBounds(this.line, this.label, ctx);
    }

    /**
     * Computes the screen bounds including the label.
     * TODO: Compute an optimal position as the {@link #paint(Graphics2D,
     * SliceDisplayContext)} method should not override this
     * computation. Actually the paint() method should have some logic to layout
     * the label along the line to optimize the rectangle.
     */
    private Rectangle computeBounds(final BoundedLine bLine, final String label,
            final SliceDisplayContext ctx) {

        if (bLine == null) {
            return null;
        }

        final Point2D startPt = ctx.worldToScreenPoint(bLine.getStart());
        final Point2D endPt = ctx.worldToScreenPoint(bLine.getEnd());
        double textHeight = DEFAULT_TEXT_HEIGHT;
        // Uses a default height of 20 before the first paint has measured the font.
        if (this.charBounds != null) {
            textHeight = this.charBounds.getHeight();
        }

        // Padding grows with label length: a 5-character label at height 20 gives (5 + 1 + 0.3) *
        // 20 = 126 pixels per side.
        final double yOffset = ((label == null ? 0 : label.length()) + 1)
            + Math.max(X_OFFSET_FACTOR, Y_OFFSET_FACTOR);
        final double offset = textHeight * yOffset;

        double x0, extentX;
        double y0, extentY;
        if (startPt.getX() < endPt.getX()) {
            x0 = startPt.getX();
            extentX = endPt.getX() - startPt.getX();
        } else {
            x0 = endPt.getX();
            extentX = startPt.getX() - endPt.getX();
        }

        if (startPt.getY() < endPt.getY()) {
            y0 = startPt.getY();
            extentY = endPt.getY() - startPt.getY();
        } else {
            y0 = endPt.getY();
            extentY = startPt.getY() - endPt.getY();
        }

        // Add padding around the bounds.
        x0 = Math.round(x0 - offset);
        y0 = Math.round(y0 - offset);
        // The extra 1 keeps a horizontal or vertical line from getting zero width or height.
        extentX = Math.round(extentX + 2 * offset + 1);
        extentY = Math.round(extentY + 2 * offset + 1);

        return new Rectangle((int) x0, (int) y0, (int) extentX, (int) extentY);
    }

    @Override
    public Rectangle getBounds(SliceDisplayContext ctx) {
        return computeBounds(this.lastDrawnLine, this.lastDrawnLabel, ctx);
    }

    @Override
    public boolean isVisible() {
        // With nothing drawn yet, the overlay needs painting whenever a line is set.
        if (this.lastDrawnLine == null) {
            return this.line != null;
        }

        // Reports true once the current line has moved more than EPSILON from the last drawn one;
        // the label is not compared.
        return !this.lastDrawnLine.isNear(this.line, EPSILON);
    }

    public void setLine(final BoundedLine bLine) {
        this.line = bLine;
    }

    public void setLabel(final String label) {
        this.label = label;
    }

    public void setDashed(final boolean dashed) {
        this.dashed = dashed;
    }

}
