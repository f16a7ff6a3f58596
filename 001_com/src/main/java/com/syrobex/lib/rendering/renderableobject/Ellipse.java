/*
 * Models an ellipse annotation kept in slice coordinates as a centre plus one end point on each of
 * its two semi-axes, and turns it into screen geometry, hit tests and DICOM graphic data. Drawing,
 * bounding boxes and hit testing all go through the private createEllipse, which maps the three
 * points to screen space, builds an ellipse centred on the origin, then rotates and translates it
 * into place. writeToDicom emits the four axis end points with the longer axis first.
 * readFromDicom checks the stored fields and then rebuilds an Ellipse from either four ellipse
 * points or two circle points. Instances do not change after construction, so replicate shares
 * them.
 */
package com.syrobex.lib.rendering.renderableobject;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.archimed.dicom.tools.Sequences;
import com.syrobex.lib.rendering.SliceToScreenConverter;
import com.syrobex.lib.rendering.util.RenderingUtils;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;

/**
 * An ellipse described by its centre point and the end points of its two semi-axes. The default draw strategy just
 * draws the ellipse outline.
 */
public class Ellipse extends RenderableObject {

    /**
     * Strategy for drawing the ellipse outline.
     */
    static class DefaultDrawStrategy implements DrawStrategy {
        /**
         * Strokes the outline only; the zoom factor is not used.
         */
        public void draw(final Graphics2D g, final Shape geometricShape, final double absoluteZoomFactor) {
            g.draw(geometricShape);
        }
    }

    /**
     * North and East points of ellipse. Only one of them is actually on major axis.
     */
    private final Point2D mCentrePoint;
    private final Point2D mEastPoint;
    private final Point2D mNorthPoint;
    private final DrawStrategy mDrawStrategy;

    /**
     * Construct Ellipse. Centre point is at mCentrePoint. One axis is running through mEastPoint and the other axis
     * has the length of the distance from mCentrePoint to mNorthPoint, perpendicular at mCentrePoint.
     * 
     * @param centrePoint
     * @param eastPoint
     * @param northPoint
     */
    public Ellipse(final Point2D centrePoint,
                   final Point2D eastPoint,
                   final Point2D northPoint) {
        this(centrePoint, eastPoint, northPoint, new DefaultDrawStrategy());
    }

    /**
     * Construct Ellipse using a given strategy
     *
     * @param centrePoint
     * @param eastPoint
     * @param northPoint
     * @param strategy
     */
    public Ellipse(final Point2D centrePoint,
                   final Point2D eastPoint,
                   final Point2D northPoint,
                   final DrawStrategy strategy) {
        // The points are cloned so later changes to the caller's objects cannot move this ellipse;
        // together with the final fields, this is what lets replicate return the same instance.
        mCentrePoint = (Point2D) centrePoint.clone();
        mEastPoint = (Point2D) eastPoint.clone();
        mNorthPoint = (Point2D) northPoint.clone();
        mDrawStrategy = strategy;
    }

    public boolean mayBeSelected() {
        return true;
    }

    public RenderableObject replicate() {
        return this; // no need to clone points since they are never modified
    }

    public boolean isApproximatelyEqual(final RenderableObject obj, final double tolerance) {
        if (!(obj instanceof Ellipse)) {
            return false;
        }

        final Ellipse that = (Ellipse) obj;

        // The centres must match, but the two axis points may match either directly or swapped, so
        // (c, e, n) compares equal to (c, n, e).
        if (!isApproximatelyEqual(mCentrePoint, that.mCentrePoint, tolerance)) {
            return false;
        } else if (isApproximatelyEqual(mEastPoint, that.mEastPoint, tolerance)) {
            return isApproximatelyEqual(mNorthPoint, that.mNorthPoint, tolerance);
        } else if (isApproximatelyEqual(mEastPoint, that.mNorthPoint, tolerance)) {
            return isApproximatelyEqual(mNorthPoint, that.mEastPoint, tolerance);
        } else {
            return false;
        }
    }

    public String toString() {
        final StringBuffer buffer = new StringBuffer();
        buffer.append("Ellipse(");
        buffer.append(mCentrePoint);
        buffer.append(", ");
        buffer.append(mEastPoint);
        buffer.append(", ");
        buffer.append(mNorthPoint);
        return buffer.toString();
    }

    /**
     * Get affine transform for drawing ellipse. The transform rotates and translates to the provided centre
     * point, with the primary axis of the ellipse running from the centre to the east point.
     *
     * @param centre
     * @param e
     * @return transform for drawing the ellipse
     */
    private AffineTransform getDrawTransform(final Point2D centre, final Point2D e) {
        // This is the angle of the primary axis in screen space; for example, centre (10,10) and
        // east (10,20) give atan2(10, 0) = π/2, a quarter turn.
        final double theta = Math.atan2(e.getY() - centre.getY(), e.getX() - centre.getX());

        // The translation is concatenated before the rotation, so each point is rotated about the
        // origin first and then moved to the centre point.
        final AffineTransform transform = AffineTransform.getTranslateInstance(centre.getX(), centre.getY());
        transform.rotate(theta);

        return transform;
    }

