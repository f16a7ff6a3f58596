/*
 * Combines two linear measurement sub-tools, a reference line and an orthogonal line, into one
 * graphic that reports two lengths. Each of the tool's own control points maps onto a start, end
 * or outline point of one sub-tool, and dragTo and onControlPointMoved route each change to that
 * sub-tool. While the tool is being created, dragging a reference point simply drags refLine. Once
 * the tool is highlighted, moving a reference endpoint rotates the orthogonal line about the fixed
 * end and then checks that the two lines are still perpendicular. The tool's anchor is copied from
 * refLine after each reference change, so hit tests and placement follow the reference line.
 */
package Viewer.Imaging.MeasurementTools;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.SliceDisplay.SliceDisplayContext;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.imaging.transform.ParametricLine;
import com.syrobex.lib.rendering.renderableobject.RenderableObject;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.List;
import java.util.Objects;

/**
 * Measurement tool that combines two {@link LinearMeasurementTool} instances into a single line that acts like a
 * single tool but provides two measured distances representing the reference distance and the orthogonal distance.
 * Each instance of LinearMeasurementTool is kept independent and plays a select few roles:
 * 
 * <ol>
 * <li>render a line for the referenced edge</li>
 * <li>render a line for the orthogonal edge</li>
 * <li>provide a single measurement number for the reference line</li>
 * <li>provide a single measurement number for the orthogonal line</li>
 * </ol>
 * 
 * The package-private constructor preselects the end point of the reference line, which lets the user immediately
 * start dragging out the reference line.
 */
public class OrthogonalMeasurementTool extends MeasurementGraphic {
    /**
     * Returned by getToolName.
     */
    public static final String NAME = "Orthogonal Measurement Tool"; //$NON-NLS-1$

    /* Fraction used when computing the minimum measurement length of the lines */
    static final double MIN_LENGTH_FRACTION = .01;
    /* Tolerance for comparing the perpendicular of the two component lines */
    static final double PERPENDICULAR_TOLERANCE = 0.0017453;

    /**
     * The four RESHAPE ids map to control point 0 (start) or 1 (end) of refLine or orthoLine in
     * getControlPointPosition, and to START_POINT or END_POINT in onControlPointMoved.
     */
    static final ControlPointId REF_START_POINT = new ControlPointId("reference start point", //$NON-NLS-1$
            ControlPointId.RESHAPE);
    static final ControlPointId REF_END_POINT = new ControlPointId("reference end point", //$NON-NLS-1$
            ControlPointId.RESHAPE);
    static final ControlPointId ORTHO_START_POINT = new ControlPointId("orthogonal start point", //$NON-NLS-1$
            ControlPointId.RESHAPE);
    static final ControlPointId ORTHO_END_POINT = new ControlPointId("orthogonal end point", //$NON-NLS-1$
            ControlPointId.RESHAPE);
    /**
     * Unlike the four endpoint ids, this TRANSLATE id moves orthoLine as a whole in dragTo and
     * onControlPointMoved.
     */
    static final ControlPointId ORTHO_OUTLINE_POINT = new ControlPointId("orthogonal outline", //$NON-NLS-1$
            ControlPointId.TRANSLATE);
    /**
     * The order of this list fixes the index that getControlPointAt resolves, and its size of five
     * is what getControlPointCount reports.
     */
    @SuppressWarnings("unchecked") private static final ImmutableList<ControlPointId> CONTROL_POINTS = ImmutableList.of(
            REF_START_POINT, REF_END_POINT, ORTHO_START_POINT, ORTHO_END_POINT, ORTHO_OUTLINE_POINT);

    private final LinearMeasurementTool orthoLine;
    private final LinearMeasurementTool refLine;
    /**
     * Smallest spatial length that moveLineEndpoint keeps between a moved endpoint and the fixed
     * one.
     */
    private final double minLength;
    /**
     * Slice normal, crossed with in-plane vectors by setHighlighted to lay out the orthogonal
     * line; the seven-argument constructor leaves it null.
     */
    private final Coordinate4D normalVector;

