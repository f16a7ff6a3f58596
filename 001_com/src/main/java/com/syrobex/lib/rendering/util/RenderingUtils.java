package com.syrobex.lib.rendering.util;

import com.syrobex.lib.rendering.DisplayParameters;
import com.syrobex.lib.rendering.ImageParameters;
import com.syrobex.lib.rendering.SliceToScreenConverter;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;

/**
 * Static helpers shared by image rendering: slice/screen point conversion, display scale,
 * vector-drawing graphics setup, a synchronous-rendering hint, zoom measurement and undersampling.
 */
public class RenderingUtils
{
    public static final double FONT_REFERENCE_PANEL_SIZE = 2000.0;

    public static final int DEFAULT_TEXT_OVERLAY_FONT_SIZE = 3;

    /**
     * A single shared key instance, so that setSynchronousRendering and isSynchronousRendering
     * read and write the same hint entry on a graphics context.
     */
    private static final SyncRenderHintKey SYNC_RENDER_HINT_KEY = new SyncRenderHintKey();
    /**
     * Scales within this distance of 1.0 are snapped to exactly 1.0, so rounding noise cannot
     * leave a near-identity scale that resamples every pixel.
     */
    private static final double IDENTITY_SCALE_EPSILON = 1e-10;

    /*
     * Line thickness for vector rendering.
     */
    private static final float LINE_THICKNESS = 1.25f;

    /**
     * Converts a point in the image screen coordinate system to an image slice point.
     *
     * @param inverseTransform A transform from slice to screen coordinates
     * @param screenPoint A point in the image screen coordinate system
     * @return The background slice point
     */
    public static Point2D convertScreenToSlicePoint(
        AffineTransform inverseTransform,
        Point2D screenPoint)
    {
        // Point coordinates are pixel centres; the transform works on corners, so the point is
        // shifted by half a pixel before the transform and back after it.
        Point2D.Double result = new Point2D.Double();
        try
        {
            inverseTransform.inverseTransform(
                convertCentreToCornerPoint(screenPoint), result);
            result = convertCornerToCentrePoint(result);
        }
        catch(NoninvertibleTransformException ex)
        {
            // When the transform cannot be inverted, the screen point is returned unchanged
            // instead of throwing, so callers always get a point.
            result.setLocation(screenPoint);
        }

        return result;
    }

    /**
     * Converts an image slice point to an image screen coordinate point.
     *
     * @param imageSliceToScreenTransform A transform from slice to screen coordinates
     * @param slicePoint An image slice point
     * @return The background screen point
     */
    public static Point2D convertSliceToScreenPoint(
        AffineTransform imageSliceToScreenTransform,
        Point2D slicePoint)
    {
        Point2D.Double result = new Point2D.Double();
        imageSliceToScreenTransform.transform(
            convertCentreToCornerPoint(slicePoint), result);
        result = convertCornerToCentrePoint(result);

        return result;
    }

    /**
     * Converts a point in the centre-based (rendering) coordinate system
     * to the corner-based (Java) coordinate system.
     *
     * @param p A point in the centre-based coordinate system
     * @return The point in the corner-based coordinate system
     */
    public static Point2D.Double convertCentreToCornerPoint(Point2D p)
    {
        // Adds half a pixel: centre (0, 0) of the first pixel becomes (0.5, 0.5) in corner
        // coordinates. This is the inverse of convertCornerToCentrePoint.
        double x = p.getX() + 0.5d;
        double y = p.getY() + 0.5d;

        return new Point2D.Double(x, y);
    }

    /**
     * Converts a point in the corner-based (Java) coordinate system
     * to the centre-based (rendering) coordinate system.
     *
     * @param p A point in the corner-based coordinate system
     * @return The point in the centre-based coordinate system
     */
    public static Point2D.Double convertCornerToCentrePoint(Point2D p)
    {
        double x = p.getX() - 0.5d;
        double y = p.getY() - 0.5d;

        return new Point2D.Double(x, y);
    }

