/*
 * Measures the angle at an apex between two arms. The apex is the base class's anchor point, and
 * the start and end points are kept as offset vectors from it. While the tool is being drawn,
 * applyPoint places points one at a time; pointsPlaced picks the next control point, and the third
 * point selects the outline and sets highlighted. Later, dragTo moves whichever control point is
 * active and recomputes both offsets. The offsets also feed the angle result, the hit test, the
 * rendered polyline and the label placement.
 */
package Viewer.Imaging.MeasurementTools;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.SliceDisplay.SliceDisplayContext;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.rendering.renderableobject.Polyline;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Point2D;

/**
 * Measures an angle (in degrees) between two segments that meet at a central point. The user
 * can adjust the location of all three points.  The angle can range from 0 to 180 degrees,
 * based on the sign of the dot product.
 */
public class SimpleAngleTool extends MeasurementGraphic {
    public static final String TOOL_NAME = "Simple Angle Measurement Tool";

    private static final ControlPointId START_POINT_ID = new ControlPointId("start point", ControlPointId.RESHAPE);
    private static final ControlPointId APEX_POINT_ID = new ControlPointId("apex point", ControlPointId.RESHAPE);
    private static final ControlPointId END_POINT_ID = new ControlPointId("end point", ControlPointId.RESHAPE);
    /**
     * This order drives placement, because applyPoint selects CONTROL_POINT_IDS[pointsPlaced];
     * after the apex alone (count 1), the next active point is index 2, the end point.
     */
    private static final ControlPointId[] CONTROL_POINT_IDS = {START_POINT_ID, APEX_POINT_ID, END_POINT_ID};

    /**
     * UNIT_SCALE multiplies the label's distance from the apex; the two factors turn yOffset into
     * the fixed x and y nudges that computeLabelPoint applies.
     */
    private static final double UNIT_SCALE = 1;
    private static final double LABEL_X_OFFSET_FACTOR = 0.2;
    private static final double LABEL_Y_OFFSET_FACTOR = 0.4;

    /**
     * Offsets from the apex rather than absolute positions, so getStartPoint and getEndPoint add
     * them to the current anchor each time they are asked.
     */
    private Coordinate4D startVector;
    private Coordinate4D endVector;
    /**
     * Count of points placed so far, from 1 to 3; reaching 3 finishes placement.
     */
    private int pointsPlaced;

    public SimpleAngleTool(ImageDataset dataset, ImageId imageId, Coordinate4D anchorPoint) {
        this(dataset, imageId, anchorPoint, null, null);
    }

    /**
     * point1 and point2 are stored as given, as offsets from apexPoint. A lone point2 is moved
     * into point1's slot, so one extra point always gives the two-point state, whose next point to
     * place is the end point.
     */
    public SimpleAngleTool(ImageDataset dataset, ImageId imageId, Coordinate4D apexPoint, Coordinate4D point1, Coordinate4D point2) {
        super(dataset, imageId, apexPoint);
        if (point1 == null && point2 != null) {
            point1 = point2;
            point2 = null;
        }
        startVector = new Coordinate4D();
        endVector = new Coordinate4D();
        if (point1 == null) {
            // With only the apex, the tool is unfinished: highlighted stays false and the apex is
            // the active control point.
            setHighlighted(false);
            selectControlPoint(APEX_POINT_ID);
            pointsPlaced = 1;
        } else {
            startVector.set(point1);
            if (point2 == null) {
                setHighlighted(false);
                selectControlPoint(END_POINT_ID);
                pointsPlaced = 2;
            } else {
                endVector.set(point2);
                setHighlighted(true);
                selectControlPoint(TOOL_OUTLINE);
                pointsPlaced = 3;
            }
        }
    }

    public SimpleAngleTool(SimpleAngleTool angle) {
        super(angle);
        // Both offsets are copied into new objects, so dragging the copy does not move the
        // original's arms.
        startVector = new Coordinate4D(angle.startVector);
        endVector = new Coordinate4D(angle.endVector);
        pointsPlaced = angle.pointsPlaced;
    }

    @Override
    protected void updateGeometry() {
        //no-op
    }

    @Override
    protected void resetState() {
        //no-op
    }

    @Override
    public MeasurementTool copy() {
        return new SimpleAngleTool(this);
    }