    /**
     * Creation constructor: both sub-lines start collapsed at startCoordinate, and REF_END_POINT
     * is selected so that the first drag reaches moveRefPoint, which at that stage only drags
     * refLine.
     */
    OrthogonalMeasurementTool(ImageDataset data, ImageId imageId, Coordinate4D startCoordinate,
            Coordinate4D normalVector, double minLength) {
        super(data, imageId, startCoordinate);
        this.normalVector = normalVector;
        this.minLength = minLength;
        this.orthoLine = new LinearMeasurementTool(data, imageId, startCoordinate);
        this.refLine = new LinearMeasurementTool(data, imageId, startCoordinate);
        // Midpoints start hidden on both lines; drawOutline turns the reference midpoint back on
        // only while orthoLine is not highlighted.
        refLine.setShowMidpoint(false);
        orthoLine.setShowMidpoint(false);
        selectControlPoint(REF_END_POINT);
        syncAnchorWithRef();
    }

    /**
     * Builds an already complete tool from four explicit endpoints, then throws
     * IllegalStateException from checkPerpendicular if the two lines are not perpendicular within
     * PERPENDICULAR_TOLERANCE.
     */
    public OrthogonalMeasurementTool(ImageDataset dataset, ImageId imageId, Coordinate4D refStart,
            Coordinate4D refEnd, Coordinate4D orthoStart, Coordinate4D orthoEnd, double minLength) {
        super(dataset, imageId, refStart);
        this.normalVector = null;
        this.minLength = minLength;
        refLine = new LinearMeasurementTool(dataset, imageId, refStart, refEnd);
        orthoLine = new LinearMeasurementTool(dataset, imageId, orthoStart, orthoEnd);
        refLine.setShowMidpoint(false);
        orthoLine.setShowMidpoint(false);
        // Calling the superclass directly skips this class's override, which would reshape refLine
        // and re-lay out orthoLine from normalVector, left null by this constructor.
        super.setHighlighted(true);
        syncAnchorWithRef();
        checkPerpendicular();
    }

    /**
     * Both sub-lines are copied through their own copy(), so the copy can be dragged without
     * moving the original's lines.
     */
    private OrthogonalMeasurementTool(OrthogonalMeasurementTool copyMe) {
        super(copyMe);
        normalVector = copyMe.normalVector;
        minLength = copyMe.minLength;
        orthoLine = (LinearMeasurementTool) copyMe.orthoLine.copy();
        refLine = (LinearMeasurementTool) copyMe.refLine.copy();
        orthoLine.setHighlighted(true);
        refLine.setHighlighted(true);
    }

    /**
     * Called after each change to refLine so this tool's anchor stays equal to the reference
     * line's anchor.
     */
    private void syncAnchorWithRef() {
        setAnchorPoint(refLine.getAnchorPoint());
    }

    public Coordinate4D getRefStart() {
        return new Coordinate4D(refLine.getAnchorPoint());
    }

    /**
     * Returns refLine's half vector, not an absolute end coordinate; toDebugString prints it as
     * the ref halfVector.
     */
    public Coordinate4D getRefEnd() {
        return refLine.getHalfVector();
    }

    /**
     * Unlike getRefStart, no new Coordinate4D is built here.
     */
    public Coordinate4D getOrthoStart() {
        return orthoLine.getAnchorPoint();
    }

    public Coordinate4D getOrthoEnd() {
        return orthoLine.getHalfVector();
    }

    @Override
    protected int getControlPointCount() {
        return CONTROL_POINTS.size();
    }

    /**
     * Checks run in a fixed order: the orthogonal outline moves only orthoLine, and the whole-tool
     * outline moves only refLine and then resyncs the anchor. Orthogonal endpoints are handled
     * before reference endpoints, and any other id is ignored.
     */
    @Override
    public void dragTo(Coordinate4D position) {
        ControlPointId controlPoint = getActiveControlPoint();
        if (controlPoint == NO_CONTROL_POINT) {
            return;
        }
        if (controlPoint == ORTHO_OUTLINE_POINT) {
            orthoLine.drag(position);
            return;
        }
        if (controlPoint == MeasurementGraphic.TOOL_OUTLINE) {
            refLine.drag(position);
            syncAnchorWithRef();
            return;
        }
        if (isOrthoPoint(controlPoint)) {
            moveOrthoPoint(position);
            return;
        } else if (isRefPoint(controlPoint)) {
            moveRefPoint(position);
        }
    }

