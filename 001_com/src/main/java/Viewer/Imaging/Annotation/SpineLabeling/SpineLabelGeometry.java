/*
 * Static geometry helpers for spine labeling. They pick measurements of a series view's displayed
 * dataset by class and narrow them to enabled label targets. They read the frame of reference from
 * the dataset's first image and test whether a point lies near a slice plane, with the tolerance
 * scaled by magnification. They also compute label and origin offset vectors whose length shrinks
 * as the distance argument grows.
 */
package Viewer.Imaging.Annotation.SpineLabeling;

import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.MeasurementTools.MeasurementTool;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.imaging.FrameOfReference;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.rendering.ImageParameters;

import java.util.Iterator;
import java.util.List;

public class SpineLabelGeometry {
    /**
     * Divided by the distance argument; a distance of 2 gives offsets of 17.5.
     */
    private static final double baseDistance = 35;
    /**
     * Multiplied by magnification in isNearPlane, so magnification 1.5 allows 30.
     */
    private static final double defaultThreshold = 20;

    public static ImmutableList filterByClass(SeriesView seriesView, Class markerClass) {
        ImmutableList.Builder result = ImmutableList.builder();
        List measurements = getMeasurements(seriesView);
        for (Iterator i = measurements.iterator(); i.hasNext();) {
            MeasurementTool measurement = (MeasurementTool) i.next();
            // isAssignableFrom also admits subclasses and implementers of the type; the
            // measurement list's order is kept.
            if (markerClass.isAssignableFrom(measurement.getClass())) {
                result.add(markerClass.cast(measurement));
            }
        }
        return result.build();
    }

    public static ImmutableList getEnabledTargets(SeriesView seriesView) {
        ImmutableList.Builder result = ImmutableList.builder();
        for (Iterator i = filterByClass(seriesView, SpineLabelTarget.class).iterator(); i.hasNext();) {
            SpineLabelTarget target = (SpineLabelTarget) i.next();
            if (target.isEnabled()) {
                result.add(target);
            }
        }
        return result.build();
    }

    private static List getMeasurements(SeriesView seriesView) {
        return seriesView.getDisplayedDataset().getMeasurements().getAll();
    }

    public static FrameOfReference getFrameOfReference(SeriesView seriesView) {
        final ImageDataset dataset = seriesView.getDisplayedDataset().getDataset();
        // Returns null when the dataset is disposed, has no images, or the view is disposed, so
        // callers must check for null.
        if (dataset.isDisposed() || dataset.getImageIds().size() < 1 || seriesView.isDisposed()) {
            return null;
        }
        final ImageParameters params = dataset.getImageParameters(dataset.getFirstImageId());
        return params.getFrameOfReference();
    }

    /** Same as {@link #getFrameOfReference(SeriesView)}. */
    public static FrameOfReference frameOfReferenceOf(SeriesView seriesView) {
        return getFrameOfReference(seriesView);
    }

    public static boolean isNearPlane(Coordinate4D point, ImageParameters sliceParams, double magnification) {
        return isWithinDistance(point, sliceParams, magnification, defaultThreshold);
    }

    /**
     * Inclusive test: a point 25 from the plane passes at magnification 1.5 and maximum 20, since
     * 25 <= 30.
     */
    public static boolean isWithinDistance(Coordinate4D point, ImageParameters sliceParams, double magnification,
            double maximumDistance) {
        double actualDistance = sliceParams.getImagePlane().getDistanceToPoint(point);
        double allowedDistance = magnification * maximumDistance;
        return actualDistance <= allowedDistance;
    }

    public static ImmutableList castAll(List collection, Class type) {
        ImmutableList.Builder result = ImmutableList.builder();
        for (Iterator i = collection.iterator(); i.hasNext();) {
            // A wrong-typed element throws ClassCastException, and the Guava builder refuses a
            // null element.
            result.add(type.cast(i.next()));
        }
        return result.build();
    }

    /**
     * Builds a vector of length 35/distance along negative Y, then rotates it about the X axis by
     * the negated typical angle in radians. C5 (-6) at distance 1 is thus a length-35 vector
     * turned by 6 degrees.
     */
    public static Coordinate4D labelPosition(SpineLabel label, double distance) {
        return Coordinate4D.rotateVector(new Coordinate4D(0, -(baseDistance / distance), 0), Coordinate4D.X_VECTOR,
                Math.toRadians(-label.getTypicalAngle()));
    }

    public static Coordinate4D originOffset(double distance) {
        // Distance 5 gives (-7, -7, 0); a distance of 0 gives infinite offsets.
        double offset = baseDistance / distance;
        return new Coordinate4D(-offset, -offset, 0);
    }
}