    public void draw(final Graphics2D g, final SliceToScreenConverter converter) {
        // A zero cushion gives the exact outline in screen units.
        final Shape geometricShape = createEllipse(converter, 0.0);
        mDrawStrategy.draw(g, geometricShape, RenderingUtils.getAbsoluteZoomFactor(converter));
    }

    public Rectangle getBoundingBox(final Graphics2D g, final SliceToScreenConverter converter) {
        return createEllipse(converter, 0.0).getBounds();
    }

    private Shape createEllipse(final SliceToScreenConverter converter, final double cushion) {
        final Point2D cScreen = converter.convertSliceToScreenPoint(mCentrePoint);
        final Point2D eScreen = converter.convertSliceToScreenPoint(mEastPoint);
        final Point2D nScreen = converter.convertSliceToScreenPoint(mNorthPoint);

        // The cushion is subtracted from both semi-axes, so a positive value shrinks the ellipse
        // and a negative one enlarges it; lengths are measured after conversion, so they are in
        // screen units.
        final double a = cScreen.distance(eScreen) - cushion;
        final double b = cScreen.distance(nScreen) - cushion;

        // Semi-axis a lies along the x-axis, so the rotation from getDrawTransform lines it up
        // with the east point.
        final Shape ellipse = new Ellipse2D.Double(-a, -b, 2 * a, 2 * b); // centered at (0, 0)
        final AffineTransform transform = getDrawTransform(cScreen, eScreen);
        return transform.createTransformedShape(ellipse);
    }

    /**
     * A point counts as on the outline when it lies outside the ellipse shrunk by threshold but
     * inside the one grown by threshold. For example, with a = b = 20 and threshold 3, a point 21
     * units from the centre is outside the 17 ring and inside the 23 ring, so the result is true;
     * at 10 units the point is inside the inner ring, so the result is false.
     */
    public boolean isOverOutline(final SliceToScreenConverter converter, final Point2D screenPoint, final double threshold) {
        if (createEllipse(converter, threshold).contains(screenPoint)) {
            return false;
        }

        return createEllipse(converter, -threshold).contains(screenPoint);
    }

    private Point2D getOtherEndOfTheAxis(final Point2D centre, final Point2D end) {
        // Reflects the end point through the centre; for example, centre (2,2) and end (5,3) give
        // (-1,1).
        return new Point2D.Double(2 * centre.getX() - end.getX(), 2 * centre.getY() - end.getY());
    }

    public boolean isDicomTextObject() {
        return false;
    }

    public void writeToDicom(final DicomObject dicomObject, final int annotationIndex, final int objectIndex)
            throws DicomException {
        final Sequences mySeq = new Sequences(dicomObject);
        // Fields are addressed through the nested indices annotationIndex and objectIndex; the
        // counts written next declare four points of two dimensions each.
        mySeq.set(1381, annotationIndex, 1388, objectIndex, 1385, "PIXEL");
        mySeq.set(1381, annotationIndex, 1388, objectIndex, 1393, new Integer(2));
        mySeq.set(1381, annotationIndex, 1388, objectIndex, 1394, new Integer(4));
        final Point2D[] eEndCentrePoints = constructDicomPointSet();
        // Each point becomes two consecutive values, x at index 2i and y at 2i+1, after converting
        // from the centre-based to the corner-based pixel convention of RenderingUtils.
        for (int i = 0; i < eEndCentrePoints.length; i++) {
            final Point2D p = RenderingUtils.convertCentreToCornerPoint(eEndCentrePoints[i]);
            mySeq.set(1381, annotationIndex, 1388, objectIndex, 1395, new Double(p.getX()), 2 * i);
            mySeq.set(1381, annotationIndex, 1388, objectIndex, 1395, new Double(p.getY()), 2 * i + 1);
        }

        mySeq.set(1381, annotationIndex, 1388, objectIndex, 1396, "ELLIPSE");
        mySeq.set(1381, annotationIndex, 1388, objectIndex, 1397, "N");
    }

    protected Point2D[] constructDicomPointSet() {
        final Point2D[] dicomPoints = new Point2D[4];
        final double disteToOneMajorEnd = mCentrePoint.distance(mEastPoint);
        final double distnToOneMajorEnd = mCentrePoint.distance(mNorthPoint);
        dicomPoints[0] = mEastPoint;
        dicomPoints[2] = mNorthPoint;
        // Entries 0 and 1 span the longer axis and entries 2 and 3 the shorter; on a tie the east
        // point stays first. For example, centre (0,0), east (3,0) and north (0,5) give (0,5),
        // (0,-5), (3,0), (-3,0).
        if (disteToOneMajorEnd < distnToOneMajorEnd) {
            // the longer axis goes first
            dicomPoints[0] = mNorthPoint;
            dicomPoints[2] = mEastPoint;
        }
        dicomPoints[1] = getOtherEndOfTheAxis(mCentrePoint, dicomPoints[0]);
        dicomPoints[3] = getOtherEndOfTheAxis(mCentrePoint, dicomPoints[2]);
        return dicomPoints;
    }