    /**
     * The text area is the union of both lines' screen bounds.
     */
    @Override
    public Rectangle measureText(Graphics2D g, SliceDisplayContext view) {
        Rectangle bounds = refLine.getBounds(g, view);
        return bounds.union(orthoLine.getBounds(g, view));
    }

    /**
     * Turning highlighting on finishes creation. A reference line shorter than minLength is first
     * stretched, then orthoLine is anchored at the reference anchor, its text is placed and its
     * selection is cleared.
     */
    @Override
    protected void setHighlighted(boolean isHighlighted) {
        super.setHighlighted(isHighlighted);
        refLine.setHighlighted(isHighlighted);
        if (isHighlighted) {
            // Example: a reference half vector of length 0.004 with minLength 0.01 gives 0.01 >
            // 0.008, so the line is stretched.
            if (minLength > refLine.getHalfVector().spatialLength() * 2) {
                Coordinate4D perpendicular;
                // The helper axis is X unless the normal's major spatial index is 0, in which case
                // it is Y. This keeps the helper axis off the normal's major axis, so the cross
                // product below is not zero. For a normal of (0,0,1) it gives X, and
                // (0,0,1)×(1,0,0) = (0,1,0).
                if (normalVector.getMajorSpatialIndex() != 0) {
                    perpendicular = Coordinate4D.X_VECTOR;
                } else {
                    perpendicular = Coordinate4D.Y_VECTOR;
                }
                assert refLine.getActiveControlPoint() == LinearMeasurementTool.END_POINT;
                // Passing the current end point as the new position keeps it in place unless it
                // lies closer than minLength to the projected start, in which case it is pushed
                // out along the in-plane direction.
                moveLineEndpoint(refLine, refLine.getEndPoint(), normalVector.cross(perpendicular), minLength);
            }
            orthoLine.setAnchorPoint(refLine.getAnchorPoint());
            // Crossing the reference half vector with the normal gives an in-plane direction at
            // right angles to the reference line, used as the orthogonal text position.
            Coordinate4D position = refLine.getHalfVector().cross(normalVector);
            orthoLine.moveTextTo(position);
            orthoLine.setHighlighted(true);
            orthoLine.selectControlPoint(NO_CONTROL_POINT);
        }
    }

    @Override
    protected void drawOutline(Graphics2D g, SliceDisplayContext view) {
        // The reference midpoint is shown only until the orthogonal line appears.
        refLine.setShowMidpoint(orthoLine.isHighlighted() == false);
        refLine.drawContent(g, view);

        if (orthoLine.isHighlighted()) {
            orthoLine.drawContent(g, view);
        }
    }

    @Override
    protected void onStateChanged(boolean isSelected, boolean isHovered) {
        orthoLine.updateSelected(isSelected, isHovered);
        refLine.updateSelected(isSelected, isHovered);
    }

    @Override
    public void setEmphasized(boolean isEmphasized) {
        super.setEmphasized(isEmphasized);
        orthoLine.setEmphasized(isEmphasized);
        refLine.setEmphasized(isEmphasized);
    }

    @Override
    public MeasurementTool copy() {
        return new OrthogonalMeasurementTool(this);
    }

    /**
     * Both sub-lines get the same owner as this tool.
     */
    @Override
    void setOwner(ToolManager owner) {
        super.setOwner(owner);
        refLine.setOwner(owner);
        orthoLine.setOwner(owner);
    }

    /**
     * Children of the orthogonal painter are moved into the reference painter's layer, so callers
     * get one composite holding both lines.
     */
    @Override
    public RenderableLayer buildRenderable(Graphics2D g2, SliceDisplayContext view) {
        RenderableLayer composite = refLine.buildPainter(g2, view);
        RenderableLayer orthoPainter = orthoLine.buildPainter(g2, view);
        for (Object renderableObject : orthoPainter.getChildren()) {
            composite.add((RenderableObject) renderableObject);
        }
        return composite;
    }

    @Override
    protected ControlPointId getControlPointAt(int index) {
        return CONTROL_POINTS.get(index);
    }

