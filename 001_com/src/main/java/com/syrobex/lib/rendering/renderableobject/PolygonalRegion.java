package com.syrobex.lib.rendering.renderableobject;

import DataStructures.CollectionUtilities;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.lib.rendering.SliceToScreenConverter;
import com.syrobex.lib.rendering.util.RenderingUtils;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections.Transformer;

/**
 * A polygonal region whose outlines are the union of a list of polygons with each other. Conceptually,
 * this operation is the same as taking unions of objects A and B and replacing them with their outer
 * contours. Multiple polygons are only traced as single outline if they are touching each other and sides of shared by
 * them cancel each other out.
 * 
 * The default draw strategy just fills the area with a semitransparent color. The default graphics object is expected
 * to have the correct color already.
 */
public class PolygonalRegion extends RenderableObject {
    /**
     * Strategy for drawing the polygonal region.
     */
    static class DefaultDrawStrategy implements DrawStrategy {
        public void draw(final Graphics2D g,
                         final Shape geometricShape,
                         final double absoluteZoomFactor) {
            final Composite prev = g.getComposite();
            // The alpha is applied through the composite and multiplies the graphics object's
            // current colour, so the caller chooses the hue.
            final AlphaComposite ac = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, ALPHA);
            g.setComposite(ac);
            g.fill(geometricShape);
            // The previous composite is restored so later drawing on the same graphics object is
            // not left translucent.
            g.setComposite(prev);
        }
    }

    private static final Transformer CLONE_POINT2D = new Transformer() {
        public Object transform(final Object input) {
            return ((Point2D) input).clone();
        }
    };
    private static final float ALPHA = 0.25f;
    private final List mPointsOfPolygons;
    private final Point2D mTopLeft = new Point2D.Double();
    private final Point2D mBottomRight = new Point2D.Double();
    private final DrawStrategy mDrawStrategy;

    /**
     * Construct a region whose area is the union of a list of polygons.
     *
     * @param listOfPolygons
     *            list of List of Point2Ds (the x-axis points right and y-axis points down)
     */
    public PolygonalRegion(final List listOfPolygons) {
        this(listOfPolygons, new DefaultDrawStrategy());
    }

    /**
     * Construct a region whose area is the union of a list of polygons.
     *
     * @param listOfPolygons
     *            list of List of Point2Ds (the x-axis points right and y-axis points down)
     * @param strategy
     *            the strategy to use for drawing the region
     */
    public PolygonalRegion(final List listOfPolygons, final DrawStrategy strategy) {
        // Each point is cloned and the outer list is unmodifiable, so the stored geometry cannot
        // change after construction; the corner points computed next stay valid.
        mPointsOfPolygons = Collections.unmodifiableList(CollectionUtilities.collect(listOfPolygons,
                                                                                     PolygonSimplifier.listTransformer(CLONE_POINT2D)));
        // Corner points are computed once here. With no points at all they are left at plus and
        // minus MAX_VALUE, giving an inverted bounds box.
        initializeCornerPoints();
        mDrawStrategy = strategy;
    }

    public void draw(final Graphics2D g,
                     final SliceToScreenConverter converter) {
        draw(g, sliceToScreenTransformer(converter),
             RenderingUtils.getAbsoluteZoomFactor(converter));
    }

    public boolean isApproximatelyEqual(final RenderableObject obj, final double tolerance) {
        if (!(obj instanceof PolygonalRegion)) {
            return false;
        }

        final PolygonalRegion that = (PolygonalRegion) obj;
        // The comparison depends on order: the same polygons in a different order, or with a
        // shifted starting vertex, count as unequal.
        if (mPointsOfPolygons.size() != that.mPointsOfPolygons.size()) {
            return false;
        }
        for (int i = 0; i < mPointsOfPolygons.size(); i++) {
            final List thisPolygon = (List) mPointsOfPolygons.get(i);
            final List thatPolygon = (List) that.mPointsOfPolygons.get(i);
            if (thisPolygon.size() != thatPolygon.size()) {
                return false;
            }
            for (int j = 0; j < thisPolygon.size(); j++) {
                if (!isApproximatelyEqual((Point2D) thisPolygon.get(j),
                                          (Point2D) thatPolygon.get(j),
                                          tolerance)) {
                    return false;
                }
            }
        }

        return true;
    }

    public boolean isDicomTextObject() {
        return false;
    }

    public RenderableObject replicate() {
        // The replica uses the default draw strategy, not this region's strategy; the constructor
        // copies the points again.
        return new PolygonalRegion(mPointsOfPolygons);
    }

    public void writeToDicom(final DicomObject dicomObject,
                             final int annotationIndex,
                             int objectIndex) throws DicomException {
        for (final Iterator i1 = mPointsOfPolygons.iterator(); i1.hasNext(); ) {
            final List polygon = (List) i1.next();
            // The capacity is one more than the vertex count because the first point is repeated
            // to close the outline.
            final Polyline polyline = new Polyline(polygon.size() + 1);
            for (final Iterator i2 = polygon.iterator(); i2.hasNext(); ) {
                polyline.add((Point2D) i2.next());
            }
            // An empty polygon throws here, because there is no first point.
            polyline.add((Point2D) polygon.get(0)); // polyline needs to repeat the first point to represent a closed polygon
            // Each polygon takes its own object index, so the caller must reserve as many
            // consecutive indices as there are polygons.
            polyline.writeToDicom(dicomObject, annotationIndex, objectIndex++);
        }
    }

    /**
     * Draw the area of the polygon on the provided graphics context.
     *
     * @param g the graphics context to draw on
     * @param sliceToScreenConverter converter from slice to screen coordinates
     * @param zoomFactor the absolute zoom factor passed on to the draw strategy
     */
    public void draw(final Graphics2D g,
                     final Transformer sliceToScreenConverter,
                     final double zoomFactor) {
        final List transformedPolygons
                = CollectionUtilities.collect(mPointsOfPolygons,
                                              PolygonSimplifier.listTransformer(sliceToScreenConverter));
        // The region is combined only after converting to screen coordinates, so the filled shape
        // follows the converter exactly.
        final Area area = new PolygonSimplifier().createArea(transformedPolygons);
        mDrawStrategy.draw(g, area, zoomFactor);
    }

    public boolean contains(final Point2D point) {
        // The point is tested in slice coordinates, without any screen conversion.
        return new PolygonSimplifier().createArea(mPointsOfPolygons).contains(point);
    }

    /**
     * Calculate the area of the polygon. The area returned is only correct if the polygons are not self
     * intersecting.
     *
     * @return absolute value of the area.
     */
    public double area() {
        // Signed areas are summed before taking the absolute value, so polygons wound in opposite
        // directions subtract from each other.
        return Math.abs(getSignedArea());
    }

    double getSignedArea() {
        double sum = 0.0;
        for (final Iterator i = mPointsOfPolygons.iterator(); i.hasNext(); ) {
            final List polygon = (List) i.next();
            sum += area(polygon);
        }
        return sum;
    }

    /**
     * @param converter for converting from slice to screen coordinates
     * @return bounding rectangle of the region in screen coordinates
     */
    public Rectangle getBoundsScreen(SliceToScreenConverter converter) {
        final Point2D screenTopLeft = converter.convertSliceToScreenPoint(mTopLeft);
        final Point2D screenBottomRight = converter.convertSliceToScreenPoint(mBottomRight);
        final int x = (int) screenTopLeft.getX();
        final int y = (int) screenTopLeft.getY();
        // The +1 counts both edge pixels after truncation to int. From x=2.7 to x=5.2 gives x=2
        // and width 4.
        final int width = (int) screenBottomRight.getX() - x + 1;
        final int height = (int) screenBottomRight.getY() - y + 1;

        return new Rectangle(x, y, width, height);
    }

    public Rectangle2D getBoundsSlice() {
        return new Rectangle2D.Double(
                mTopLeft.getX(), mTopLeft.getY(),
                mBottomRight.getX() - mTopLeft.getX(), mBottomRight.getY() - mTopLeft.getY());
    }

    private void initializeCornerPoints() {
        double x1 = Double.MAX_VALUE;
        double y1 = Double.MAX_VALUE;
        // Maxima start from -MAX_VALUE rather than MIN_VALUE, because MIN_VALUE is the smallest
        // positive double.
        double x2 = -Double.MAX_VALUE;
        double y2 = -Double.MAX_VALUE;

        for (final Iterator i1 = mPointsOfPolygons.iterator(); i1.hasNext(); ) {
            final List polygon = (List) i1.next();

            for (final Iterator i2 = polygon.iterator(); i2.hasNext(); ) {
                final Point2D p = (Point2D) i2.next();
                x1 = Math.min(x1, p.getX());
                y1 = Math.min(y1, p.getY());
                x2 = Math.max(x2, p.getX());
                y2 = Math.max(y2, p.getY());
            }
        }

        mTopLeft.setLocation(x1, y1);
        mBottomRight.setLocation(x2, y2);
    }
    
    private Transformer sliceToScreenTransformer(final SliceToScreenConverter converter) {
        return new Transformer() {
            public Object transform(final Object input) {
                final Point2D p = (Point2D) input;
                return converter.convertSliceToScreenPoint(p);
            }
        };
    }

    /* Calculate the signed area of a polygon given as a list of Point2D, using the shoelace formula.
     */
    private double area(final List polygon) {
        assert polygon.size() > 1;

        final List polygonClosed = new ArrayList(polygon);
        // The first point is appended so the last edge wraps back to the start without any index
        // arithmetic.
        polygonClosed.add(polygonClosed.get(0));
        double sum = 0.0;
        final Iterator i = polygonClosed.iterator();
        Point2D p1 = (Point2D) i.next();
        while (i.hasNext()) {
            final Point2D p2 = (Point2D) i.next();
            sum += p1.getX() * p2.getY() - p2.getX() * p1.getY();
            p1 = p2;
        }
        // The sign is negated because y points down. Points listed in the order that looks
        // clockwise on screen give a positive area; for example (0,0),(1,0),(1,1),(0,1) gives +1.
        return - sum / 2.0;
    }
}