    /**
     * Computes the scale factor of the image linear transform.
     *
     * @param displayParams The global display parameters
     * @param imageParams The parameters describing an image that is going to be displayed
     * @param originalPanelSize The available portion of the panel devoted to the image
     * @return Factor by which the image should be enlarged or shrunk for display
     */
    public static double computeLinearTransformScale(
        DisplayParameters displayParams,
        ImageParameters imageParams,
        Dimension originalPanelSize)
    {
        double screenAspectRatio = displayParams.getScreenAspectRatio();
        double width = originalPanelSize.getWidth();
        double height = originalPanelSize.getHeight();
        // A non-positive aspect ratio leaves the panel size as it is; otherwise the panel is
        // clipped to that ratio before fitting the image.
        if (screenAspectRatio > 0)
        {
            // Example with ratio 1.0 and a 800x600 panel: width 800 > 600, so width becomes 600
            // and the fit area is 600x600.
            if (width > (height * screenAspectRatio))
            {
                /* Extra width (beyond desired ratio) is wasted */
                width = height * screenAspectRatio;
            }
            else
            {
                /* Wasted height is redistributed by increased scale */
                height = width / screenAspectRatio;
            }
        }

        double pixelAspectRatio = imageParams.getImagePixelAspectRatio();
        // Image width is stretched by the pixel aspect ratio, so non-square pixels are fitted by
        // their displayed width, not their stored column count.
        double imageWidth = imageParams.getWidth() * pixelAspectRatio;
        double imageHeight = imageParams.getHeight();

        double ratioX = width / imageWidth;
        double ratioY = height / imageHeight;

        // The smaller ratio fits the whole image in the panel; the relative zoom then enlarges or
        // shrinks it from that fit. Example: 600x600 area, 300x200 image, zoom 1 gives min(2, 3) =
        // 2.
        double scaleValue = Math.min(ratioX, ratioY) * displayParams.getRelativeZoomFactor();

        // Width is clamped first, then height, so the height bound wins when the two conflict.
        scaleValue = boundedScale(scaleValue, imageWidth, width);

        scaleValue = boundedScale(scaleValue, imageHeight, height);

        if(Math.abs(scaleValue - 1.0) < IDENTITY_SCALE_EPSILON)
        {
            scaleValue = 1.0;
        }

        return scaleValue;
    }

    /**
     * Clamps a scale to [2 / imageSize, panelSize / 4]. When the upper bound is below the lower
     * one, only the upper bound is applied, since it is tested first. A zero image size uses 1.0
     * as the minimum instead of dividing by zero.
     */
    private static double boundedScale(double relativeZoom, double imageSize, double panelSize)
    {
        // Example: a 400-pixel panel allows a scale of at most 100.
        double maximumScale = 1/4d * panelSize;
        // Example: a 512-pixel image needs a scale of at least 2/512, so it covers two screen
        // pixels.
        double minimumScale = imageSize != 0d ? 2.0/imageSize : 1.0;
        if (relativeZoom > maximumScale)
        {
            // bound scale factor so that one image pixel covers at most a quarter of the panel
            relativeZoom = maximumScale;
        }
        else if (relativeZoom < minimumScale)
        {
            // bound scale factor so that the image spans at least two screen pixels
            relativeZoom = minimumScale;
        }

        return relativeZoom;
    }

    /**
     * Creates a copy of the given graphics configured for vector rendering:
     * a thin stroke, antialiasing on and text antialiasing off.
     *
     * @param graphics
     *      The graphics object provided by the original source.
     * @return
     *      A new graphics context configured for vector rendering.
     */
    public static Graphics2D createVectorRenderingGraphics(Graphics2D graphics)
    {
        // Works on a copy so that the stroke and hints do not leak into the caller's graphics; the
        // caller owns the returned context and is expected to dispose it.
        Graphics2D translatedGraphics = (Graphics2D)graphics.create();

        BasicStroke stroke = new BasicStroke(LINE_THICKNESS, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);
        translatedGraphics.setStroke(stroke);
        setAntialiasing(translatedGraphics, true);
        setTextAntialiasing(translatedGraphics, false);

        return translatedGraphics;
    }

    /**
     * Set the line thickness and paint.
     *
     * @param graphics The graphics object to set attributes on
     * @param lineWidth The line width.
     * @param color The color
     */
    public static void setGraphicsAttributes(Graphics2D graphics, float lineWidth, Color color)
    {
        graphics.setStroke(
            new BasicStroke(lineWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_BEVEL));
        graphics.setPaint(color);
    }

    /**
     * @param graphics the graphics to turn antialiasing on or off for
     * @param antialiasing iff <code>true</code>, turn antialiasing on.
     */
    public static void setAntialiasing(Graphics2D graphics, boolean antialiasing)
    {
        graphics.setRenderingHint(
            RenderingHints.KEY_ANTIALIASING,
            antialiasing ? RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF);
    }

