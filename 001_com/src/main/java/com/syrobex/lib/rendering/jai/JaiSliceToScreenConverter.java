/*
 * Maps points and displacements between slice (image) coordinates and screen panel coordinates.
 * The constructor builds two transforms once from the image parameters, display parameters and
 * panel size: a linear one (flip, rotation, scale, no translation) and a full one that adds anchor
 * and pan offsets. Displacements go through the linear transform only, and points go through the
 * full transform. The static anchor helpers turn an AnchorPoint into a fractional offset from the
 * image centre and scale such offsets to a pixel size.
 */
package com.syrobex.lib.rendering.jai;

import com.syrobex.lib.rendering.AnchorPoint;
import com.syrobex.lib.rendering.DisplayParameters;
import com.syrobex.lib.rendering.ImageParameters;
import com.syrobex.lib.rendering.SliceToScreenConverter;
import com.syrobex.lib.rendering.util.RenderingUtils;

import java.awt.Dimension;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.util.HashMap;

/**
 * This class is used to map between keypoint in the slice and keypoints on the screen.
 * 
 */
public class JaiSliceToScreenConverter implements SliceToScreenConverter {
    /**
     * Each offset is a fraction of width and height measured from the centre, so corners sit at
     * ±0.5 on both axes.
     */
    private static final HashMap RELATIVE_ANCHOR_POINTS;

    static {
        // The points represented here are all relative to the width and height of the image being
        // displayed.
        RELATIVE_ANCHOR_POINTS = new HashMap();
        RELATIVE_ANCHOR_POINTS.put(AnchorPoint.Center, new Point2D.Double(0, 0));
        RELATIVE_ANCHOR_POINTS.put(AnchorPoint.Bottom, new Point2D.Double(0, 0.5));
        RELATIVE_ANCHOR_POINTS.put(AnchorPoint.Top, new Point2D.Double(0, -0.5));
        RELATIVE_ANCHOR_POINTS.put(AnchorPoint.Left, new Point2D.Double(-0.5, 0));
        RELATIVE_ANCHOR_POINTS.put(AnchorPoint.Right, new Point2D.Double(0.5, 0));
        RELATIVE_ANCHOR_POINTS.put(AnchorPoint.TopLeft, new Point2D.Double(-0.5, -0.5));
        RELATIVE_ANCHOR_POINTS.put(AnchorPoint.TopRight, new Point2D.Double(0.5, -0.5));
        RELATIVE_ANCHOR_POINTS.put(AnchorPoint.BottomLeft, new Point2D.Double(-0.5, 0.5));
        RELATIVE_ANCHOR_POINTS.put(AnchorPoint.BottomRight, new Point2D.Double(0.5, 0.5));
    }

    /**
     * Has no translation, so the difference of two points maps the same wherever they lie.
     */
    private final AffineTransform mLinearTransform;
    private final AffineTransform mFullTransform;
    private final Dimension mPanelSize;

    public JaiSliceToScreenConverter(ImageParameters imageParameters, DisplayParameters displayParameters,
            Dimension panelSize) {
        mPanelSize = panelSize;
        mLinearTransform = getLinearTransform(imageParameters, displayParameters, panelSize);
        // The full transform embeds the linear one, so it must be built second.
        mFullTransform = getFullTransform(imageParameters, displayParameters, panelSize, mLinearTransform);
    }

    @Override
    public Dimension getPanelSize() {
        return new Dimension(mPanelSize);
    }

    @Override
    public AffineTransform getSliceToScreenTransform() {
        return new AffineTransform(mFullTransform);
    }

    @Override
    public synchronized Point2D convertScreenToSliceDisplacement(Point2D origin) {
        Point2D.Double converted = new Point2D.Double();

        try {
            // Only the linear part is inverted because a displacement carries no position. A
            // non-invertible transform, such as one with zero scale, leaves the input unchanged.
            mLinearTransform.inverseTransform(origin, converted);
        } catch (NoninvertibleTransformException e) {
            // Fall back to the unconverted displacement.
            converted.setLocation(origin);
        }

        return converted;
    }

    @Override
    public synchronized Point2D convertScreenToSlicePoint(Point2D screenPoint) {
        return RenderingUtils.convertScreenToSlicePoint(mFullTransform, screenPoint);
    }

