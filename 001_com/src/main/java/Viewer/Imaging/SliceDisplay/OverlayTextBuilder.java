package Viewer.Imaging.SliceDisplay;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.MeasurementTools.MeasurementTool;
import Viewer.Imaging.MeasurementTools.RenderableLayer;
import Viewer.Util.ConfigurableValue;
import com.syrobex.lib.imaging.ImageId;

import java.awt.geom.Dimension2D;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The source of text displayed as overlay information on the slice display
 * window.
 */
public class OverlayTextBuilder {

    Overlay overlay;
    private final ConfigurableValue unitProvider;
    /**
     * A LinkedHashMap keeps the overlay's tag order, so lines come out in a stable order.
     */
    private Map measurementWrappers; // maps
                                     // MeasurementTool->SliceDisplayItem

    OverlayTextBuilder(final Overlay owner, final ConfigurableValue unitProvider) {
        this.overlay = owner;
        this.unitProvider = unitProvider;
        this.measurementWrappers = new LinkedHashMap();
        // Calls refresh during construction, so overlay must already supply a tag list.
        refresh();
    }

    /**
     * Updates internal structures from when the {@link MeasurementTool} list
     * has changed.
     */
    public void refresh() {
        final List measurements = overlay.getTagList();
        final int measurementCount = measurements.size();

        // Set up helper object.
        this.measurementWrappers.clear();
        for (int idx = 0; idx < measurementCount; ++idx) {
            final MeasurementTool measurement =
                (MeasurementTool) measurements.get(idx);
            // Invalid measurements are left out, so later lookups for them return null.
            if (measurement.isValid()) {
                this.measurementWrappers.put(measurement,
                    new SliceDisplayItem(measurement, unitProvider));
            }
        }
    }

    /**
     * Draws the overlay information of the given measurement onto the given
     * layer.
     */
    public void drawMeasurement(final RenderableLayer canvas,
            final MeasurementTool measurement) {

        // A 1x1 scratch image gives a Graphics2D for font metrics only; nothing drawn on it is
        // shown.
        final Graphics2D g2d =
            (Graphics2D) new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB)
                .getGraphics();
        overlay.updateFont(g2d, true);

        final SliceDisplayItem item =
            (SliceDisplayItem) this.measurementWrappers.get(measurement);
        if (item == null) {
            return;
        }

