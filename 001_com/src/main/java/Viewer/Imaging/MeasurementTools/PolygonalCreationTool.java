/*
 * Collects points for a polygon while the user drags. The constructor adds the first point, each
 * drag with TOOL_OUTLINE active adds another, and applyPoint adds the last point and calls finish.
 * finish marks the tool highlighted, passes the point list, polygon and owner to the listener,
 * then reloads the owner. The tool draws itself as a one-pixel polyline and reports no
 * measurements, no control points and never counts as valid or finished.
 */
package Viewer.Imaging.MeasurementTools;

import DataStructures.CollectionUtilities;

import Viewer.Imaging.SliceDisplay.SliceDisplayContext;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.rendering.renderableobject.Polyline;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.util.List;

/**
 * Temporary tool that collects points for a new polygon and hands them to a {@link PolygonCompletionListener} once a
 * further point is applied.
 */
class PolygonalCreationTool extends MeasurementTool {
    /**
     * Points stay in insertion order, which is the polyline order; the list itself is handed to
     * the listener.
     */
    private final List<Coordinate4D> points = Lists.newArrayList();
    private final PolygonCompletionListener listener;
    private final MeasurementTool polygon;

    /**
     * TOOL_OUTLINE is selected so that drag accepts points. Since the first point is added here,
     * the list is never empty.
     */
    PolygonalCreationTool(Coordinate4D initialPoint, PolygonCompletionListener listener, MeasurementTool polygon) {
        setAnchorPoint(initialPoint);
        addPoint(initialPoint);
        selectControlPoint(TOOL_OUTLINE);
        this.polygon = polygon;
        this.listener = listener;
    }

    @Override
    protected void updateSelected(boolean isSelected, boolean isFromHover) {
        /* Ensure that the owning polygon is selected as well */
        super.updateSelected(isSelected, isFromHover);
        hideOwner();
    }

    /**
     * Selects the owning polygon whenever this tool's selection changes; a null polygon is
     * skipped.
     */
    private void hideOwner() {
        if (polygon != null) {
            polygon.setSelected(true);
        }
    }

    /**
     * Once finish has highlighted the tool it can no longer be selected.
     */
    @Override
    public boolean isSelectable() {
        return !isHighlighted();
    }

    @Override
    protected void applyPoint(Coordinate4D initCoord) {
        addPoint(initCoord);
        finish();
    }

    /**
     * Points are projected to slice coordinates by ScreenPointFunction and joined into one
     * polyline sized with one spare slot.
     */
    @Override
    public RenderableLayer buildPainter(Graphics2D g2, SliceDisplayContext view) {
        RenderableLayer composite = new RenderableLayer(getAnchorPoint());
        Function<Coordinate4D, Point2D> projector = createProjector(view);
        List<Point2D> polylinePoints = CollectionUtilities.collect(points, projector);
        Polyline poly = new Polyline(polylinePoints.size() + 1);
        for (Point2D p : polylinePoints) {
            poly.add(p);
        }
        composite.add(poly);
        composite.setSelected(isSelected());
        return composite;
    }

    @Override
    protected void drawContent(Graphics2D g2, SliceDisplayContext view) {
        // The line width is static and shared, so it is restored in finally even if painting
        // throws; otherwise other tools would keep the 1.0 width.
        float originalLineWidth = MeasurementTool.getLineWidth();
        try {
            MeasurementTool.setLineWidth(1.0f);
            RenderableLayer painter = buildPainter(g2, view);
            painter.drawContent(g2, view);
        } finally {
            MeasurementTool.setLineWidth(originalLineWidth);
        }

    }

    protected Coordinate4D getPointAt(SliceDisplayContext view, double screenX, double screenY) {
        return getAnchorPoint();
    }

    /**
     * Uses screen points, unlike the painter's slice points. Starting from the opposite extremes
     * lets the first point set all four bounds.
     */
    @Override
    public Rectangle getBounds(Graphics2D g, SliceDisplayContext view) {
        double maxX = -Double.MAX_VALUE;
        double maxY = -Double.MAX_VALUE;
        double minX = Double.MAX_VALUE;
        double minY = Double.MAX_VALUE;

        for (Coordinate4D k : points) {
            Point2D screenPoint = view.worldToScreenPoint(k);
            maxX = Math.max(maxX, screenPoint.getX());
            maxY = Math.max(maxY, screenPoint.getY());
            minX = Math.min(minX, screenPoint.getX());
            minY = Math.min(minY, screenPoint.getY());
        }

        return toBounds(minX, minY, maxX, maxY, MeasurementTool.getScaledLineWidth(g));
    }

    @Override
    protected Coordinate4D getControlPointLocation(ControlPointId controlPoint) {
        return getAnchorPoint();
    }

    @Override
    protected ControlPointId getControlPointAt(int index) {
        return TOOL_OUTLINE;
    }

    /**
     * Zero control points means the inherited control point search has nothing to return.
     */
    @Override
    protected int getControlPointCount() {
        return 0;
    }

    @Override
    protected boolean isNearOutline(Coordinate4D coordinate, double dist) {
        return false;
    }

    /**
     * Ignored unless TOOL_OUTLINE is active; after finish it throws instead of adding a point.
     */
    @Override
    public void drag(Coordinate4D position) {
        if (getActiveControlPoint() != TOOL_OUTLINE) {
            return;
        }
        if (isHighlighted()) {
            throw new IllegalStateException("Cannot set a control coordinate on a complete PolygonalCreationTool"); //$NON-NLS-1$
        }
        addPoint(position);
    }

    @Override
    public int getMeasurementCount() {
        return 0;
    }

    @Override
    public String getResultLabel(int lineIndex) {
        return ""; //$NON-NLS-1$
    }

    @Override
    public String getResultUnit(int lineIndex) {
        return ""; //$NON-NLS-1$
    }

    @Override
    public double getResultAmount(int index) {
        return 0;
    }

    @Override
    protected Coordinate4D projectPoint(Coordinate4D pointOnLineInImage) {
        return pointOnLineInImage;
    }

    @Override
    public boolean isValid() {
        return false;
    }

    @Override
    public MeasurementTool copy() {
        throw new UnsupportedOperationException();
    }

    @Override
    protected void resetState() {}

    @Override
    protected void updateGeometry() {}

    @Override
    public boolean isFinished() {
        return false;
    }

    /**
     * Highlighting comes first, so during the listener call the tool already rejects drags and
     * selection. The owner must be set, since reload is called on it.
     */
    private void finish() {
        setHighlighted(true);
        ToolManager owner = getOwner();
        listener.onComplete(points, polygon, owner);
        owner.reload();
    }

    private void addPoint(Coordinate4D point) {
        points.add(point);
    }

    private Function<Coordinate4D, Point2D> createProjector(SliceDisplayContext view) {
        return new ScreenPointFunction(this, view);
    }

    @Override
    public String toDebugString() {
        return super.toDebugString() + " Points: " + points.size(); //$NON-NLS-1$
    }

    @Override
    public String getToolName() {
        return "Polygonal creation tool"; //$NON-NLS-1$
    }
}
