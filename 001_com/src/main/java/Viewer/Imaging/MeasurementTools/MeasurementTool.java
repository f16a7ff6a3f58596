/*
 * Shared base for shapes drawn on a slice: subclasses supply geometry, control points and results,
 * and this class does hit testing, drag state, selection and colouring. findControlPoint tests the
 * subclass control points in index order, then the outline. dragTo stores the hit as the active
 * control point and seeds lastPoint, so a later moveBy shifts the anchor by the difference between
 * successive drag positions. Colours and line width are static, so setting them changes every tool
 * at once, and paint and applyPaint choose among them from the selected and emphasized flags.
 */
package Viewer.Imaging.MeasurementTools;

import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Imaging.SliceDisplay.SliceDisplayContext;

import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.rendering.ImageParameters;
import com.syrobex.lib.rendering.renderableobject.Polyline;
import com.syrobex.lib.rendering.util.RenderingUtils;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Base class for measurement tools drawn on a slice. Provides the handling of
 * {@link ControlPointId control point}s.
 */
public abstract class MeasurementTool implements ControlPointInteractor
{
    protected static final double DEFAULT_LIMIT = 1024;
    public static final double DEFAULT_TOLERANCE = 10;
    /**
     * Sentinel for "nothing hit"; dragTo compares by identity, so this exact instance must be
     * passed, not an equal new ControlPointId.
     */
    protected static final ControlPointId NO_CONTROL_POINT =
            new ControlPointId("no control point", ControlPointId.NO_CHANGE);
    /**
     * Returned by findControlPoint when no control point is within tolerance but the outline is;
     * dragTo treats it as a whole-tool move.
     */
    protected static final ControlPointId TOOL_OUTLINE =
            new ControlPointId("tool outline", ControlPointId.TRANSLATE);

    public static final float DEFAULT_LINE_WIDTH = 1;
    public static final Color SELECTED_COLOR = Color.RED;
    public static final Color ACTIVE_COLOR = Color.ORANGE;
    public static final Color NORMAL_COLOR = new Color(153, 255, 153);

    /**
     * Static, so these settings are shared by all tools rather than held per instance.
     */
    private static float lineWidth = DEFAULT_LINE_WIDTH;
    private static Color selectedColor = SELECTED_COLOR;
    private static Color activeColor = ACTIVE_COLOR;
    private static Color normalColor = NORMAL_COLOR;
    private Coordinate4D anchorPoint = new Coordinate4D();
    private int resultValue = 0;
    private ToolManager owner = null;
    private boolean selected = false;
    /**
     * Starts at NO_CONTROL_POINT, so a fresh tool has no drag in progress.
     */
    private ControlPointId activeControlPoint = NO_CONTROL_POINT;
    /**
     * Reference position for moveBy; each move measures from here and then overwrites it.
     */
    private Coordinate4D lastPoint = new Coordinate4D();
    private boolean highlighted = false;
    private boolean complete = false;
    /**
     * Defaults to false; the copy constructor does not set it, so a copy starts unemphasized and
     * without an owner.
     */
    private boolean emphasized;

    protected MeasurementTool()
    {
    }

    /**
     * Points are written into this instance's own Coordinate4D objects through set rather than
     * sharing the source's references.
     */
    protected MeasurementTool(final MeasurementTool source)
    {
        anchorPoint.set(source.anchorPoint);
        resultValue = source.resultValue;
        selected = source.selected;
        activeControlPoint = source.activeControlPoint;
        lastPoint.set(source.lastPoint);
        highlighted = source.highlighted;
        complete = source.complete;
    }

    /**
     * Copies a Rectangle2D.
     * 
     * @param original
     *            The original object to copy
     * @return A new Rectangle2D with the same contents
     */
    public static Rectangle2D copyRectangle(final Rectangle2D original)
    {
        // Always builds a Rectangle2D.Double, whatever the subtype of the original.
        return new Rectangle2D.Double(original.getX(), original.getY(), original.getWidth(),
                original.getHeight());
    }