        paintItem(canvas, item, g2d);
    }

    /** Returns the overlay text broken down into a list of strings. */
    public List getOverlayText(final Graphics2D g2d) {
        // Rebuilds the wrappers first, so the text matches the current tag list.
        refresh();

        final double maxTextWidth = computeMaxTextWidth(g2d);
        final List overlayText = collectAll(new ScaledPainterLayout(this, maxTextWidth));

        // The adjustment note is added only when at least one measurement line exists.
        if (overlayText.size() > 0) {
            final String adjustedString = getAdjustmentNote(overlay.getViewModel());
            if (adjustedString.length() > 0) {
                overlayText.add(new TextItem(adjustedString, true));
            }
        }

        return overlayText;
    }

    /**
     * Gets text appended to measurement info that describes if the values
     * were adjusted because of magnification factor.
     */
    protected static String getAdjustmentNote(final SliceViewport model) {
        // A null model gives no note; the returned value is never null.
        if (model == null) {
            return "";
        }

        final ImageId imgId = model.getCurrentSeriesImageId();
        final ImageDataset dataSet = model.getActiveDatasetView();
        
        if (dataSet.getModality().isProjectionRadiography()
             && dataSet.isCalibrated2(imgId)) {
            final String adjustmentString;
            if (dataSet.hasStoredValue(imgId)) {
                adjustmentString =
                    "** User calibration applied to the measurements. **";
            } else if (dataSet.hasMagnification(imgId)) {
                final DecimalFormat decFormat =
                    new DecimalFormat("0.0##");
                final double magFactor = dataSet.getMagnificationFactor2(imgId);
                // Shows the inverse of the stored factor, so a factor of 1.25 prints as 0.8.
                adjustmentString = "** Measurements adjusted for a mag. factor of "
                    + decFormat.format((1 / magFactor)) + ". **";
            } else {
                adjustmentString =
                    "** Measurements not adjusted for a mag. factor. **";
            }
            return adjustmentString;
        }
        return "";
    }

    private List collectItems() {
        return collectAll(new FirstItemLayout(this));
    }

    /**
     * Returns the maximum width of all the text in the measurements.  This
     * should be used to justify the text.
     */
    final double computeMaxTextWidth(final Graphics2D g2d) {
        final List items = collectItems();

        // Compute the max width of all items in the overlay.
        double maxWidth = 0;
        for (final Iterator I = items.iterator(); I.hasNext();) {
            final OverlayItem item = (OverlayItem) I.next();
            final Dimension2D bounds = item.getSize(g2d);
            maxWidth = Math.max(maxWidth, bounds.getWidth());
        }
        // This is just a bit of blank space to put between the value and
        // the text label.  This is good size approximation if font isn't
        // proportional.
        final double charAdjustment =
            Overlay.measureText(g2d, "w").getWidth();
        maxWidth += charAdjustment;
        return maxWidth;
    }

    /**
     * Returns the bounds for the given measurement, or {@code null} if the
     * measurement is not known.
     */
    Rectangle getBoundsFor(final Graphics2D g2d, final MeasurementTool measurement) {
        if (measurement == null) {
            return null;
        }
        final SliceDisplayItem item =
            (SliceDisplayItem) this.measurementWrappers.get(measurement);
        if (item == null) {
            return null;
        }
        return item.getBounds();
    }

    /**
     * Returns the bounds for all measurements.
     *
     * @return Returns {@code null} if no measurement has bounds.
     */
    Rectangle getUnionBounds(final Graphics2D g2d) {
        Rectangle res = null;
        for (final Iterator I = this.measurementWrappers.values()
            .iterator(); I.hasNext();) {
            final SliceDisplayItem item =
                (SliceDisplayItem) I.next();

            final Rectangle bounds = item.getBounds();
            if (bounds != null) {
                if (res == null) {
                    res = new Rectangle(bounds);
                } else {
                    // Takes the union of all non-null bounds, starting from a copy of the first.
                    res = res.union(bounds);
                }
            }
        }
        return res;
    }

    private OverlayBlock createViewTransform(final Graphics2D g2d) {
        final OverlayAnchor patiOrient = new OverlayAnchor(
            overlay.leftEdge(0.0),
            overlay.bottomEdge(0.0), 1.0, -1.0);
        return new OverlayBlock(patiOrient, getOverlayText(g2d));
    }

    /** Returns the measurement name contained in parentheses. */
    private static String parenthesize(final SliceDisplayItem item) {
        return "(" + item.getMeasurementName() + ")";
    }

    /**
     * Returns the elements that the given factory creates for each line of
     * every measurement.
     */
    private List collectAll(final ElementFactory factory) {
        final List items = new ArrayList();
        for (final Iterator I = this.measurementWrappers.values()
            .iterator(); I.hasNext();) {
            final SliceDisplayItem item = (SliceDisplayItem) I.next();
            final List strings = item.getElements();
            for (int ii = 0; ii < strings.size(); ii++) {
                items.add(factory.create(item, strings, ii));
            }
        }

        return items;
    }

    /**
     * Returns the text showing the measurement name between parentheses.
     */
    static TextItem createHeaderLine(final SliceDisplayItem item) {
        return new TextItem(parenthesize(item));
    }

    /**
     * Returns the text that makes up one line of the overlay.  It includes
     * the measurement name and the list of strings.
     */
    final PairedTextElement createLine(final SliceDisplayItem item, final List strings,
            final int idx, final double textBoxWidth) {

        // Only the first line of a measurement carries its name in parentheses.
        final String tagLabel = idx == 0 ? parenthesize(item) : "";
        final String text = (String) strings.get(idx);
        return new PairedTextElement(item, textBoxWidth, text, tagLabel);
    }

    /** Creates an empty line. */
    static TextItem createEmptyLine() {
        return new EmptyTextItem("");
    }

    /** Draws all the measurement data onto the Graphics2D object. */
    private void paintItem(final RenderableLayer canvas, final SliceDisplayItem item,
            final Graphics2D g2d) {
        final OverlayRenderer renderer =
            new OverlayRenderer(this, item, canvas, g2d);

        overlay.updateFont(g2d, true);
        OverlayUtils.layoutBlock(g2d, createViewTransform(g2d), renderer);
    }

    /**
     * Normalizes a point so that it's relative to a source
     * rectangle.
     *
     * @param x The un-normalized x coordinate
     * @param y The un-normalized y coordinate
     * @param source The source rectangle
     * @return A {@link Point2D}
     */
    protected static Point2D.Double normalizePoint(final double x,
            final double y, final Rectangle source) {

        // Maps the source rectangle to 0..1, for example x = 150 in a rectangle at x 100 with
        // width 200 gives 0.25; zero width gives infinity or NaN.
        final double newX = (x - source.getX()) / source.getWidth();
        final double newY = (y - source.getY()) / source.getHeight();

        return new Point2D.Double(newX, newY);

    }
}
