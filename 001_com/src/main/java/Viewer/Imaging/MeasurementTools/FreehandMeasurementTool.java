/*
 * Keeps a freehand region of interest as one or more polygons, with every point stored as an
 * offset from the anchor point, and reports the region's area, mean and standard deviation. The
 * first constructor takes raw world points and makes the first point the anchor. It simplifies the
 * points in slice space and stores them relative to that anchor. Rendering, hit testing and
 * statistics all go through getRegion, which adds the anchor back, converts to slice coordinates
 * and caches the result. The cache is dropped when the anchor moves or combinePolygons replaces
 * the points. Dragging the outline shifts only the anchor, so the whole shape moves with it.
 */
package Viewer.Imaging.MeasurementTools;

import DataStructures.CollectionUtilities;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.SliceDisplay.SliceDisplayContext;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.AbsoluteLocation;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.rendering.ImageParameters;
import com.syrobex.lib.rendering.renderableobject.PolygonSimplifier;
import com.syrobex.lib.rendering.renderableobject.PolygonalRegion;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.util.Collections;
import java.util.List;

import org.apache.commons.collections.Transformer;

/**
 * Tool that takes a list of points as a line and forms a filled-in region from that,
 * displaying the area created and statistics for that area.
 */
@SuppressWarnings("unchecked")
public class FreehandMeasurementTool extends MeasurementGraphic
{
    /**
     * Duplicates each point with the Coordinate4D copy constructor; used when copying the tool and
     * in getPolygonCopies so callers get separate point objects.
     */
    private final Transformer copier = new PointCopier(this);

    public static final String TOOL_NAME = "Freehand ROI Measurement Tool";
    /**
     * Returned by findOwnControlPoint instead of TOOL_OUTLINE when isClosed is false; dragTo
     * ignores it, because dragTo moves the shape only when the active point is TOOL_OUTLINE.
     */
    private static final ControlPointId SELECT_ONLY_POINT = new ControlPointId("Select Only Control Point", ControlPointId.NO_CHANGE);

    /**
     * Used for both numeric slots of the results row; FreehandToolFactory also returns it as the
     * result index while a new region is being created.
     */
    public static final int DEFAULT_VALUE = 1;

    // a list of polygons (each sublist is a single polygon)
    private final List polygons;
    /**
     * Holds the pixel count, mean, standard deviation and area calibration; resetState and
     * updateGeometry refresh it.
     */
    private final MeasurementRow results;
    /**
     * Copy of the anchor taken when cachedRegion was built, and null when the cache is invalid. A
     * copy is needed because moveTextTo changes the anchor in place, so a shared reference would
     * always compare equal.
     */
    private Coordinate4D cachedOrigin = null;
    private PolygonalRegion cachedRegion;

    /**
     * Takes a single polygon as a flat list of world points. The first point becomes the anchor,
     * so the list must not be empty, and the points are simplified and stored relative to it.
     */
    public FreehandMeasurementTool(final ImageDataset imageDataset, final ImageId imageId, final List polygons) {
        this(imageDataset, imageId, (Coordinate4D) polygons.get(0), simplifyPolygons(polygons, imageDataset.getImageParameters(imageId)));
    }

    /**
     * Takes polygons already expressed as offsets from anchorPoint, as a list of point lists. The
     * list is kept, not copied, and combinePolygons later clears and refills it.
     */
    public FreehandMeasurementTool(final ImageDataset imageDataset,
                                   final ImageId imageId,
                                   final Coordinate4D anchorPoint,
                                   final List polygons) {
        super(imageDataset, imageId, anchorPoint);
        this.polygons = polygons;
        this.results = new MeasurementRow("", DEFAULT_VALUE, "", DEFAULT_VALUE);
        // Starts with the outline selected and the tool highlighted, so isSelectable then depends
        // on whether any polygon exists.
        selectControlPoint(TOOL_OUTLINE);
        setHighlighted(true);
    }