    public static Ellipse readFromDicom(final DicomObject dicomObject, final int annotationIndex, final int objectIndex)
            throws DicomException {
        final Sequences mySeq = new Sequences(dicomObject);
        final String s = mySeq.getS(1381, annotationIndex, 1388, objectIndex, 1396);
        // Each failed check calls throwDicomException, which always throws, so later fields are
        // read only once the type, units, dimensions and point count have all been accepted.
        if (!("ELLIPSE".equals(s) || "CIRCLE".equals(s))) {
            throwDicomException(dicomObject, "Cannot handle graphic annotation of type " + s);
        }
        final boolean isTypeCircle = "CIRCLE".equals(s);

        final String units = mySeq.getS(1381, annotationIndex, 1388, objectIndex, 1385);
        if (!"PIXEL".equals(units)) {
            throwDicomException(dicomObject, "Cannot handle graphic annotation with units of " + units);
        }

        final int dimensions = mySeq.getI(1381, annotationIndex, 1388, objectIndex, 1393);

        if (dimensions != 2) {
            throwDicomException(dicomObject, "Cannot handle graphic annotation with dimensions = " + dimensions);
        }

        final int numberOfPoints = mySeq.getI(1381, annotationIndex, 1388, objectIndex, 1394);

        if (isTypeCircle) {
            if (numberOfPoints != 2) {
                throwDicomException(dicomObject, "Cannot handle CIRCLE with numberOfPoints = " + numberOfPoints);
            }
        } else {
            if (numberOfPoints != 4) {
                throwDicomException(dicomObject, "Cannot handle Ellipse with numberOfPoints = " + numberOfPoints);
            }
        }

        // The array size comes from the checked count: two for a circle and four for an ellipse.
        final Point2D[] g = new Point2D[numberOfPoints];
        try {
            for (int i = 0; i < g.length; i++) {
                final float x = ((Float) mySeq.get(1381, annotationIndex, 1388, objectIndex, 1395, 2 * i)).floatValue();
                final float y = ((Float) mySeq.get(1381, annotationIndex, 1388, objectIndex, 1395, 1 + 2 * i)).floatValue();
                final Point2D cornerPoint = new Point2D.Float(x, y);
                g[i] = RenderingUtils.convertCornerToCentrePoint(cornerPoint);
            }
        } catch (final Exception ex) {
            final DicomException dex = new DicomException("Error reading point coordinates from Ellipse");
            dex.setStackTrace(ex.getStackTrace());
            throw dex;
        }
        if (isTypeCircle) {
            return createCircle(g);
        } else {
            return createEllipse(g);
        }
    }

    private static void throwDicomException(final DicomObject dicomObject,
                                            final String message) throws DicomException {
        // The message gets the string the object returns for key 63 appended before it is thrown.
        final String uid = dicomObject.getS(63);
        throw new DicomException(message + " in DICOM UID = " + uid);
    }

    private static Ellipse createEllipse(Point2D[] g) {
        if (g.length != 4) {
            throw new IllegalArgumentException();
        }
        // The centre is the midpoint of the first axis's two ends; g[2] supplies the second axis
        // and g[3] is not read.
        final Point2D centrePoint = RenderingUtils.getMidPoint(g[0], g[1]);
        return new Ellipse(centrePoint, g[0], g[2]);
    }

    private static Ellipse createCircle(final Point2D[] g) {
        if (g.length != 2) {
            throw new IllegalArgumentException();
        }
        final Point2D centrePoint = g[0];
        final Point2D northPoint = g[1];
        final double radius = centrePoint.distance(northPoint);
        // The circle is stored as its centre and one point on it, and a second point a quarter
        // turn away is derived. c is the cosine of the stored point's direction, and acos returns
        // an angle in [0, π]. For example, centre (0,0) and point (0,5) give radius 5 and angle
        // π/2, so the derived point is (5cos π, 5sin π) = (-5, 0).
        final double c = (northPoint.getX() - centrePoint.getX()) / radius;
        final double radians = Math.acos(c);
        final double x = centrePoint.getX() + radius * Math.cos(radians + (Math.PI / 2.0));
        final double y = centrePoint.getY() + radius * Math.sin(radians + (Math.PI / 2.0));
        final Point2D.Double eastPoint = new Point2D.Double(x, y);

        // Both axes have the radius as their length, so passing the stored point as the east
        // argument still yields a circle.
        return new Ellipse(centrePoint, northPoint, eastPoint);
    }
}