    /**
     * Completes creation: the final point drags refLine and resyncs the anchor. Highlighting lays
     * out the orthogonal line, and then the reference outline is selected. A second call throws
     * because the tool is already highlighted.
     */
    @Override
    protected void applyPoint(Coordinate4D initCoord) {
        if (isHighlighted()) {
            throw new IllegalStateException("Cannot add new points once the tool is complete"); //$NON-NLS-1$
        }
        refLine.drag(initCoord);
        syncAnchorWithRef();
        setHighlighted(true);
        refLine.selectControlPoint(TOOL_OUTLINE);
    }

    /**
     * Only the reference line counts as a hit here; the orthogonal line is caught earlier by
     * findOwnControlPoint.
     */
    @Override
    protected boolean isHit(Coordinate4D coordinate, double dist) {
        return refLine.isNearOutline(coordinate, dist);
    }

    @Override
    protected void resetState() {
        refLine.resetState();
        orthoLine.resetState();
    }

    /**
     * Sub-tool index 0 is taken as the start point and index 1 as the end point. Any id not
     * listed, such as TOOL_OUTLINE, resolves to the reference anchor.
     */
    @Override
    protected Coordinate4D getControlPointPosition(ControlPointId controlPoint) {
        if (controlPoint == REF_START_POINT) {
            return refLine.getControlPointLocation(refLine.getControlPointAt(0));
        }
        if (controlPoint == REF_END_POINT) {
            return refLine.getControlPointLocation(refLine.getControlPointAt(1));
        }
        if (controlPoint == ORTHO_START_POINT) {
            return orthoLine.getControlPointLocation(orthoLine.getControlPointAt(0));
        }
        if (controlPoint == ORTHO_END_POINT) {
            return orthoLine.getControlPointLocation(orthoLine.getControlPointAt(1));
        }
        if (controlPoint == ORTHO_OUTLINE_POINT) {
            return orthoLine.getAnchorPoint();
        }
        return refLine.getAnchorPoint();
    }

    /**
     * The orthogonal outline is tested before the inherited search, so where both lines are within
     * dist, the orthogonal line wins.
     */
    @Override
    public ControlPointId findOwnControlPoint(Coordinate4D coordinate, double dist) {
        if (orthoLine.isNearOutline(coordinate, dist)) {
            return ORTHO_OUTLINE_POINT;
        }
        return super.findOwnControlPoint(coordinate, dist);
    }

    @Override
    protected Coordinate4D projectPoint(Coordinate4D pointOnLineInImage) {
        return refLine.projectPoint(pointOnLineInImage);
    }

    public double getMinLength() {
        return minLength;
    }

    /**
     * Index 0 is the reference length and index 1 the orthogonal length; result methods return
     * null or 0 for any other index.
     */
    @Override
    public int getMeasurementCount() {
        return 2;
    }

    @Override
    public String getResultLabel(int lineIndex) {
        if (lineIndex == 0) {
            return "Ref"; //$NON-NLS-1$
        }
        if (lineIndex == 1) {
            return "Ortho"; //$NON-NLS-1$
        }
        return null;
    }