    /**
     * Maps slice points (0,0), (1,0) and (0,1) to world space and measures the two unit steps. For
     * example, step lengths 0.5 and 0.8 at zoom 2 give 1.0 and 1.6, and 1.6 is returned.
     */
    protected static double pixelSizeInWorld(final ImageParameters params, final double zoom)
    {
        Coordinate4D origin =
                params.transformSliceToWorld(new Point2D.Double(0, 0)).getCoordinate4D();
        Coordinate4D right = params.transformSliceToWorld(new Point2D.Double(1, 0))
                .getCoordinate4D();
        // minusEquals changes right in place, turning the mapped point into the step vector from
        // the origin.
        right.minusEquals(origin);
        Coordinate4D down = params.transformSliceToWorld(new Point2D.Double(0, 1))
                .getCoordinate4D();
        down.minusEquals(origin);
        double x = zoom * right.spatialLength();
        double y = zoom * down.spatialLength();
        // The larger axis wins, so the result is never below either scaled step.
        if (x < y)
        {
            return y;
        }
        return x;
    }

    public static void setLineWidth(float width)
    {
        lineWidth = width;
    }

    public static float getLineWidth()
    {
        return lineWidth;
    }

    public static float getScaledLineWidth(final Graphics2D g2)
    {
        // The hint scales the width, floored at 1 pixel: hint 1.5 with width 2 gives 3, while hint
        // 0.5 with width 1 gives 0.5 and is raised to 1.
        return Math.max(1, ScaleFactor.getRenderingHint(g2).floatValue() * getLineWidth());
    }

    protected static double getViewScale(Dimension panelSize, double sizeInWorld)
    {
        // Uses the panel's shorter side: 800x600 with a world size of 300 gives 600 / 300 = 2.0.
        double min = Math.min(panelSize.getWidth(), panelSize.getHeight());
        // An empty panel or non-positive world size would give zero, negative or infinite scales,
        // so 1 is returned instead.
        if (min <= 0 || sizeInWorld <= 0)
        {
            return 1;
        }
        return min / sizeInWorld;
    }

    protected static Point2D vectorBetween(Point2D start, Point2D end)
    {
        return new Point2D.Double(end.getX() - start.getX(), end.getY() - start.getY());
    }

    protected static void normalize(Point2D vector)
    {
        // Works in place; a zero-length vector is left unchanged so there is no division by zero.
        double l = vector.distance(0, 0);
        if (l == 0)
        {
            return;
        }
        vector.setLocation(vector.getX() / l, vector.getY() / l);
    }

    protected static Polyline toPolyline(Point2D... points)
    {
        // Capacity is set to the point count, and points are added in argument order.
        Polyline polyline = new Polyline(points.length);
        for (Point2D p : points)
        {
            polyline.add(p);
        }
        return polyline;
    }

    protected static Point2D perpendicular(Point2D vector)
    {
        // Turns (x, y) into (-y, x), a 90 degree turn of the same length; (1, 0) becomes (0, 1).
        return new Point2D.Double(-vector.getY(), vector.getX());
    }

    protected static Point2D offsetPoint(Point2D base, Point2D vector, double distance)
    {
        // The step is distance times the vector, so the vector should be normalized first if
        // distance is meant as a true length.
        return new Point2D.Double(base.getX() + distance * vector.getX(), base.getY() + distance *
                vector.getY());
    }

    public static void setActiveColor(Color color)
    {
        activeColor = color;
    }

    public static Color getActiveColor()
    {
        return activeColor;
    }

    public static void setSelectedColor(Color color)
    {
        selectedColor = color;
    }

    public static Color getSelectedColor()
    {
        return selectedColor;
    }

    public static void setNormalColor(Color color)
    {
        normalColor = color;
    }

    public static Color getNormalColor()
    {
        return normalColor;
    }

