package com.syrobex.lib.rendering.renderableobject;

import DataStructures.CollectionUtilities;

import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections.Transformer;

/**
 * Simplify outlines of a shape defined by the union and subtraction of multiple polygons. Conceptually, the
 * operation <i>C = A union B </i> is the same as taking unions of objects A and B and replacing them with their outer
 * contours. Multiple polygons are only traced as single outline if they are touching each other and sides of shared by
 * them cancel each other.
 * <p>
 * This class depends on external coordinates systems being only two dimensional coordinates systems. For
 * correctness/simplicity of processing, the polygons are assumed oriented in three dimensions and are transformed into
 * two dimensional polygons by a given transformation (that may do things like ignore z-coordinates, or identify and
 * process the largest cross section).
 * <p>
 * The implementation makes heavy use of AWT Area objects.
 * 
 */
public class PolygonSimplifier {
    /**
     * Construct list of outer polygons that define a composite shape formed by by the union of
     * multiple polygons. Conceptually, the operation <i>C = A union B </i> is the same as taking unions of objects A
     * and B and replacing them with their outer contours. Multiple polygons are only traced as single outline if
     * they are touching each other and sides of shared by them cancel each other.
     * 
     * @param listOfPolygons
     *            a list of polygons to be combined
     * @param inputTransformation
     *            transforms the oriented input 3D coordinates into a 2D coordinate system. Points must be of type
     *            Point2D.Double.
     * @param outputTransformation
     *            transforms the 2D coordinates back into 3D coordinates.
     * @return the combined outline polygons of the combined polygons As triple lists in do not need to be closed.
     */
    public List simplify3D(final List listOfPolygons,
                           final Transformer inputTransformation,
                           final Transformer outputTransformation) {
        // All input polygons are placed in a single list, so they become subpaths of one path and
        // combine under the non-zero winding rule.
        final List combined
                = areaToPolygonPoints(createArea(Collections.singletonList(CollectionUtilities.collect(listOfPolygons,
                                                                                                       inputTransformation))));
        return CollectionUtilities.collect(combined, listTransformer(outputTransformation));
    }

    /**
     * Construct polygon by combining existing polygons by union or subtraction and outlining the result.
     * Both input and output are 3D coordinates which are converted to 2D by the given input and output transformers.
     * 
     * @param listOfPolygonsI
     *            3D coordinates of firt polygon
     * @param inputTransformationI
     *            transforms the oriented first polygon into a 2D coordinate system. Points must be of type
     *            Point2D.Double.
     * @param listOfPolygonsII
     *            3D coordinates of second polygon
     * @param inputTransformationII
     *            transforms the oriented second polygon into a 2D coordinate system. Points must be of type
     *            Point2D.Double.
     * @param outputTransformation
     *            transforms the 2D coordinates back into 3D coordinates.
     * @param union
     *            true if the union of the polygons is desired; false if the second polygon is to be subtracted from
     *            the first.
     * @return the combined outline polygons of the combined polygons In triple lists in do not need to be closed.
     */
    public List combine(final List listOfPolygonsI,
                        final Transformer inputTransformationI,
                        final List listOfPolygonsII,
                        final Transformer inputTransformationII,
                        final Transformer outputTransformation,
                        final boolean union) {
        // Each side is first flattened into its own Area, so the union or subtraction acts on the
        // two whole composites.
        final Area areaI = createArea(CollectionUtilities.collect(listOfPolygonsI, listTransformer(inputTransformationI)));
        final Area areaII = createArea(CollectionUtilities.collect(listOfPolygonsII, listTransformer(inputTransformationII)));
        if (union) {
            areaI.add(areaII);
        } else {
            // Subtraction can split the first area into several pieces or leave nothing; an empty
            // result gives an empty list.
            areaI.subtract(areaII);
        }
        return CollectionUtilities.collect(areaToPolygonPoints(areaI), listTransformer(outputTransformation));
    }

    /**
     * Creates a new Transformer that applies the given transformer to all elements of the input list. For other words,
     * the new transformer expects to get a Collection (presumably a list most of the time) and returns a modified
     * version of the Collection.
     * 
     * @param t
     *            transformer that transforms each element in the collection/list
     * @return collection of transformed elements
     */
    public static Transformer listTransformer(final Transformer t) {
        return new Transformer() {
            public Object transform(final Object input) {
                // The input must be a Collection; any other type fails with a ClassCastException.
                final Collection li = (Collection) input;
                return CollectionUtilities.collect(li, t);
            }
        };
    }

    /**
     * Create area representing the composite of provided polygons.
     *
     * @param polygons to generate composite area from
     * @return area of composite of polygons
     */
    Area createArea(final List polygons) {
        // This check runs only when assertions are enabled; otherwise an empty list yields an
        // empty Area.
        assert polygons.size() > 0;
        // Non-zero winding makes overlapping polygons fill together whatever their direction, so
        // nested same-direction polygons do not cancel into holes.
        final GeneralPath gp = new GeneralPath(Path2D.WIND_NON_ZERO);
        for (final Iterator i1 = polygons.iterator(); i1.hasNext(); ) {
            final List polygon = (List) i1.next();
            for (int i2 = 0; i2 < polygon.size(); i2++) {
                final Point2D p = (Point2D) polygon.get(i2);
                // Coordinates are narrowed to float, so precision beyond float is lost in all
                // later combining and outlining.
                final float x = (float) p.getX();
                final float y = (float) p.getY();
                if (i2 == 0) {
                    gp.moveTo(x, y);
                } else {
                    gp.lineTo(x, y);
                }
            }
            // An empty polygon adds no segments; closing would act on a path with no current
            // point.
            if (!polygon.isEmpty()) {
                gp.closePath();
            }
        }
        return new Area(gp);
    }

    private List areaToPolygonPoints(final Area area) {
        final List listOfPolygons = new ArrayList();
        // Each call consumes one closed subpath. A null result means the iterator ended without a
        // close, and that trailing segment is dropped.
        for (final PathIterator i = area.getPathIterator(null); !i.isDone(); ) {
            final List polygon = nextPolygon(i);
            if (polygon != null) {
                listOfPolygons.add(polygon);
            }
        }
        return listOfPolygons;
    }

    /**
     * Area paths contain only straight segments here because the inputs are polygons. Any curve
     * segment falls to the default branch and throws.
     */
    private List nextPolygon(final PathIterator i) {
        List polygon = null;

        while (!i.isDone()) {
            // Six slots are needed because currentSegment may write up to three coordinate pairs.
            final double[] coords = new double[6];
            final int segmentType = i.currentSegment(coords);
            final double x = coords[0];
            final double y = coords[1];

            switch (segmentType) {
                case PathIterator.SEG_MOVETO:
                    if (polygon != null) {
                        throw new IllegalStateException("Unclosed polygon");
                    }
                    polygon = new ArrayList();
                    polygon.add(new Point2D.Double(x, y));
                    i.next();
                    break;
                case PathIterator.SEG_LINETO:
                    // A line segment before any move would find polygon null here; Area output
                    // always starts a subpath with a move.
                    polygon.add(new Point2D.Double(x, y));
                    i.next();
                    break;
                case PathIterator.SEG_CLOSE:
                    i.next();
                    // The close segment repeats no point, so the returned polygon is open and has
                    // its first point only once.
                    return polygon;
                default:
                    throw new IllegalStateException("Unexpected segment type " + segmentType);
            }
        }

        return null;
    }
}
