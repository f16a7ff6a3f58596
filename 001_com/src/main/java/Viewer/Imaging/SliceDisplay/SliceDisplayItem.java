/*
 * Holds one measurement, its overlay elements formatted once at construction, and the running
 * union of every rectangle painted for it.
 */
package Viewer.Imaging.SliceDisplay;

import Viewer.Imaging.MeasurementTools.MeasurementTool;
import Viewer.Util.ConfigurableValue;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.List;

class SliceDisplayItem {
    private MeasurementTool measurement;
    private List elements;
    private Rectangle2D.Double bounds;

    SliceDisplayItem(MeasurementTool measurement, ConfigurableValue config) {
        this.measurement = measurement;
        this.elements = new MeasurementFormatter().formatMeasurements(this.measurement, config);
    }

    List getElements() {
        return elements;
    }

    int getElementCount() {
        return elements.size();
    }

    MeasurementTool getMeasurement() {
        return measurement;
    }

    String getMeasurementName() {
        return measurement.getResultText();
    }

    Rectangle getBounds() {
        // Stays null until the first addBounds call; the double rectangle is turned into the
        // smallest integer rectangle that encloses it.
        return bounds != null ? bounds.getBounds() : null;
    }

    void addBounds(Rectangle2D.Double d) {
        // The first rectangle is copied into a new object, so later unions never change the
        // caller's rectangle.
        if (bounds == null) {
            bounds = new Rectangle2D.Double();
            bounds.setRect(d);
        } else {
            Rectangle2D.union(bounds, d, bounds);
        }
    }
}