    protected static Rectangle toBounds(double left, double top, double right, double bottom,
            float lineWidth)
    {
        // Grows the box by the line width on every side, then rounds outward. For left 10.2, right
        // 20.5 and width 1, xMin is 9 and xMax is 22.
        int xMin = (int) Math.floor(left - lineWidth);
        int yMin = (int) Math.floor(top - lineWidth);
        int xMax = (int) Math.ceil(right + lineWidth);
        int yMax = (int) Math.ceil(bottom + lineWidth);
        // The +1 makes both edges inclusive: 22 - 9 + 1 = 14 pixels wide.
        return new Rectangle(xMin, yMin, xMax - xMin + 1, yMax - yMin + 1);
    }

    protected static double getHandleSize(final float lineWidth)
    {
        // Twice the line width rounded up, but at least 4: width 1 gives 4, width 2.3 gives 5 and
        // width 3 gives 6.
        return Math.max(4, Math.ceil(2 * lineWidth));
    }

    /**
     * Shows only X, Y and Z to two decimals in the default locale, with a trailing space, for
     * example "[1.00, 2.50, 3.00] ".
     */
    protected static String formatPoint(final Coordinate4D point)
    {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        sb.append(String.format("%.2f", point.getX())).append(", ");
        sb.append(String.format("%.2f", point.getY())).append(", ");
        sb.append(String.format("%.2f", point.getZ())).append("] ");
        return sb.toString();
    }

    public abstract MeasurementTool copy();

    public abstract String getToolName();

    protected abstract void drawContent(final Graphics2D g2, SliceDisplayContext context);

    public abstract RenderableLayer buildPainter(final Graphics2D g2, SliceDisplayContext context);

    /**
     * findControlPoint walks indices 0 to this count minus 1 and passes each to getControlPointAt.
     */
    protected abstract int getControlPointCount();

    protected abstract ControlPointId getControlPointAt(int index);

    protected abstract void applyPoint(final Coordinate4D point);

    /**
     * Checked only after no control point matched, so control points take priority over the
     * outline.
     */
    protected abstract boolean isNearOutline(Coordinate4D location, double tolerance);

    protected abstract void resetState();

    protected abstract void updateGeometry();

    /**
     * Used both for hit testing and, in dragTo, to seed lastPoint when a control point is grabbed.
     */
    protected abstract Coordinate4D getControlPointLocation(ControlPointId id);

    /**
     * Used by dragTo to fit an outline grab location to the tool before it becomes lastPoint.
     */
    protected abstract Coordinate4D projectPoint(Coordinate4D location);

    public abstract Rectangle getBounds(final Graphics2D g2, SliceDisplayContext context);

    /** Same as {@link #getToolName()}. */
    public String getName()
    {
        return getToolName();
    }

    public int getPreviewCount()
    {
        return 0;
    }

    public abstract int getMeasurementCount();

    public abstract String getResultLabel(int index);

    public abstract double getResultAmount(int index);

    public abstract boolean isValid();

    /**
     * @return Whether or not the tool is in a finished state.
     */
    public abstract boolean isFinished();

    /**
     * Whether or not this ROI can currently be edited.
     * @return Whether or not this ROI can currently be edited.
     */
    public boolean isEditable()
    {
        return false;
    }

    /**
     * Gives the ROI a chance to update in response to changed display.
     * @param view The {@link ImageView}
     * @param isRepaint Whether or not this update was generated as a result of a full repaint.
     */
    protected void onViewUpdated(final ImageView view, boolean isRepaint)
    {
        // Do nothing
    }

    /**
     * Notifies the tool that it is no longer selected.
     */
    protected void onDeselect()
    {
        // Do nothing
    }

    /**
     * Sets a flag indicating that the tool has completed drawing, but does not otherwise affect
     * geometry.
     * @param complete <code>true</code> if the tool is intended to be finished.
     */
    protected void setComplete(boolean complete)
    {
        this.complete = complete;
    }

    /**
     * Returns the flag set by {@link #setComplete(boolean)}. This is distinct from
     * {@link #isFinished()}.
     */
    public boolean isComplete()
    {
        return complete;
    }