    @Override
    public double getResultAmount(int lineIndex) {
        if (lineIndex == 0) {
            return refLine.getResultAmount(0);
        }
        if (lineIndex == 1) {
            return orthoLine.getResultAmount(0);
        }
        return 0;
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public boolean isFinished() {
        return true;
    }

    @Override
    public String getResultUnit(int lineIndex) {
        if (lineIndex == 0) {
            return refLine.getResultUnit(0);
        }
        if (lineIndex == 1) {
            return orthoLine.getResultUnit(0);
        }
        return null;
    }

    @Override
    protected void updateGeometry() {
        refLine.updateGeometry();
        orthoLine.updateGeometry();
    }

    /**
     * Both sub-selections are cleared first, then only the sub-tool that owns the id is moved. An
     * unrecognised id leaves both lines unselected and unmoved.
     */
    @Override
    public void onControlPointMoved(ControlPointId controlPoint, Coordinate4D position) {
        refLine.selectControlPoint(NO_CONTROL_POINT);
        orthoLine.selectControlPoint(NO_CONTROL_POINT);
        if (controlPoint == TOOL_OUTLINE) {
            refLine.dragTo(TOOL_OUTLINE, position);
        } else if (controlPoint == REF_START_POINT) {
            refLine.dragTo(LinearMeasurementTool.START_POINT, position);
        } else if (controlPoint == REF_END_POINT) {
            refLine.dragTo(LinearMeasurementTool.END_POINT, position);
        } else if (controlPoint == ORTHO_OUTLINE_POINT) {
            orthoLine.dragTo(TOOL_OUTLINE, position);
        } else if (controlPoint == ORTHO_START_POINT) {
            orthoLine.dragTo(LinearMeasurementTool.START_POINT, position);
        } else if (controlPoint == ORTHO_END_POINT) {
            orthoLine.dragTo(LinearMeasurementTool.END_POINT, position);
        }
    }

    /**
     * Each active id of this tool demands one exact pair of sub-tool selections, and any mismatch
     * throws with all three ids. For example, REF_END_POINT requires refLine on END_POINT and
     * orthoLine on NO_CONTROL_POINT, and ORTHO_OUTLINE_POINT requires orthoLine on TOOL_OUTLINE
     * and refLine on none.
     */
    private void checkControlPointConsistency() {
        ControlPointId refStart = LinearMeasurementTool.START_POINT;
        ControlPointId refEnd = LinearMeasurementTool.END_POINT;
        ControlPointId orthoControlId = getActiveControlPoint();
        ControlPointId refLineControlId = refLine.getActiveControlPoint();
        ControlPointId orthoLineControlId = orthoLine.getActiveControlPoint();
        boolean incompatibleState = false;
        // The flags are OR-ed together, so a single matching rule is enough to throw.
        incompatibleState |= orthoControlId == NO_CONTROL_POINT && (refLineControlId != NO_CONTROL_POINT
                || orthoLineControlId != NO_CONTROL_POINT);
        incompatibleState |= orthoControlId == OUTLINE && (refLineControlId != NO_CONTROL_POINT
                || orthoLineControlId != NO_CONTROL_POINT);
        incompatibleState |= orthoControlId == REF_START_POINT && (refLineControlId != refStart
                || orthoLineControlId != NO_CONTROL_POINT);
        incompatibleState |= orthoControlId == REF_END_POINT && (refLineControlId != refEnd
                || orthoLineControlId != NO_CONTROL_POINT);
        incompatibleState |= orthoControlId == TOOL_OUTLINE && (refLineControlId != TOOL_OUTLINE
                || orthoLineControlId != NO_CONTROL_POINT);
        incompatibleState |= orthoControlId == ORTHO_START_POINT && (orthoLineControlId != refStart
                || refLineControlId != NO_CONTROL_POINT);
        incompatibleState |= orthoControlId == ORTHO_END_POINT && (orthoLineControlId != refEnd
                || refLineControlId != NO_CONTROL_POINT);
        incompatibleState |= orthoControlId == ORTHO_OUTLINE_POINT && (orthoLineControlId != TOOL_OUTLINE
                || refLineControlId != NO_CONTROL_POINT);
        if (incompatibleState) {
            throw new IllegalStateException("OrthogonalMeasurementTool selected control point is " + orthoControlId //$NON-NLS-1$
                    + " but the referenced line's is " + refLineControlId + " and the orthogonal line's is " //$NON-NLS-1$ //$NON-NLS-2$
                    + orthoLineControlId);
        }
    }

    /**
     * Moves the selected endpoint of the orthogonal line along the line's own direction, keeping at least the minimum
     * length.
     */
    private void moveOrthoPoint(Coordinate4D position) {
        /* Validation on the parameter relative to orthoLine active control point */
        assert orthoLine.getActiveControlPoint() == LinearMeasurementTool.START_POINT
                || orthoLine.getActiveControlPoint() == LinearMeasurementTool.END_POINT;
        // The line's half vector is the movement direction, negated when the start point is the
        // one being moved.
        boolean isStart = orthoLine.getActiveControlPoint() == LinearMeasurementTool.START_POINT;
        moveLineEndpoint(orthoLine, position, orthoLine.getHalfVector().times(isStart ? -1 : 1), minLength);
    }

    /**
     * Checks selection consistency first and throws on a mismatch. During creation it just drags
     * refLine. Once complete, it reshapes refLine around the fixed opposite end, rotates orthoLine
     * to follow and verifies perpendicularity.
     */
    private void moveRefPoint(Coordinate4D refPoint) {
        checkControlPointConsistency();
        assert refLine.getActiveControlPoint() == LinearMeasurementTool.START_POINT
                || refLine.getActiveControlPoint() == LinearMeasurementTool.END_POINT;

        if (isHighlighted()) {
            /* Move the selected reference point */
            boolean isStart = getActiveControlPoint() == REF_START_POINT;
            // The pivot is the endpoint that is not being dragged; refHalfVector is captured
            // before the move so rotateOrthoLine can measure the turn from the old direction.
            Coordinate4D refLinePivot = isStart ? refLine.getEndPoint() : refLine.getStartPoint();
            Coordinate4D refHalfVector = refLine.getHalfVector().times(isStart ? -1 : 1);
            // A mouse position exactly on the pivot would give a zero vector, so the old direction
            // is kept instead.
            Coordinate4D newRefHalfVector = refLinePivot.equals(refPoint) ? refHalfVector : refPoint.minus(refLinePivot);
            moveLineEndpoint(refLine, refPoint, newRefHalfVector, minLength);
            /* Rotate the ortho line about the pivot to follow the moved reference point */
            Coordinate4D projectedMouse = isStart ? refLine.getStartPoint() : refLine.getEndPoint();
            // The moved endpoint comes after moveLineEndpoint has applied the minimum length, so
            // the rotation follows the clamped position rather than the raw mouse.
            rotateOrthoLine(projectedMouse, refLinePivot, refHalfVector);
            checkPerpendicular();
        } else {
            refLine.drag(refPoint);
        }
        syncAnchorWithRef();
    }

    /**
     * Projects the fixed endpoint onto the line through the new position and places the moved endpoint at least the
     * minimum length away from it.
     */
    private static void moveLineEndpoint(LinearMeasurementTool lineTool, Coordinate4D newPosition,
            Coordinate4D controlPointDir, double minLen) {
        // The active sub-tool control point decides which end moves, so callers must select
        // START_POINT or END_POINT on lineTool first.
        assert lineTool.getActiveControlPoint() == LinearMeasurementTool.START_POINT
                || lineTool.getActiveControlPoint() == LinearMeasurementTool.END_POINT;
        boolean isStart = lineTool.getActiveControlPoint() == LinearMeasurementTool.START_POINT;
        Coordinate4D pivot = isStart ? lineTool.getEndPoint() : lineTool.getStartPoint();
        ParametricLine pivotLine = new ParametricLine(newPosition, controlPointDir);
        double chopLength = pivotLine.computeDisplacement(pivot);
        Coordinate4D projectedMouse = pivotLine.computeLocation(chopLength);
        Coordinate4D chopPoint = computeEndpoint(projectedMouse, newPosition, controlPointDir, minLen);
        // setEndpoints takes start then end, so the computed point goes first only when the start
        // is the moving end.
        if (isStart) {
            lineTool.setEndpoints(chopPoint, projectedMouse);
        } else {
            lineTool.setEndpoints(projectedMouse, chopPoint);
        }
    }

    /**
     * Turns both orthogonal endpoints about the reference pivot. The rotation axis is the cross
     * product of the old reference direction and the orthogonal direction, which is normal to the
     * plane of the two lines.
     */
    private void rotateOrthoLine(Coordinate4D drawnPositionRef, Coordinate4D refLinePivot, Coordinate4D refHalfVector) {
        Coordinate4D orthoHalf = orthoLine.getHalfVector();
        Coordinate4D rotationAxis = refHalfVector.cross(orthoHalf);
        ParametricLine refPivotLine = new ParametricLine(refLinePivot, refHalfVector);
        // The angle is atan2 of the moved point's displacement along the orthogonal direction over
        // its displacement along the old reference direction. With unit directions (1,0) and (0,1)
        // and the moved point at (1,1) from the pivot, atan2(1,1) gives π/4.
        double deltaTheta = Math.atan2(new ParametricLine(refLinePivot, orthoHalf).computeDisplacement(drawnPositionRef),
                refPivotLine.computeDisplacement(drawnPositionRef));
        Coordinate4D newStart = Coordinate4D.rotatePoint(orthoLine.getStartPoint(), rotationAxis, refLinePivot,
                deltaTheta);
        Coordinate4D newEnd = Coordinate4D.rotatePoint(orthoLine.getEndPoint(), rotationAxis, refLinePivot, deltaTheta);
        orthoLine.setEndpoints(newStart, newEnd);
    }

    /**
     * Returns the mouse point when it is at least minLength from pointInImage. Otherwise it
     * returns the point at parameter minLength along controlPointVec from pointInImage. Example: a
     * distance of 0.004 with minLength 0.01 is replaced, while a distance of 0.02 is kept.
     */
    private static Coordinate4D computeEndpoint(Coordinate4D pointInImage, Coordinate4D mouseDwn,
            Coordinate4D controlPointVec, double minLength) {
        double distance = mouseDwn.minus(pointInImage).spatialLength();
        if (minLength <= distance) {
            return mouseDwn;
        }
        ParametricLine pivotLine = new ParametricLine(pointInImage, controlPointVec);
        return pivotLine.computeLocation(minLength);
    }

    /**
     * Ensures that the reference and orthogonal half vectors are perpendicular within the tolerance.
     */
    private void checkPerpendicular() {
        // The message reports the absolute cosine of the angle and the squared lengths of both
        // half vectors.
        Coordinate4D primaryHalfVector = refLine.getHalfVector();
        Coordinate4D orthoHalfVector = orthoLine.getHalfVector();
        if (!primaryHalfVector.isPerpendicularTo(orthoHalfVector, PERPENDICULAR_TOLERANCE)) {

            throw new IllegalStateException("The angle between the reference and orthogonal lines is " //$NON-NLS-1$
                    + Math.abs(primaryHalfVector.cosineAngle(orthoHalfVector))
                    + " which is greater than the tolerance of " + PERPENDICULAR_TOLERANCE + "\nref half vector   " //$NON-NLS-1$ //$NON-NLS-2$
                    + primaryHalfVector.spatialLengthSquared() + "\northo half vector " //$NON-NLS-1$
                    + orthoHalfVector.spatialLengthSquared());
        }
    }

    private boolean isOrthoPoint(ControlPointId controlPoint) {
        return controlPoint == ORTHO_START_POINT || controlPoint == ORTHO_END_POINT;
    }

    private boolean isRefPoint(ControlPointId controlPoint) {
        return controlPoint == REF_START_POINT || controlPoint == REF_END_POINT;
    }

    /**
     * Anchor placement is delegated to the reference line.
     */
    @Override
    protected Coordinate4D computeAnchor(Graphics2D g2, SliceDisplayContext view, double widthPercent,
            double hightPercent) {
        return refLine.computeAnchor(g2, view, widthPercent, hightPercent);
    }

    @Override
    public String toString() {
        return "Reference: " + Objects.toString(refLine) + "\nOrthogonal: " + Objects.toString(orthoLine);
    }

    /**
     * The ortho position is the orthogonal anchor, and both halfVector entries are half vectors
     * rather than end coordinates.
     */
    @Override
    public String toDebugString() {
        StringBuilder newBuilder = new StringBuilder();
        newBuilder.append("| ref position: ").append(formatPoint(getRefStart()));
        newBuilder.append("| ref halfVector: ").append(formatPoint(getRefEnd()));
        newBuilder.append("| ortho position: ").append(formatPoint(getOrthoStart()));
        newBuilder.append("| ortho halfVector: ").append(formatPoint(getOrthoEnd()));
        newBuilder.append("| min length: ").append(String.format("%.5f", Double.valueOf(getMinLength())));
        return super.toDebugString() + newBuilder.toString();
    }

    @Override
    public String getToolName() {
        return NAME;
    }

    /**
     * A reference line in ratio label mode takes precedence over the orthogonal line; otherwise
     * the inherited text element is used.
     */
    @Override
    protected MeasurementText getTextElement() {
        if (refLine.isRatioLabelMode()) {
            return refLine.getTextElement();
        }
        if (orthoLine.isRatioLabelMode()) {
            return orthoLine.getTextElement();
        }
        return super.getTextElement();
    }
}