    public Coordinate4D getStartVector() {
        // Getters return copies, so callers cannot change the stored offsets.
        return new Coordinate4D(startVector);
    }

    public Coordinate4D getEndVector() {
        return new Coordinate4D(endVector);
    }

    @Override
    protected int getControlPointCount() {
        return CONTROL_POINT_IDS.length;
    }

    @Override
    protected ControlPointId getControlPointAt(int index) {
        return CONTROL_POINT_IDS[index];
    }

    @Override
    protected void applyPoint(Coordinate4D location) {
        // A highlighted tool already has all three points.
        if (isHighlighted()) {
            throw new IllegalStateException("Cannot add new points once the tool is complete");
        }
        // The point lands wherever the active control point is dragged. Trace from one point: the
        // count becomes 2 and the end point is selected; the next call makes it 3, which selects
        // the outline and sets highlighted.
        drag(location);
        pointsPlaced++;
        boolean finished = pointsPlaced >= CONTROL_POINT_IDS.length;
        selectControlPoint(finished ? TOOL_OUTLINE : CONTROL_POINT_IDS[pointsPlaced]);
        setHighlighted(finished);
    }

    @Override
    public void dragTo(Coordinate4D targetPoint) {
        ControlPointId activePoint = getActiveControlPoint();
        if (activePoint == NO_CONTROL_POINT) {
            return;
        } else if (activePoint == TOOL_OUTLINE) {
            // The outline path hands the whole-tool move to moveBy and leaves the offset vectors
            // untouched here.
            moveBy(targetPoint);
            return;
        }
        // All three absolute points are rebuilt from the current apex before one of them is
        // replaced.
        Coordinate4D start = getStartPoint();
        Coordinate4D apex = getApexPoint();
        Coordinate4D end = getEndPoint();
        if (activePoint == APEX_POINT_ID) {
            // An unchanged target returns early and skips recomputing the offsets.
            if (targetPoint.equals(apex)) {
                return;
            }
            apex = targetPoint;
        } else if (activePoint == START_POINT_ID) {
            if (targetPoint.equals(start)) {
                return;
            }
            start = targetPoint;
        } else if (activePoint == END_POINT_ID) {
            if (targetPoint.equals(end)) {
                return;
            }
            end = targetPoint;
        } else {
            // Control ids other than the outline and the three points are ignored.
            return;
        }
        // Both offsets are recomputed against the new apex, even when only one end moved. Example:
        // apex (0,0) and start (10,0); dragging the apex to (2,0) makes the start offset (8,0), so
        // the start stays at (10,0).
        setAnchorPoint(apex);
        startVector.set(start);
        startVector.minusEquals(apex);
        endVector.set(end);
        endVector.minusEquals(apex);
    }

    @Override
    protected Coordinate4D getControlPointPosition(ControlPointId controlPoint) {
        if (controlPoint == APEX_POINT_ID) {
            return getApexPoint();
        } else if (controlPoint == START_POINT_ID) {
            return getStartPoint();
        } else if (controlPoint == END_POINT_ID) {
            return getEndPoint();
        }
        // Any other id, including the outline, resolves to the anchor, which is the apex.
        return getAnchorPoint();
    }

    @Override
    protected Coordinate4D projectPoint(Coordinate4D location) {
        // Each arm is extended to an infinite line, because the factor is not clamped, and the
        // nearer projection is returned. Example: apex at the origin, start offset (10,0) and
        // location (4,3) give factor 40/100 = 0.4, so the projection is (4,0) at distance 3.
        Coordinate4D startProjPoint = scaledVector(projectionFactor(location, startVector), startVector);
        Coordinate4D endProjPoint = scaledVector(projectionFactor(location, endVector), endVector);
        if (startProjPoint.spatialDistanceFrom(location) < endProjPoint.spatialDistanceFrom(location)) {
            return startProjPoint;
        }
        return endProjPoint;
    }

    private Coordinate4D getStartPoint() {
        // The offset is added to a new copy, so the anchor object itself is not changed.
        Coordinate4D result = new Coordinate4D(getAnchorPoint());
        result.plusEquals(startVector);
        return result;
    }

    private Coordinate4D getEndPoint() {
        Coordinate4D result = new Coordinate4D(getAnchorPoint());
        result.plusEquals(endVector);
        return result;
    }

    private Coordinate4D getApexPoint() {
        return getAnchorPoint();
    }