    public abstract String getResultUnit(int index);

    @Override
    public ControlPointId findControlPoint(final Coordinate4D location, double tolerance)
    {
        int controlPointCount = getControlPointCount();
        for (int loop = 0; loop < controlPointCount; loop++)
        {
            final ControlPointId candidate = getControlPointAt(loop);
            final Coordinate4D controlPointLocation = getControlPointLocation(candidate);
            if (location.spatialDistanceFrom(controlPointLocation) < tolerance)
            {
                return candidate;
            }
        }

        if (isNearOutline(location, tolerance))
        {
            return TOOL_OUTLINE;
        }

        return NO_CONTROL_POINT;
    }

    public boolean isHighlighted()
    {
        return highlighted;
    }

    protected void setHighlighted(boolean highlighted)
    {
        this.highlighted = highlighted;
    }

    public boolean isSelectable()
    {
        return true;
    }

    ToolManager getOwner()
    {
        return this.owner;
    }

    void setOwner(final ToolManager owner)
    {
        this.owner = owner;
    }

    protected void setResultValue(int value)
    {
        this.resultValue = value;
    }

    public int getResultValue()
    {
        return resultValue;
    }

    /**
     * The number of the volume region this tool belongs to; by default its result value. Volume
     * tools that stand for another region override it.
     */
    public int volumeNumber()
    {
        return getResultValue();
    }

    public String getResultText()
    {
        // Gives "" when the value is zero or negative or the tool is invalid; otherwise the plain
        // decimal, so 3 gives "3".
        int activeMeasurement = getResultValue();
        if (activeMeasurement <= 0 || !isValid()) {
            return "";
        }
        return String.valueOf(activeMeasurement);
    }

    protected Coordinate4D getLastPoint()
    {
        // Returns the live field, so changing the result changes the tool's drag state.
        return lastPoint;
    }

    protected void setLastPoint(final Coordinate4D lastPoint)
    {
        this.lastPoint.set(lastPoint);
    }

    protected void setAnchorPoint(final Coordinate4D value)
    {
        anchorPoint.set(value);
    }

    public Coordinate4D getAnchorPoint()
    {
        // Returns the live anchor object itself, so callers that change it move the tool.
        return anchorPoint;
    }

    public void setSelected(final boolean selected)
    {
        updateSelected(selected, true);
    }

    /**
     * Only selecting with dragTo true clears the active control point; deselecting leaves any
     * active point in place.
     */
    protected void updateSelected(final boolean selected, boolean dragTo)
    {
        this.selected = selected;
        if (this.selected && dragTo)
        {
            selectControlPoint(NO_CONTROL_POINT);
        }
    }

    public boolean isDeletable()
    {
        return true;
    }

    public boolean isSelected()
    {
        return selected;
    }

    public ControlPointId getActiveControlPoint()
    {
        return activeControlPoint;
    }

    protected void selectControlPoint(final ControlPointId point)
    {
        // A null location means an outline grab records the anchor as lastPoint.
        dragTo(point, null);
    }

    protected void moveBy(final Coordinate4D delta)
    {
        // The new anchor is anchor - lastPoint + delta, so delta behaves as the current drag
        // position. For example, anchor (10,10), lastPoint (2,2) and delta (5,3) give anchor
        // (13,11), and lastPoint becomes (5,3).
        Coordinate4D newAnchor = new Coordinate4D(getAnchorPoint());
        newAnchor.minusEquals(getLastPoint());
        newAnchor.plusEquals(delta);
        setAnchorPoint(newAnchor);
        setLastPoint(delta);
    }

