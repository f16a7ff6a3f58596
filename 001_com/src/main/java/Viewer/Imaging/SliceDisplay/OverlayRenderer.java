/*
 * Turns laid-out overlay items into text objects on a renderable layer instead of painting them.
 * Paired elements are drawn only for this renderer's measurement: the second text sits at x and
 * the first text is moved right by the builder's widest text width. Plain text items are drawn at
 * their position. All points are normalized against the viewport bounds of the builder's overlay.
 */
package Viewer.Imaging.SliceDisplay;

import StringUtilities.StringCheck;

import Viewer.Imaging.MeasurementTools.RenderableLayer;

import com.syrobex.lib.rendering.renderableobject.RenderableText;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;

class OverlayRenderer implements ItemRenderer {
    final SliceDisplayItem item;
    final RenderableLayer drawer;
    final Graphics2D graphics;
    final OverlayTextBuilder overlay;

    OverlayRenderer(OverlayTextBuilder overlay, SliceDisplayItem item, RenderableLayer drawer, Graphics2D graphics) {
        this.overlay = overlay;
        this.item = item;
        this.drawer = drawer;
        this.graphics = graphics;
    }

    @Override
    public void renderItem(OverlayItem element, double x, double y, Dimension2D size) {
        // Items of any other type produce nothing.
        if (element instanceof PairedTextElement) {
            drawElement(element, x, y);
        } else if (element instanceof TextItem) {
            drawLabel(element, x, y);
        }
    }

    private void drawElement(OverlayItem element, double x, double y) {
        Rectangle rectangle = overlay.overlay.getViewportBounds();
        PairedTextElement pair = (PairedTextElement) element;

        // Elements of other measurements are skipped, so one renderer only emits text for its own
        // item.
        if (pair.getItem().getMeasurement() != item.getMeasurement()) {
            return;
        }

        // A blank second text adds no object, but the first text is still placed at the shifted
        // column.
        if (!StringCheck.isStringBlank(pair.getSecondText())) {
            Point2D.Double point = OverlayTextBuilder.normalizePoint(x, y, rectangle);
            drawer.add(new RenderableText(point, false, pair.getSecondText()));
        }

        Point2D.Double point = OverlayTextBuilder.normalizePoint(x + overlay.computeMaxTextWidth(graphics), y, rectangle);
        drawer.add(new RenderableText(point, false, pair.getFirstText()));
    }

    private void drawLabel(OverlayItem element, double x, double y) {
        Point2D.Double point = OverlayTextBuilder.normalizePoint(x, y, overlay.overlay.getViewportBounds());
        TextItem textItem = (TextItem) element;
        drawer.add(new RenderableText(point, false, textItem.getText()));
    }
}