    @Override
	protected boolean isHit(Coordinate4D location, double hitRadius) {
        double t1 = projectionFactor(location, startVector);
        double t2 = projectionFactor(location, endVector);
        if ((t1 >= 0 && t2 <= 1) || (t2 >= 0 && t2 <= 1)) {
            // The location hits when it lies strictly closer than hitRadius to its projection on
            // either arm's line.
            Coordinate4D proj1 = scaledVector(t1, startVector);
            Coordinate4D proj2 = scaledVector(t2, endVector);
            if (proj1.spatialDistanceFrom(location) < hitRadius || proj2.spatialDistanceFrom(location) < hitRadius) {
                return true;
            }
        }
        return false;
    }

    @Override
    public RenderableLayer buildRenderable(Graphics2D graphics2D, SliceDisplayContext context) {
        Point2D startPoint = context.worldToSlicePoint(getControlPointLocation(START_POINT_ID));
        Point2D endPoint = context.worldToSlicePoint(getControlPointLocation(END_POINT_ID));
        Point2D apexPoint = context.worldToSlicePoint(getControlPointLocation(APEX_POINT_ID));
        // Vertices go start, apex, end in slice coordinates, so the polyline bends at the apex.
        Polyline line = new Polyline(3);
        line.add(startPoint);
        line.add(apexPoint);
        line.add(endPoint);
        // The layer is anchored at the apex and carries the tool's selected and emphasized states.
        RenderableLayer layer = new RenderableLayer(getAnchorPoint());
        layer.add(line);
        layer.setSelected(isSelected());
        layer.setEmphasized(isEmphasized());
        return layer;
    }

    @Override
    protected void drawOutline(Graphics2D graphics2D, SliceDisplayContext context) {
        paint(graphics2D);
        buildPainter(graphics2D, context).drawContent(graphics2D, context);
        // Handles are drawn only while the tool is selected, using the paint chosen for the active
        // control point.
        if (isSelected()) {
            applyPaint(graphics2D, getActiveControlPoint());
            drawControlPoint(graphics2D, context, START_POINT_ID);
            drawControlPoint(graphics2D, context, END_POINT_ID);
            drawControlPoint(graphics2D, context, APEX_POINT_ID);
        }
    }

    // Places the label on the outer side of the apex, opposite to the bisector of the two arms.
    private Point2D computeLabelPoint(SliceDisplayContext context, double xOffset, double yOffset) {
        Point2D startPoint = context.worldToScreenPoint(getControlPointLocation(START_POINT_ID));
        Point2D endPoint = context.worldToScreenPoint(getControlPointLocation(END_POINT_ID));
        Point2D apexPoint = context.worldToScreenPoint(getControlPointLocation(APEX_POINT_ID));

        double startHypotenuse = startPoint.distance(apexPoint);
        // When two points coincide the distance is 0. Replacing it with 1 avoids dividing by zero,
        // and the zero difference then gives that arm a zero direction.
        if (startHypotenuse == 0) {
            startHypotenuse = 1;
        }
        double endHypotenuse = endPoint.distance(apexPoint);
        if (endHypotenuse == 0) {
            endHypotenuse = 1;
        }

        double startDirX = (startPoint.getX() - apexPoint.getX()) / startHypotenuse;
        double startDirY = (startPoint.getY() - apexPoint.getY()) / startHypotenuse;
        double endDirX = (endPoint.getX() - apexPoint.getX()) / endHypotenuse;
        double endDirY = (endPoint.getY() - apexPoint.getY()) / endHypotenuse;

        // The negated sum of the two unit arm directions points away from the bisector. Example:
        // arms along +x and +y give (-1,-1), which is scaled below to length yOffset; with yOffset
        // 10 that is about (-7.07,-7.07).
        double xd = -(startDirX + endDirX);
        double yd = -(startDirY + endDirY);
        double hypotenuse = Math.sqrt(xd * xd + yd * yd);
        // Opposite arms (a straight angle) sum to zero, so the offset stays zero and only the
        // fixed nudges move the label off the apex.
        if (hypotenuse != 0) {
            xd *= (yOffset * UNIT_SCALE) / hypotenuse;
            yd *= (yOffset * UNIT_SCALE) / hypotenuse;
        }
        // When the label falls to the right of the apex, the caller's xOffset is replaced by a
        // small fixed fraction of yOffset.
        if (xd > 0) {
            xOffset = yOffset * LABEL_X_OFFSET_FACTOR;
        }
        Point2D point = new Point2D.Double(apexPoint.getX() + xd - xOffset,
                apexPoint.getY() + yd + (yOffset * LABEL_Y_OFFSET_FACTOR));
        return context.screenToSlicePoint(point);
    }