    protected FreehandMeasurementTool(final FreehandMeasurementTool ftm)
    {
        super(ftm);
        // Applies the point copier to every point of every polygon, so the copy's points are
        // separate objects from the original's.
        final Transformer polyCopier = PolygonSimplifier.listTransformer(copier);
        this.polygons = CollectionUtilities.collect(ftm.polygons, polyCopier);
        setHighlighted(true);
        this.results = new MeasurementRow(ftm.results);
    }

    @Override
    public boolean isSelectable() {
        // While highlighted, the tool can be selected only if it has at least one polygon;
        // otherwise it is always selectable.
        if (isHighlighted()) {
            return !this.polygons.isEmpty();
        } else {
            return true;
        }
    }

    @Override
    protected void applyPoint(final Coordinate4D currentPoint) {
        // Points are never added one at a time; the shape comes whole from a constructor or from
        // combinePolygons.
        throw new UnsupportedOperationException("PolygonlMeasurementTools are created fully formed.");
    }

    @Override
    public RenderableLayer buildRenderable(Graphics2D graphics2D, SliceDisplayContext sliceDisplayContext) {
        RenderableLayer annotation = new RenderableLayer(getAnchorPoint());
        // An empty polygon list yields a layer with no children instead of building an empty
        // region.
        if (!this.polygons.isEmpty()) {
            annotation.add(getRegion());
        }
        annotation.setSelected(this.isSelected());
        return annotation;
    }

    @Override
    protected void drawOutline(final Graphics2D graphics2D, final SliceDisplayContext p2)
    {
        buildRenderable(graphics2D, p2).drawContent(graphics2D, p2);
    }

    @Override
    protected Coordinate4D computeAnchor(final Graphics2D graphics2D,
                                         final SliceDisplayContext p2,
                                         final double zoomFactor,
                                         final double zoomSteps) {
        return getAnchorPoint();
    }

    @Override
    public Rectangle measureText(final Graphics2D graphics2D, final SliceDisplayContext p2) {
        // Pads the region's screen bounds by the scaled line width on every side; bounds (10, 20,
        // 100, 50) with width 2 give (8, 18, 104, 54).
        final Rectangle bounds = getRegion().getBoundsScreen(p2.getConverter());
        final float width = getScaledLineWidth(graphics2D);
        return new Rectangle((int) (bounds.x - width),
                             (int) (bounds.y - width),
                             (int) (bounds.width + 2 * width),
                             (int) (bounds.height + 2 * width));
    }

    @Override
    protected Coordinate4D getControlPointPosition(final ControlPointId cpid) {
        return getAnchorPoint();
    }

    @Override
    protected ControlPointId getControlPointAt(final int index) {
        throw new IllegalStateException("Should not be called");
    }

    @Override
    protected int getControlPointCount() {
        return 0;
    }

    @Override
    public ControlPointId findOwnControlPoint(final Coordinate4D worldPoint, final double tolerance) {
        // Only an unselected tool claims a hit, and only for points inside the filled region.
        // Since isClosed returns true in this class, that hit is TOOL_OUTLINE.
        if (!isSelected() && containsPoint(worldPoint)) {
            return isClosed() ? TOOL_OUTLINE : SELECT_ONLY_POINT;
        } else {
            return NO_CONTROL_POINT;
        }
    }

    @Override
    protected boolean isHit(final Coordinate4D point, final double tolerance) {
        // Hits count only inside the filled region, not near its edge.
        if (!isClosed()) {
            return false;
        } else {
            return containsPoint(point);
        }
    }

    protected boolean isClosed() {
        return true;
    }

    private boolean containsPoint(final Coordinate4D point) {
        // The point is in absolute world space, so it is converted without the anchor offset that
        // the stored polygon points need.
        return getRegion().contains(worldToSlice(getImageParameters(), point));
    }

    @Override
    public void dragTo(final Coordinate4D currentPoint) {
        assert isHighlighted();

        // Only an outline grab moves the shape; a SELECT_ONLY_POINT grab leaves it in place.
        if (getActiveControlPoint() == TOOL_OUTLINE) {
            moveTextTo(currentPoint);
        }
    }

    @Override
    public int getMeasurementCount() {
        return this.results.getResultCount();
    }

