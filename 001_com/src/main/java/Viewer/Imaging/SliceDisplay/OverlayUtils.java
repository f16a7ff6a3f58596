/*
 * Static helpers that lay out and draw overlay blocks. drawTextAt and drawCenteredText wrap a
 * string in a one-item block. drawItems draws each block in turn, and drawBlock hands a block to
 * layoutBlock together with a GraphicsItemRenderer. layoutBlock measures the block's visible items
 * once to place the stack vertically, then aligns each item horizontally by its own width. The
 * class also derives an orientation letter from a direction vector and classifies where the
 * display anchor lands after rotation and flip.
 */
package Viewer.Imaging.SliceDisplay;


import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.rendering.AnchorPoint;
import com.syrobex.lib.rendering.DisplayParameters;
import com.syrobex.lib.rendering.jai.JaiSliceToScreenConverter;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class OverlayUtils {
    /**
     * These are the only direction values that offsetForAlignment accepts.
     */
    public static final int DIRECTION_NONE = 0;
    public static final int DIRECTION_NEGATIVE = -1;
    public static final int DIRECTION_POSITIVE = 1;

    public static final int SIGN_POSITIVE = 1;
    public static final int SIGN_NEGATIVE = -1;

    private static final int AXIS_X = 0;
    private static final int AXIS_Y = 1;
    private static final int AXIS_Z = 2;

    /**
     * Picks the axis with the largest absolute component; on a tie, x beats y and y beats z,
     * because the comparisons are strict. Unless invertSign is set, the sign is flipped first. For
     * example, (0.2, -0.9, 0.1) with invertSign false picks y, turns -0.9 into 0.9 and returns
     * "P"; with invertSign true it returns "A".
     */
    static String getOrientationLabel(Coordinate4D coordinate, boolean invertSign) {
        int axis = AXIS_X;
        double value = coordinate.getX();

        double yValue = coordinate.getY();
        if (Math.abs(yValue) > Math.abs(value)) {
            axis = AXIS_Y;
            value = yValue;
        }

        double zValue = coordinate.getZ();
        if (Math.abs(zValue) > Math.abs(value)) {
            axis = AXIS_Z;
            value = zValue; 
        }

        if (!invertSign) {
            value *= -1;
        }

        switch (axis) {
            case AXIS_X:
                return (value < 0) ? "R" : "L";
            case AXIS_Y:
                return (value < 0) ? "A" : "P";
            case AXIS_Z:
                return (value < 0) ? "I" : "S";
        }

        // should never happen
        return "";
    }

    /**
     * Maps the anchor to relative coordinates, applies the rotation and flip matrix, then
     * classifies the result with a tolerance of 0.001. X is tested first, so a point that is
     * off-centre on both axes reports Left or Right. Top or Bottom is returned only when x is
     * within the tolerance, and Center when both are.
     */
    public static AnchorPoint getAnchorPosition(DisplayParameters displayParameters) {
        // Find the coordinates of the anchor point in relative coordinates.
        Point2D relativeAnchor = JaiSliceToScreenConverter.getAnchorPointRelative(displayParameters.getAnchorPoint());

        // calculate the flip.
        AffineTransform flip = JaiSliceToScreenConverter.createRotationFlipMatrix(displayParameters);

        // transform the relativeAnchor according to our flip matrix and get the new relative coordinates.
        Point2D flippedPoint = flip.transform(relativeAnchor, null);

        if (flippedPoint.getX() < -0.001) {
            return AnchorPoint.Left;
        } else if (flippedPoint.getX() > 0.001) {
            return AnchorPoint.Right;
        } else if (flippedPoint.getY() > 0.001) {
            return AnchorPoint.Bottom;
        }
        if (flippedPoint.getY() < -0.001) {
            return AnchorPoint.Top;
        }

        return AnchorPoint.Center;
    }

    public static void drawCenteredText(Graphics2D graphics, Dimension viewportSize, String text) {
        drawTextAt(graphics, new OverlayAnchor(viewportSize.width / 2, viewportSize.height / 2, 0.0, 0.0), text);
    }

    public static void drawTextAt(Graphics2D graphics, OverlayAnchor anchor, String text) {
        List overlayItems = Collections.singletonList(new TextItem(text));
        OverlayBlock overlayBlock = new OverlayBlock(anchor, overlayItems);
        drawBlock(graphics, overlayBlock);
    }

    /**
     * Adds the given renderable texts to the overlay blocks at their positions.
     * @param text The overlay blocks, indexed by position.
     * @param renderables The renderable texts to add.
     */
    public static void addRenderables(List text, List renderables) {
        // Each renderable becomes a TextItem with its colour and scale, and is appended to the
        // block at the index given by its hint's position. The list must therefore hold a block at
        // every position used.
        for (Iterator it = renderables.iterator(); it.hasNext();) {
            Viewer.Imaging.SliceDisplay.RenderableOverlay.OverlayDescriptor renderable =
                    (Viewer.Imaging.SliceDisplay.RenderableOverlay.OverlayDescriptor) it.next();
            OverlayItem line = new TextItem(renderable.getText(), renderable.getColor(), renderable.getScale());
            OverlayBlock block = (OverlayBlock) text.get(renderable.getHint().getPosition());
            block.addItem(line);
        }
    }

    public static void drawItems(Graphics2D g2d, List overlays) {
        for (Iterator iterator = overlays.iterator(); iterator.hasNext();) {
            OverlayBlock item = (OverlayBlock) iterator.next();
            OverlayUtils.drawBlock(g2d, item);
        }
    }

    static void drawBlock(Graphics2D g2d, OverlayBlock overlayBlock) {
        layoutBlock(g2d, overlayBlock, new GraphicsItemRenderer(g2d, overlayBlock));
    }

    /**
     * The y offset is computed once from the total height of the non-empty items. Each item is
     * then aligned horizontally by its own width, and the offset grows by the item's height, so
     * items stack downward in list order.
     */
    static void layoutBlock(final Graphics2D g2d, final OverlayBlock overlayBlock, ItemRenderer renderer) {
        OverlayAnchor anchor = overlayBlock.getBounds();
        List items = overlayBlock.getItems();
        double xPosition = anchor.x;
        double yPosition = anchor.y;
        double xDirection = anchor.xDirection;
        double yDirection = anchor.yDirection;

        Dimension2D totalSize = measureItems(g2d, items);
        double totalHeight = totalSize.getHeight();
        double yOffset = offsetForAlignment(yPosition, -yDirection, (int)totalHeight);

        for (Iterator iterator = items.iterator(); iterator.hasNext();) {
            OverlayItem item = (OverlayItem) iterator.next();
            Dimension2D size = item.getSize(g2d);
            Dimension zeroSize = new Dimension(0, 0);
            // Only a java.awt.Dimension equal to 0x0 matches here, the same test measureItems
            // applies, so skipped items take no space. A zero-sized SwappedDimension is not a
            // Dimension and is not skipped.
            if (zeroSize.equals(size)) {
                continue;
            }
            double xOffset = offsetForAlignment(xPosition, -xDirection, (int)size.getWidth());
            renderer.renderItem(item, xOffset, yOffset, size);
            yOffset += size.getHeight();
        }
    }

    /**
     * Takes width first, while the SwappedDimension constructor takes height first; swapping the
     * arguments here makes getWidth return the width.
     */
    static Dimension2D createSize(final double width, final double height) {
        return new SwappedDimension(height, width);
    }

    private static Dimension2D measureItems(Graphics2D g2d, List items) {
        double totalHeight = 0;
        double maxWidth = 0;

        for (Iterator iterator = items.iterator(); iterator.hasNext();) {
            OverlayItem item = (OverlayItem) iterator.next();
            Dimension2D size = item.getSize(g2d);
            Dimension zeroSize = new Dimension(0, 0);
            if (zeroSize.equals(size)) {
                continue;
            }
            totalHeight += size.getHeight();
            maxWidth = Math.max(maxWidth, size.getWidth());
        }

        return createSize(maxWidth, totalHeight);
    }

    /**
     * (direction + 1) / 2 is computed in double and gives 0, 0.5 or 1. Callers pass the negated
     * anchor direction. For a position of 100 and a size of 40, an anchor direction of 1 gives
     * 100, 0 gives 80 (centred) and -1 gives 60 (the item ends at the anchor).
     */
    private static double offsetForAlignment(double position, double direction, int size) {
        if (direction != DIRECTION_NEGATIVE && direction != DIRECTION_POSITIVE && direction != DIRECTION_NONE) {
            throw new IllegalStateException("Direction Mag should be 1, 0 or -1 but is: " + direction);
        }

        return position - size * ((direction + 1) / 2);
    }

    private OverlayUtils() {
        // this is only a utility class
    }
}
