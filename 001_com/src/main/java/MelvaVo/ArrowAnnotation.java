/*
 * Arrow annotation stored as a midpoint (the anchor) and a half vector, so start = anchor -
 * halfVector and end = anchor + halfVector. Dragging an endpoint recomputes both values from the
 * new endpoints, and dragging the outline moves the whole arrow. Hit testing projects a point onto
 * the shaft as a parameter t, where t = -1 is the start and t = 1 is the end. Drawing builds a
 * head and a shaft polyline from screen positions of the endpoints. Bounds are the union of those
 * shapes plus room for the handles.
 */
package MelvaVo;

import Viewer.Imaging.MeasurementTools.ControlPointId;
import Viewer.Imaging.MeasurementTools.DrawUtil;
import Viewer.Imaging.MeasurementTools.MeasurementTool;
import Viewer.Imaging.MeasurementTools.RenderableLayer;
import Viewer.Imaging.SliceDisplay.SliceDisplayContext;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.rendering.SliceToScreenConverter;
import com.syrobex.lib.rendering.renderableobject.Polyline;
import com.syrobex.lib.rendering.renderableobject.RenderableObject;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Collection;

public class ArrowAnnotation extends FixedLayoutAnnotation
{
    /**
     * Two reshape handles. controlPoints keeps them in start, end order for index lookups.
     */
    private static final ControlPointId startPoint = new ControlPointId("start point", ControlPointId.RESHAPE);
    private static final ControlPointId endPoint = new ControlPointId("end point", ControlPointId.RESHAPE);
    private static final ImmutableList controlPoints = ImmutableList.of(startPoint, endPoint);
    /**
     * Length in screen pixels of each head barb before view scaling; see buildHeadPolyline.
     */
    private static final double arrowHeadSize = 10;

    @Override
    protected int getControlPointCount()
    {
        return controlPoints.size();
    }

    @Override
    protected ControlPointId getControlPointAt(int index)
    {
        return ((ControlPointId)controlPoints.get(index));
    }

    @Override
    public boolean isFinished()
    {
        return true;
    }

    /**
     * Accepts exactly one point. An arrow built from a single point is not highlighted and has the
     * end handle active, so the first call moves the end to the clicked spot. It then marks the
     * arrow highlighted and switches to outline moves. A second call, or any call on an arrow
     * built from two points, throws.
     */
    @Override
    protected void applyPoint(Coordinate4D newControlPoint)
    {
        if (this.isHighlighted())
        {
            throw new IllegalStateException("Cannot add new points once the tool is complete");
        }

        this.drag(newControlPoint);
        this.setHighlighted(true);
        this.selectControlPoint(TOOL_OUTLINE);
    }

    /**
     * With no active handle nothing changes, and the outline handle moves the whole arrow. A
     * handle that is neither endpoint is ignored.
     */
    @Override
    public void drag(Coordinate4D location)
    {
        ControlPointId activeControlPoint = getActiveControlPoint();
        if (activeControlPoint == NO_CONTROL_POINT)
        {
            return;
        }
        else if (activeControlPoint == TOOL_OUTLINE)
        {
            this.moveBy(location);
        }
        else
        {
            // start and end are new coordinates, so overwriting halfVector below does not change
            // them.
            Coordinate4D start = this.getStartPoint();
            Coordinate4D end = this.getEndPoint();
            if (activeControlPoint == startPoint)
            {
                // Dropping a handle on the spot it already occupies returns early and leaves the
                // geometry untouched.
                if (location.equals(start))
                {
                    return;
                }

                start = location;
            }
            else if (activeControlPoint == endPoint)
            {
                if (location.equals(end))
                {
                    return;
                }

                end = location;
            }
            else
            {
                return;
            }

            // Rebuilds both fields from the endpoints. For example, start (0,0) and end (4,2) give
            // halfVector (2,1) and midpoint (2,1); the midpoint is written into the coordinate
            // returned by getAnchorPoint.
            this.halfVector.set(end);
            this.halfVector.minusEquals(start);
            this.halfVector.timesEquals(0.5);
            Coordinate4D translationVec = this.getAnchorPoint();
            translationVec.set(start);
            translationVec.plusEquals(end);
            translationVec.timesEquals(0.5);
        }
    }

    /**
     * Any id other than the two endpoints, including the outline, resolves to the anchor, which is
     * the midpoint.
     */
    @Override
    protected Coordinate4D getControlPointLocation(ControlPointId controlPointId)
    {
        if (controlPointId == startPoint)
        {
            return this.getStartPoint();
        }
        else
        {
            return (controlPointId == endPoint ? this.getEndPoint() : this.getAnchorPoint());
        }
    }

    /**
     * Snaps a point onto the infinite line through the arrow. Unlike isNearOutline, it does not
     * limit the parameter to [-1, 1].
     */
    @Override
    protected Coordinate4D projectPoint(Coordinate4D point)
    {
        double parameter = this.parameterOf(point);
        return this.pointAt(parameter);
    }

    /**
     * Returns a new coordinate rather than the stored half vector.
     */
    public Coordinate4D getHalfVector()
    {
        return new Coordinate4D(this.halfVector);
    }