    @Override
    public String getResultLabel(final int index) {
        return this.results.getResultName(index);
    }

    @Override
    public String getResultUnit(final int index) {
        // Recomputes the calibration first so the unit matches the current visibility state.
        updateGeometry();
        return this.results.getResultUnit(index);
    }

    @Override
    public double getResultAmount(final int index) {
        // As in getResultUnit, the calibration is refreshed before the value is read.
        updateGeometry();
        return this.results.getResultValue(index);
    }

    @Override
    protected Coordinate4D projectPoint(final Coordinate4D point) {
        return point;
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public MeasurementTool copy() {
        return new FreehandMeasurementTool(this);
    }

    @Override
    protected void resetState() {
        // With no polygons there is no region to measure, so the previous results stay as they
        // are.
        if (this.polygons.isEmpty()) {
            return;
        }

        // Rasterizes the slice-space region and measures pixel statistics over it in this tool's
        // image.
        final RoiStatistics stats = computeResults();

        // The value stored as the pixel count comes from the region's geometric area, not from the
        // rasterized source.
        this.results.setPixelCount(getRegionArea());
        this.results.setMean(stats.getMean());
        this.results.setStandardDeviation(stats.getStandardDeviation());
        updateGeometry();
    }

    private RoiStatistics computeResults() {
        final RoiSource source = PolygonSpans.rasterize(getRegion());
        return RoiStatistics.measure(getDataset(), getImageId(), source);
    }

    private double getPixelArea() {
        final ImageParameters p = getImageParameters();
        // scale by the sine of the angle between the column and row axes
        final double sinTheta = p.getColumnVector().sineAngle(p.getRowVector());
        // Gives the parallelogram area of one pixel. With perpendicular axes the sine is 1, so 0.5
        // × 0.5 gives 0.25; axes 30 degrees apart halve that to 0.125.
        final double area = p.getPixelHeight() * p.getPixelWidth() * sinTheta;
        return area;
    }

    private double getRegionArea() {
        return getRegion().area();
    }

    @Override
    protected void updateGeometry() {
        if (isVisible()) {
            // When visible, the factor is the pixel area times the square of a tenth of the pixel
            // spacing; pixel area 0.25 and spacing 1 give 0.25 × 0.01 = 0.0025. Otherwise results
            // stay in square pixels with factor 1.
            this.results.setCalibration("sq. cm", getPixelArea() * Math.pow(getPixelSpacing() / 10.0, 2));
        } else {
            this.results.setCalibration("sq. pixels", 1);
        }
    }

    @Override
    public boolean isFinished()
    {
        return true;
    }

    public List getPolygonCopies()
    {
        // Returns point-by-point copies in the stored anchor-relative form, which is the form the
        // second constructor accepts.
        return CollectionUtilities.collect(this.polygons, PolygonSimplifier.listTransformer(copier));
    }

    private void moveTextTo(final Coordinate4D currentPoint) {
        // Shifts the anchor in place by the movement since the last point; anchor (10,10), last
        // (5,5) and current (7,8) give (12,13). The anchor no longer equals cachedOrigin, so the
        // region is rebuilt on next use.
        getAnchorPoint().minusEquals(getLastPoint()).plusEquals(currentPoint);
        // Records the new position so the next drag measures from here.
        setLastPoint(currentPoint);
    }

    private PolygonalRegion getRegion() {
        if (isRegionCached()) {
            return this.cachedRegion;
        }

        // Copies the anchor before building, so later in-place moves of the anchor are detected.
        this.cachedOrigin = new Coordinate4D(getAnchorPoint());
        // Each stored offset is added to the anchor and mapped into slice coordinates, one polygon
        // at a time.
        final Transformer w2s = PolygonSimplifier.listTransformer(createOffsetTransformer(getImageParameters(), getAnchorPoint()));
        final List translated = CollectionUtilities.collect(this.polygons, w2s);
        this.cachedRegion = new PolygonalRegion(translated);
        return this.cachedRegion;
    }

    /**
     * Converts an anchor-relative point to slice coordinates using the anchor at call time;
     * PointToSliceTransformer calls it.
     */
    final Point2D toSlicePoint(final Coordinate4D world) {
        Coordinate4D origin = getAnchorPoint();
        return toSlice(getImageParameters(), origin, world);
    }

    static Point2D toSlice(final ImageParameters p, final Coordinate4D origin, final Coordinate4D world) {
        // Stored points are offsets, so the origin is added back before the world-to-slice
        // mapping.
        final Coordinate4D withOffset = world.plus(origin);
        return worldToSlice(p, withOffset);
    }

    private static Point2D worldToSlice(final ImageParameters params, final Coordinate4D world) {
        // Wraps the point in the image's frame of reference, because transformWorldToSlice takes
        // an absolute location.
        final AbsoluteLocation offset = new AbsoluteLocation(params.getFrameOfReference(), world);
        return params.transformWorldToSlice(offset);
    }

    private boolean isRegionCached() {
        // Compares by value with the copy taken at build time. A null cachedOrigin never matches,
        // which is how invalidateRegion forces a rebuild.
        return getAnchorPoint().equals(this.cachedOrigin);
    }

    private void invalidateRegion() {
        // Only the origin is cleared; cachedRegion remains until getRegion replaces it.
        this.cachedOrigin = null;
    }

    private static List simplifyPolygons(final List list, final ImageParameters params) {
        // Raw points are simplified in slice space, then mapped back to world and made relative to
        // the first point, which the first constructor also uses as the anchor.
        final Transformer w2s = createSliceTransformer(params);
        final Transformer s2w = createWorldTransformer(params, (Coordinate4D) list.get(0));
        return new PolygonSimplifier().simplify3D(list, w2s, s2w);
    }

    private static Transformer createOffsetTransformer(final ImageParameters p, final Coordinate4D offset) {
        return new SliceOffsetTransformer(p, offset);
    }

    private Transformer createPointTransformer() {
        return new PointToSliceTransformer(this);
    }

    private static Transformer createWorldTransformer(final ImageParameters p, final Coordinate4D offset) {
        return new SliceToWorldOffsetTransformer(p, offset);
    }

    private static Transformer createSliceTransformer(final ImageParameters p) {
        return new WorldToSliceTransformer(p);
    }

    void combinePolygons(final List polygon, final boolean addMode) {
        // Stored polygons are anchor-relative, so they reach slice space through the tool's
        // anchor. The new polygon holds absolute world points and needs no offset.
        final Transformer w2s = createPointTransformer();
        final Transformer s2w = createSliceTransformer(getImageParameters());
        // Results are mapped back to world and made relative to the current anchor, so the stored
        // form stays the same.
        final Transformer offset = createWorldTransformer(getImageParameters(), getAnchorPoint());
        // addMode is true for the control panel's Add choice and false for Subtract.
        final List combined = new PolygonSimplifier().combine(this.polygons,
            w2s,
            Collections.singletonList(polygon),
            s2w, offset,
            addMode);
        // The list is refilled in place, so it must be mutable. The anchor has not moved, so the
        // cache has to be invalidated explicitly.
        this.polygons.clear();
        this.polygons.addAll(combined);
        invalidateRegion();
    }

    @Override
    public String toDebugString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("| position: ").append(MeasurementTool.formatPoint(getAnchorPoint()));
        builder.append("| nbPolygons: ").append(this.polygons.size());
        // Each polygon prints its size and at most its first five points, followed by an ellipsis
        // if there are more; an eight-point polygon shows five points then "...".
        for (int i = 0; i < this.polygons.size(); i++)
        {
            final List polys = (List) this.polygons.get(i);
            builder.append("| lengthOfPolygons: ").append(polys.size());

            int length = Math.min(5, polys.size());
            for (int j = 0; j < length; j++)
            {
                final Coordinate4D p = (Coordinate4D) polys.get(j);
                builder.append("| ").append(MeasurementTool.formatPoint(p));
            }
            if (polys.size() > 5)
            {
                builder.append("...");
            }
        }
        return super.toDebugString() + builder.toString();
    }

    @Override
    public String getToolName()
    {
        return TOOL_NAME;
    }
}