    @Override
    public synchronized Point2D convertSliceToScreenDisplacement(Point2D origin) {
        Point2D.Double converted = new Point2D.Double();
        mLinearTransform.transform(origin, converted);
        return converted;
    }

    @Override
    public synchronized Point2D convertSliceToScreenPoint(Point2D slicePoint) {
        return RenderingUtils.convertSliceToScreenPoint(mFullTransform, slicePoint);
    }

    private static AffineTransform getLinearTransform(ImageParameters imageParameters,
            DisplayParameters displayParameters, Dimension panelSize) {
        AffineTransform retval = createRotationFlipMatrix(displayParameters);
        double scale = RenderingUtils.computeLinearTransformScale(displayParameters, imageParameters, panelSize);
        // The x axis gets the pixel aspect ratio on top of the common scale; scale 2 with aspect
        // 0.5 gives x factor 1 and y factor 2. Points are scaled first, then rotated, then
        // flipped.
        retval.scale(scale * imageParameters.getImagePixelAspectRatio(), scale);
        return retval;
    }

    public static AffineTransform createRotationFlipMatrix(DisplayParameters displayParameters) {
        AffineTransform matrix = new AffineTransform();

        // Flip is set before rotation in the matrix, so a point is rotated first and flipped last.
        matrix.scale((displayParameters.getFlipX() ? -1 : 1), (displayParameters.getFlipY() ? -1 : 1));

        double rotationAngle = displayParameters.getRotationAngle();
        if (rotationAngle != 0) {
            matrix.rotate(rotationAngle);
        }

        return matrix;
    }

    public static Point2D getAnchorPointRelative(AnchorPoint anchor) {
        Point2D result = (Point2D) RELATIVE_ANCHOR_POINTS.get(anchor);
        // A null or unmapped anchor falls back to the centre.
        return (result != null ? result : new Point2D.Double(0, 0));
    }

    public static AnchorPoint getAnchorPoint(Point2D relative) {
        // Reverse lookup by exact coordinate equality; (0.5, 0.5) yields BottomRight, and any
        // unlisted point yields null.
        for (Object key : RELATIVE_ANCHOR_POINTS.keySet()) {
            if (((Point2D.Double) RELATIVE_ANCHOR_POINTS.get(key)).equals(relative)) {
                return (AnchorPoint) key;
            }
        }
        return null;
    }

    public static Point2D mapToSize(Dimension size, Point2D relative) {
        // The result is (width·(x+0.5), height·(y+0.5)); for 200x100, (0.5, -0.5) gives (200, 0)
        // and the centre gives (100, 50).
        AffineTransform transform = AffineTransform.getScaleInstance(size.width, size.height);
        transform.translate(0.5, 0.5);
        return transform.transform(relative, null);
    }

    private static AffineTransform getFullTransform(ImageParameters imageParameters,
            DisplayParameters displayParameters, Dimension panelSize, AffineTransform linearTransform) {
        AffineTransform matrix = new AffineTransform();

        Point2D relativeAnchor = getAnchorPointRelative(displayParameters.getAnchorPoint());
        // The panel anchor is flipped and rotated with the image, so with flipX a Left anchor
        // lands on the panel's right edge.
        Point2D panelAnchor = mapToSize(panelSize.getSize(),
                createRotationFlipMatrix(displayParameters).transform(relativeAnchor, null));
        Point2D imageAnchor = mapToSize(new Dimension(imageParameters.getWidth(), imageParameters.getHeight()),
                relativeAnchor);

        // The slice point imageAnchor minus pan is the one that lands on the panel anchor. With a
        // centre anchor, no pan, a 100x100 image and a 400x300 panel, slice (50, 50) maps to (200,
        // 150).
        double offsetX = imageAnchor.getX() - displayParameters.getPanX();
        double offsetY = imageAnchor.getY() - displayParameters.getPanY();

        matrix.setToIdentity();
        // Points see these steps in reverse: the offset shift first, then the linear transform,
        // then the move to the panel anchor.
        matrix.translate(panelAnchor.getX(), panelAnchor.getY());
        matrix.concatenate(linearTransform);
        matrix.translate(-offsetX, -offsetY);

        return matrix;
    }
}