    Coordinate4D getStartPoint()
    {
        Coordinate4D anchorPoint = new Coordinate4D(this.getAnchorPoint());
        anchorPoint.minusEquals(this.halfVector);
        return anchorPoint;
    }

    Coordinate4D getEndPoint()
    {
        Coordinate4D anchorPoint = new Coordinate4D(this.getAnchorPoint());
        anchorPoint.plusEquals(this.halfVector);
        return anchorPoint;
    }

    Coordinate4D getSpanVector()
    {
        Coordinate4D spanVector = new Coordinate4D(this.halfVector);
        spanVector.timesEquals(2.0);
        return spanVector;
    }

    @Override
    protected boolean isNearOutline(Coordinate4D point, double tolerance)
    {
        // Example: with anchor (2,1) and halfVector (2,1), point (4,2) gives t = 5/5 = 1, which is
        // the end point. A t outside [-1, 1] lies beyond an end and is never a hit.
        double parameter = this.parameterOf(point);
        if (parameter < -1 || parameter > 1)
        {
            return false;
        }

        Coordinate4D projectedPoint = this.pointAt(parameter);
        // Only the distance from the point to its projection on the shaft is compared with the
        // tolerance.
        return projectedPoint.spatialDistanceFrom(point) < tolerance;
    }

    @Override
    public RenderableLayer buildPainter(Graphics2D graphics, SliceDisplayContext sliceDisplayContext)
    {
        // The layer is anchored at the midpoint, holds the head and the shaft, and carries the
        // current selection and emphasis flags.
        RenderableLayer rootPainter = new RenderableLayer(this.getAnchorPoint());
        rootPainter.addAll(this.buildRenderables(sliceDisplayContext));
        rootPainter.setSelected(this.isSelected());
        rootPainter.setEmphasized(this.isEmphasized());
        return rootPainter;
    }

    @Override
    public String getToolName()
    {
        return "Arrow Annotation";
    }

    @Override
    public MeasurementTool copy()
    {
        return new ArrowAnnotation(this);
    }

    @Override
    protected void drawContent(Graphics2D graphics2D, SliceDisplayContext sliceDisplayContext)
    {
        // Records the current font's largest glyph box on every draw.
        this.maxCharBounds = graphics2D.getFont().getMaxCharBounds(graphics2D.getFontRenderContext());

        this.paint(graphics2D);
        this.buildPainter(graphics2D, sliceDisplayContext).drawContent(graphics2D, sliceDisplayContext);
        this.applyPaint(graphics2D, this.getActiveControlPoint());
        // Endpoint handles are drawn only while the arrow is selected; the outline gets no handle.
        if (this.isSelected())
        {
            this.drawHandle(graphics2D, sliceDisplayContext, startPoint);
            this.drawHandle(graphics2D, sliceDisplayContext, endPoint);
        }
    }

    /**
     * Head first, then shaft. Both are rebuilt from the current endpoints and view on every call.
     */
    private Collection buildRenderables(SliceDisplayContext sliceDisplayContext)
    {
        Coordinate4D start = this.getControlPointLocation(startPoint);
        Coordinate4D end = this.getControlPointLocation(endPoint);
        Polyline head = buildHeadPolyline(start, end, this.headFlipped, sliceDisplayContext);
        Polyline shaft = buildShaftPolyline(start, end, sliceDisplayContext);
        return Lists.newArrayList(head, shaft);
    }

    private void drawHandle(Graphics2D graphics2D, SliceDisplayContext sliceDisplayContext, ControlPointId controlPointId)
    {
        Point2D controlPointScreenPosition = sliceDisplayContext.worldToScreenPoint(this.getControlPointLocation(controlPointId));
        float lineWidth = getScaledLineWidth(graphics2D);
        DrawUtil.fillCircle(graphics2D, controlPointScreenPosition.getX(), controlPointScreenPosition.getY(), getHandleSize(lineWidth));
    }

    /**
     * Builds the head in screen space, scaled by getViewScale for the panel size, then converts it
     * to slice coordinates. With arrowHeadSize 10 and a scale of 1, length = width = sqrt(100/2) ≈
     * 7.07. The tip is offset that far along the start-to-end direction, backwards when flipped,
     * and the barbs sit ±7.07 across it. Each barb is therefore 10 pixels from the end point, and
     * the two barbs meet at a right angle.
     */
    private static Polyline buildHeadPolyline(Coordinate4D start, Coordinate4D end, boolean arrowHeadFlip, SliceDisplayContext sliceDisplayContext)
    {
        Point2D startScreen = sliceDisplayContext.worldToScreenPoint(start);
        Point2D endScreen = sliceDisplayContext.worldToScreenPoint(end);
        Point2D scaledOrthVector = vectorBetween(startScreen, endScreen);
        normalize(scaledOrthVector);
        // If normalization leaves (0,0), the direction (1,1) is used instead.
        if (scaledOrthVector.equals(new Point(0, 0)))
        {
            scaledOrthVector = new Point(1, 1);
        }
        Point2D orthVector = perpendicular(scaledOrthVector);
        double viewScale = getViewScale(sliceDisplayContext.getPanelSize(), 1024.0);
        double length = Math.sqrt(Math.pow(arrowHeadSize, 2.0) / 2.0) * viewScale;
        double width = length;
        Point2D tip = offsetPoint(endScreen, scaledOrthVector, arrowHeadFlip ? -length : length);
        Point2D head = sliceDisplayContext.screenToSlicePoint(offsetPoint(tip, orthVector, width));
        Point2D head2 = sliceDisplayContext.screenToSlicePoint(offsetPoint(tip, orthVector, -width));
        // The apex of the polyline is the end point itself. tip is only the base point that the
        // barbs are offset from.
        Point2D tip2 = sliceDisplayContext.screenToSlicePoint(endScreen);
        return toPolyline(new Point2D[] { head, tip2, head2 });
    }