    /**
     * Selects one of the tool's control points for use in dragging.
     *
     * @param newActiveControlPoint The newly active control point
     * @param location              Current location (used in moveBy), can be <code>null</code>
     */
    public void dragTo(final ControlPointId newActiveControlPoint, Coordinate4D location)
    {
        // Checked only when assertions are enabled; otherwise a null is stored.
        assert newActiveControlPoint != null;
        activeControlPoint = newActiveControlPoint;

        // lastPoint is left as it was, since no drag begins.
        if (activeControlPoint == NO_CONTROL_POINT)
        {
            return;
        }
        if (activeControlPoint == TOOL_OUTLINE)
        {
            // The anchor is the starting reference when no location is known, matching moveBy's
            // subtraction of lastPoint from the anchor.
            if (location == null)
            {
                location = getAnchorPoint();
            }
            else
            {
                location = projectPoint(location);
            }
            setLastPoint(location);
            return;
        }
        // Grabbing a specific point starts the drag from that point's current location.
        setLastPoint(getControlPointLocation(activeControlPoint));
    }

    protected void paint(final Graphics2D g2)
    {
        // The outline uses activeColor when selected, while applyPaint uses selectedColor, so
        // outline and handles can differ.
        Color color = normalColor;
        if (isSelected())
        {
            color = activeColor;
        }
        if (isEmphasized())
        {
            // Lightened by the same amount as in applyPaint, so emphasis looks alike on outline
            // and handles.
            color = DrawUtil.lighten(color, 37);
        }
        // Passes the scaled width and chosen colour to RenderingUtils.setGraphicsAttributes on g2.
        RenderingUtils.setGraphicsAttributes(g2, getScaledLineWidth(g2), color);
    }

    protected void applyPaint(final Graphics2D g2, final ControlPointId id)
    {
        Color paint = normalColor;
        if (isSelected())
        {
            paint = selectedColor;
        }
        if (isEmphasized())
        {
            paint = DrawUtil.lighten(paint, 37);
        }
        g2.setPaint(paint);
    }

    protected void checkResultIndex(final int index)
    {
        int count = getMeasurementCount();
        // Valid indices run from 0 to count - 1; with a count of 2, index 2 throws.
        if (index < 0 || index >= count)
        {
            throw new ArrayIndexOutOfBoundsException("Measurement result index " + index
                    + " is out of range [0, " + count + "] for a " + this.getClass().getName());
        }
    }

    public boolean isFilled()
    {
        return false;
    }

    /**
     * Gets a string representing these results for debugging or diagnosis purposes. Lists all of the
     * subclass measurements in a single row with labels, any values appropriate for display, and
     * the value of the identity hash code.
     *
     * @return The string representation of the results of this ROI
     */
    public String toDebugString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append(getToolName()).append(" ");
        // The identity hash in hex tells apart tools that share a name.
        sb.append("(").append(Integer.toHexString(System.identityHashCode(this))).append(") ");
        sb.append(getResultText());

        // Each measurement adds " | label: amount unit", with the amount at two decimals in the
        // default locale.
        for (int i = 0; i < getMeasurementCount(); i ++)
        {
            sb.append(" | ").append(getResultLabel(i))
              .append(": ").append(String.format("%.2f", getResultAmount(i)))
              .append(" ").append(getResultUnit(i));
        }

        return sb.toString();
    }

    /**
     * {@inheritDoc}
     *
     * The default cursor for moving and resizing the region of interest or a control point. Can be
     * overridden.
     */
    @Override
    public Cursor getCursor(final ControlPointId id, final Coordinate4D location,
            SliceDisplayContext context)
    {
        // The cursor depends only on the control point, through
        // ControlPointId.MotionType.getCursor.
        return ControlPointId.MotionType.getCursor(id);
    }

    public boolean isLocked()
    {
        return false;
    }

    public boolean isSelectionLocked()
    {
        return false;
    }

    public boolean acceptsInput(boolean mainSlice)
    {
        return false;
    }

    public boolean hasCursorOverride()
    {
        return false;
    }

    public void onRelease()
    {
    }

    public boolean isVisible()
    {
        return true;
    }

    public boolean isEmphasized()
    {
        return emphasized;
    }

    public void setEmphasized(boolean emphasized)
    {
        this.emphasized = emphasized;
    }
}