    /**
     * @param graphics the graphics to turn text antialiasing on or off for
     * @param antialiasing iff <code>true</code>, turn antialiasing on.
     */
    public static void setTextAntialiasing(Graphics2D graphics, boolean antialiasing)
    {
        graphics.setRenderingHint(
            RenderingHints.KEY_TEXT_ANTIALIASING,
            antialiasing ? RenderingHints.VALUE_TEXT_ANTIALIAS_ON : RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
    }

    /**
     * Marks the given graphics context for synchronous rendering.
     *
     * @param graphics Graphics to perform a rendering operation on.
     * @param opaqueValue Whether rendering on this graphics should be synchronous.
     */
    public static void setSynchronousRendering(Graphics2D graphics, Boolean opaqueValue)
    {
        // The hint key accepts only Boolean values, so any other value is rejected by the graphics
        // context.
        graphics.setRenderingHint(SYNC_RENDER_HINT_KEY, opaqueValue);
    }

    /**
     * Did somebody mark the graphics to perform synchronous rendering?
     *
     * @param graphics Graphics to be tested for markings.
     *
     * @return
     *      <code>True</code> iff somebody has marked the graphics for synchronous
     *      rendering operations.
     */
    public static boolean isSynchronousRendering(Graphics2D graphics)
    {
        Boolean v = (Boolean)graphics.getRenderingHint(SYNC_RENDER_HINT_KEY);
        // An unset hint (null) counts as not synchronous.
        return v != null && v;
    }

    /**
     * Computes the absolute zoom factor for a given image panel. This takes into account everything
     * between original coordinates and screen coordinates; simply scaling, flipping, rotating,
     * etc. Therefore, we should not use the parameters in a {@link DisplayParameters} instance.
     * Any operation that involves pixel coordinates directly for the purposes of drawing overlays
     * should involve the zoom factor as well.
     *
     * @param  imageTransformer The image transformer whose configuration will be used to compute the
     *                          absolute zoom factor.
     * @return The absolute zoom factor for a given image panel.
     */
    public static double getAbsoluteZoomFactor(final SliceToScreenConverter imageTransformer)
    {
        // to compute the zoom factor, we simply have to transform three points, another
        // method would be to transform a point and a vector, but then we'd have to rotate
        // the vector too. On the other hand, repeating the translation will result in less
        // precision. Thus, we use the approach below of transforming 3 distinct points.
        // the choice of points is completely arbitrary.
        final Point2D O2D = imageTransformer.convertSliceToScreenPoint(new Point2D.Double(0.0, 0.0));
        // Unit steps along slice x and y from the origin; their screen lengths are the horizontal
        // and vertical zoom.
        final Point2D A2D = imageTransformer.convertSliceToScreenPoint(new Point2D.Double(1.0, 0.0));
        final Point2D B2D = imageTransformer.convertSliceToScreenPoint(new Point2D.Double(0.0, 1.0));

        final double dOA = A2D.distance(O2D);
        final double dOB = B2D.distance(O2D);

        // the zoom factor may differ in the horizontal and vertical
        // directions, we just take the geometric mean
        final double result = Math.sqrt(dOA * dOB);

        return result;
    }

    /**
     * Gets the midpoint between two 2D points.
     *
     * @param pt1 The first point.
     * @param pt2 The second point.
     * @return The mid point between <code>pt1</code> and <code>pt2</code>.
     */
    public static Point2D getMidPoint(final Point2D pt1, final Point2D pt2)
    {
        final Point2D result = new Point2D.Double((pt1.getX() + pt2.getX()) / 2.0, (pt1.getY() + pt2.getY()) / 2.0);

        return result;
    }

    /**
     * Computes an undersampling factor for the given image dimensions. The goal is to derive a "reasonable" approximation
     * of the image storage size while still performing a uniform sampling over the entire slice. Depending on the size
     * of this slice, the total number of pixels may be reduced by some integer factor.
     *
     * @param  width             The image width in pixels.
     * @param  height            The image height in pixels.
     * @param  desiredNumPixels  The desired number of pixels in the reduced image dimensions, this is only an approximation however.
     * @return                   The factor by which each dimension of the image must be reduced.
     */
    public static int computeUndersamplingFactor(final int width, final int height, final double desiredNumPixels)
    {
        // int product; it overflows for images above about 2^31 pixels.
        final int numPixels = width * height;
        // Truncates toward zero, so the factor is the floor of the linear reduction. Example:
        // 2048x2048 with 262144 desired pixels gives sqrt(16) = 4.
        int result = (int)Math.sqrt(numPixels / desiredNumPixels);

        // Images already at or below the desired size get 1, meaning no reduction; it is never 0.
        if(result < 1)
        {
            result = 1;
        }

        return result;
    }

    private static class SyncRenderHintKey extends RenderingHints.Key
    {
        SyncRenderHintKey()
        {
            // Every instance of this class uses private key 0; identity comes from the single
            // shared instance.
            super(0);
        }

        @Override
        public boolean isCompatibleValue(Object val)
        {
            return (val instanceof Boolean);
        }
    }
}