    private static Polyline buildShaftPolyline(Coordinate4D start, Coordinate4D end, SliceDisplayContext sliceDisplayContext)
    {
        return toPolyline(new Point2D[] { sliceDisplayContext.worldToSlicePoint(start), sliceDisplayContext.worldToSlicePoint(end) });
    }

    /**
     * Projects onto the half vector: t = ((point - anchor) · halfVector) / |halfVector|², using
     * spatial components only.
     */
    private double parameterOf(Coordinate4D point)
    {
        Coordinate4D lineVector = new Coordinate4D(point);
        lineVector.minusEquals(this.getAnchorPoint());
        double squaredSpatialLength = this.halfVector.spatialLengthSquared();
        return lineVector.spatialDotProduct(this.halfVector) / squaredSpatialLength;
    }

    /**
     * Inverse of parameterOf: anchor + t * halfVector, so t = -1 gives the start and t = 1 gives
     * the end.
     */
    private Coordinate4D pointAt(double parameter)
    {
        Coordinate4D result = new Coordinate4D(this.halfVector);
        result.timesEquals(parameter);
        result.plusEquals(this.getAnchorPoint());
        return result;
    }

    @Override
    public Rectangle getBounds(Graphics2D graphics2D, SliceDisplayContext sliceDisplayContext)
    {
        // Takes the union of the screen boxes of the head and the shaft, then grows it by the
        // handle size plus one pixel on every side.
        Collection renderables = this.buildRenderables(sliceDisplayContext);
        Rectangle result = null;
        SliceToScreenConverter converter = sliceDisplayContext.getConverter();
        for (Object renderable : renderables)
        {
            RenderableObject ro = (RenderableObject)renderable;
            Rectangle rect = ro.getBoundingBox(graphics2D, converter);
            if (result == null)
            {
                result = rect;
            }

            // On the first pass rect already seeds result, and adding a rectangle to itself
            // changes nothing.
            result.add(rect);
        }

        int handleSize = (int)getHandleSize(getScaledLineWidth(graphics2D));
        result.grow(1 + handleSize, 1 + handleSize);
        return result;
    }

    @Override
    public String toString()
    {
        return "ArrowAnnotation" + '\n' + "   Start: " + this.getStartPoint() + '\n' + "   End:   " + this.getEndPoint();
    }

    /**
     * Copies the geometry and the display fields; maxCharBounds is copied through copyRectangle.
     */
    public ArrowAnnotation(ArrowAnnotation other)
    {
        super(other);
        this.halfVector = new Coordinate4D(other.halfVector);
        this.maxCharBounds = copyRectangle(other.maxCharBounds);
        this.text = other.text;
        this.scale = other.scale;
        this.headFlipped = other.headFlipped;
    }

    /**
     * The default, true, puts the barbs on the start side of the end point, so the arrow points at
     * the end. With false they sit beyond the end and point back toward the start.
     */
    protected void setHeadFlipped(boolean headFlipped)
    {
        this.headFlipped = headFlipped;
    }

    /**
     * Starts an arrow that is still being drawn. The zero half vector puts both start and end at
     * p1, and the arrow stays unhighlighted so applyPoint accepts the next point.
     */
    public ArrowAnnotation(Coordinate4D p1)
    {
        this(p1, Coordinate4D.ZERO_COORD, false);
    }

    /**
     * Builds a finished arrow. p2 is stored as the half vector, not as an end point.
     */
    public ArrowAnnotation(Coordinate4D p1, Coordinate4D p2)
    {
        this(p1, p2, true);
    }

    private ArrowAnnotation(Coordinate4D p1, Coordinate4D p2, boolean isFinished)
    {
        this.setAnchorPoint(p1);
        this.halfVector = new Coordinate4D(p2);
        // The end handle is active, so the first drag or applyPoint moves the end point.
        this.selectControlPoint(endPoint);
        this.setHighlighted(isFinished);
        this.maxCharBounds = new Rectangle();
        this.text = "";
        this.scale = 1.0;
        this.headFlipped = true;
    }

    /**
     * Offset from the anchor (midpoint) to the end point; its negation reaches the start.
     */
    private Coordinate4D halfVector;
    private Rectangle2D maxCharBounds;
    private String text;
    private double scale;
    private boolean headFlipped;

};