    /**
     * Returns t such that apex + t * vector is the projection of location on the arm's line: t is
     * 0 at the apex and 1 at the arm's end.
     */
    private double projectionFactor(Coordinate4D location, Coordinate4D vector) {
        Coordinate4D reducedPoint = new Coordinate4D(location);
        reducedPoint.minusEquals(getAnchorPoint());
        double vectorLengthSquared = vector.spatialLengthSquared();
        return reducedPoint.spatialDotProduct(vector) / vectorLengthSquared;
    }

    /**
     * Point at fraction scale along the arm, in absolute coordinates; a scale of 0.5 gives the
     * arm's midpoint.
     */
    private Coordinate4D scaledVector(double scale, Coordinate4D vector) {
        Coordinate4D result = new Coordinate4D(vector);
        result.timesEquals(scale);
        result.plusEquals(getAnchorPoint());
        return result;
    }

    @Override
    public Rectangle measureText(Graphics2D graphics2D, SliceDisplayContext context) {
        // The box starts inverted so that the first control point sets all four bounds.
        double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;

        Point2D screenPoint;
        double x, y;
        for (int i = 0; i < CONTROL_POINT_IDS.length; ++i) {
            screenPoint = context.worldToScreenPoint(getControlPointPosition(CONTROL_POINT_IDS[i]));
            x = screenPoint.getX();
            y = screenPoint.getY();
            if (x < minX) {
                minX = x;
            }
            if (x > maxX) {
                maxX = x;
            }
            if (y < minY) {
                minY = y;
            }
            if (y > maxY) {
                maxY = y;
            }
        }
        // The box encloses the three control points in screen space; the scaled line width is
        // passed on to toBounds with it.
        return toBounds(minX, minY, maxX, maxY, getScaledLineWidth(graphics2D));
    }

    @Override
    public int getMeasurementCount() {
        return 1;
    }

    @Override
    public String getResultLabel(int index) {
        checkResultIndex(index);
        return "Angle";
    }

    @Override
    public double getResultAmount(int index) {
        checkResultIndex(index);
        // The angle comes from cos = dot / (|start| * |end|), and acos gives 0 to pi, converted
        // here to degrees. Example: offsets (1,0) and (0,1) have dot 0, acos 0 = pi/2, so the
        // result is 90.
        double v1Mag2 = startVector.spatialLength();
        double v2Mag2 = endVector.spatialLength();
        // An arm of zero length, as when only the apex has been placed, has no direction, so the
        // result is 0 and the division is never reached.
        if (v1Mag2 == 0 || v2Mag2 == 0) {
            return 0.0;
        }
        double cosineResult = startVector.spatialDotProduct(endVector) / v1Mag2 / v2Mag2;
        return Math.acos(cosineResult) * (180 / Math.PI);
    }

    @Override
    public String getResultUnit(int index) {
        checkResultIndex(index);
        return "degrees";
    }

    @Override
    public boolean isFinished() {
        return true;
    }

    @Override
    public String toString() {
        String header = "SimpleAngleMeasurementTool " + getResultText() + "\n";
        return header + "   Start: " + getStartPoint() + "\n"
                + "   Apex:  " + getApexPoint() + "\n" + "   End:   " + getEndPoint();
    }

    @Override
    public String toDebugString() {
        StringBuilder sb = new StringBuilder();

        sb.append("| pos: ").append(formatPoint(getAnchorPoint()))
                .append("| vect1:").append(formatPoint(getStartVector()))
                .append("| vect2:").append(formatPoint(getEndVector()));
        return super.toDebugString() + sb.toString();
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    protected Coordinate4D computeAnchor(Graphics2D graphics2D, SliceDisplayContext context, double xOffset, double yOffset) {
        // The label position is worked out in screen space, then returned as a world coordinate by
        // way of slice coordinates.
        return context.sliceToWorldCoordinate(computeLabelPoint(context, xOffset, yOffset));
    }

    @Override
    public String getToolName() {
        return TOOL_NAME;
    }
}
