/*
 * Holds a DICOM display shutter in memory and converts it to and from the elements of group 0018.
 * createDisplayShutter reads the shape list, the presentation value and the geometry of each
 * listed shape. writeToDicom first deletes every element in ELEMENTS, then writes back the shapes,
 * whichever of rectangle, circle and polygon are set, and the presentation value. The rectangle is
 * built from inclusive edges and turned back into inclusive edges on writing; the circle centre is
 * a Point with x = column and y = row. Shapes, rectangle, centre and vertices are copied on the
 * way in and out, so no caller shares them with an instance.
 */
package com.syrobex.lib.imaging;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.List;
import java.util.Vector;

/**
 * The DICOM display shutter: one or more shapes (RECTANGULAR, CIRCULAR, POLYGONAL) outside which
 * the image is masked with the presentation value. Coordinates are 1-based pixel rows and columns.
 */
public class DisplayShutter {

    private static final int GROUP = 0x0018;
    private static final int SHAPE = 0x1600;
    private static final int LEFT_VERTICAL_EDGE = 0x1602;
    private static final int RIGHT_VERTICAL_EDGE = 0x1604;
    private static final int UPPER_HORIZONTAL_EDGE = 0x1606;
    private static final int LOWER_HORIZONTAL_EDGE = 0x1608;
    private static final int CENTER_OF_CIRCULAR_SHUTTER = 0x1610;
    private static final int RADIUS_OF_CIRCULAR_SHUTTER = 0x1612;
    private static final int VERTICES_OF_POLYGONAL_SHUTTER = 0x1620;
    private static final int PRESENTATION_VALUE = 0x1622;
    /**
     * Every element writeToDicom may set; deleteFromDicom removes exactly these, so a shape left
     * out of a new shutter leaves no old geometry behind.
     */
    private static final int[] ELEMENTS = {SHAPE, LEFT_VERTICAL_EDGE, RIGHT_VERTICAL_EDGE, UPPER_HORIZONTAL_EDGE,
        LOWER_HORIZONTAL_EDGE, CENTER_OF_CIRCULAR_SHUTTER, RADIUS_OF_CIRCULAR_SHUTTER, VERTICES_OF_POLYGONAL_SHUTTER,
        PRESENTATION_VALUE};

    /**
     * Shape names; createDisplayShutter stores them trimmed and upper-cased, which its contains
     * checks rely on.
     */
    private final Vector mShapes;
    private Integer mPresentationValue;
    private Rectangle mRectangle;
    private Point mCircleCentre;
    /**
     * Meaningful only while mCircleCentre is non-null; writeToDicom writes it only then.
     */
    private int mCircleRadius;
    private List mPolygonVertices;

    public DisplayShutter(Vector shapes, Integer presentationValue) {
        mShapes = new Vector(shapes);
        mPresentationValue = presentationValue;
    }

    public DisplayShutter(DisplayShutter other) {
        // The geometry comes through the getters, which return copies, so the two shutters share
        // no mutable objects.
        this(other.mShapes, other.mPresentationValue);
        mRectangle = other.getRectangularShutter();
        mCircleCentre = other.getCircleCentre();
        mCircleRadius = other.mCircleRadius;
        mPolygonVertices = other.getPolygonalShutterVertices();
    }

    /** The shutter of the DICOM object, or null if it has no shutter shape. */
    public static DisplayShutter createDisplayShutter(DicomObject dicomObject) {
        // The number of values of Shutter Shape; zero or fewer means the object has no shutter and
        // null is returned.
        int count = dicomObject.getSize_ge(GROUP, SHAPE);
        if (count <= 0) {
            return null;
        }
        Vector shapes = new Vector();
        for (int i = 0; i < count; i++) {
            // Trimming and upper-casing make the contains checks below match padded or lower-case
            // names.
            shapes.add(dicomObject.get_ge(GROUP, SHAPE, i).toString().trim().toUpperCase());
        }
        Object value = dicomObject.get_ge(GROUP, PRESENTATION_VALUE);
        DisplayShutter shutter = new DisplayShutter(shapes, value == null ? null : Integer.valueOf(toInt(value)));
        if (shapes.contains("RECTANGULAR")) {
            // A listed shape needs all of its elements; toInt throws IllegalArgumentException when
            // any one is missing.
            shutter.setRectangularShutter(toInt(dicomObject.get_ge(GROUP, LEFT_VERTICAL_EDGE)),
                    toInt(dicomObject.get_ge(GROUP, RIGHT_VERTICAL_EDGE)), toInt(dicomObject.get_ge(GROUP, UPPER_HORIZONTAL_EDGE)),
                    toInt(dicomObject.get_ge(GROUP, LOWER_HORIZONTAL_EDGE)));
        }
        if (shapes.contains("CIRCULAR")) {
            // Centre of Circular Shutter holds the row in value 0 and the column in value 1, the
            // order setCircularShutter takes.
            shutter.setCircularShutter(toInt(dicomObject.get_ge(GROUP, CENTER_OF_CIRCULAR_SHUTTER, 0)),
                    toInt(dicomObject.get_ge(GROUP, CENTER_OF_CIRCULAR_SHUTTER, 1)),
                    toInt(dicomObject.get_ge(GROUP, RADIUS_OF_CIRCULAR_SHUTTER)));
        }
        if (shapes.contains("POLYGONAL")) {
            Vector vertices = new Vector();
            // Vertices stay a flat list of alternating row and column values, as
            // setPolygonalShutter expects.
            for (int i = 0; i < dicomObject.getSize_ge(GROUP, VERTICES_OF_POLYGONAL_SHUTTER); i++) {
                vertices.add(Integer.valueOf(toInt(dicomObject.get_ge(GROUP, VERTICES_OF_POLYGONAL_SHUTTER, i))));
            }
            shutter.setPolygonalShutter(vertices);
        }
        return shutter;
    }

    private static int toInt(Object value) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value == null) {
            throw new IllegalArgumentException("display shutter element missing");
        }
        // Numeric text is trimmed and parsed; text that is not an integer makes Integer.parseInt
        // throw NumberFormatException.
        return Integer.parseInt(value.toString().trim());
    }

    /** Removes every display shutter element from the DICOM object. */
    public static void deleteFromDicom(DicomObject dicomObject) {
        for (int i = 0; i < ELEMENTS.length; i++) {
            dicomObject.deleteItem_ge(GROUP, ELEMENTS[i]);
        }
    }

    /** Replaces the DICOM object's display shutter elements with this shutter. */
    public void writeToDicom(DicomObject dicomObject) throws DicomException {
        // Deleting first keeps elements of shapes this shutter lacks from surviving from an
        // earlier shutter.
        deleteFromDicom(dicomObject);
        for (int i = 0; i < mShapes.size(); i++) {
            dicomObject.set_ge(GROUP, SHAPE, mShapes.get(i), i);
        }
        if (mRectangle != null) {
            dicomObject.set_ge(GROUP, LEFT_VERTICAL_EDGE, Integer.valueOf(mRectangle.x));
            // Width and height count pixels inclusively: x 10 with width 10 writes the right edge
            // as 10 + 10 - 1 = 19.
            dicomObject.set_ge(GROUP, RIGHT_VERTICAL_EDGE, Integer.valueOf(mRectangle.x + mRectangle.width - 1));
            dicomObject.set_ge(GROUP, UPPER_HORIZONTAL_EDGE, Integer.valueOf(mRectangle.y));
            dicomObject.set_ge(GROUP, LOWER_HORIZONTAL_EDGE, Integer.valueOf(mRectangle.y + mRectangle.height - 1));
        }
        if (mCircleCentre != null) {
            // The row (y) goes to value 0 and the column (x) to value 1, the order
            // createDisplayShutter reads back.
            dicomObject.set_ge(GROUP, CENTER_OF_CIRCULAR_SHUTTER, Integer.valueOf(mCircleCentre.y), 0);
            dicomObject.set_ge(GROUP, CENTER_OF_CIRCULAR_SHUTTER, Integer.valueOf(mCircleCentre.x), 1);
            dicomObject.set_ge(GROUP, RADIUS_OF_CIRCULAR_SHUTTER, Integer.valueOf(mCircleRadius));
        }
        if (mPolygonVertices != null) {
            for (int i = 0; i < mPolygonVertices.size(); i++) {
                dicomObject.set_ge(GROUP, VERTICES_OF_POLYGONAL_SHUTTER, mPolygonVertices.get(i), i);
            }
        }
        // A null presentation value writes nothing, so the element stays deleted.
        if (mPresentationValue != null) {
            dicomObject.set_ge(GROUP, PRESENTATION_VALUE, mPresentationValue);
        }
    }

    public Vector getShutterShapes() {
        return new Vector(mShapes);
    }

    public Integer getPresentationValue() {
        return mPresentationValue;
    }

    public void setPresentationValue(int presentationValue) {
        mPresentationValue = Integer.valueOf(presentationValue);
    }

    /** Sets the rectangle from its inclusive edges. */
    public void setRectangularShutter(int left, int right, int upper, int lower) {
        // Example: left 10, right 19, upper 5, lower 8 gives Rectangle(10, 5, 10, 4), since 19 -
        // 10 + 1 = 10 and 8 - 5 + 1 = 4.
        mRectangle = new Rectangle(left, upper, right - left + 1, lower - upper + 1);
    }

    /** The rectangle (x = left column, y = upper row), or null if there is none. */
    public Rectangle getRectangularShutter() {
        return mRectangle == null ? null : new Rectangle(mRectangle);
    }

    public void setCircularShutter(int row, int column, int radius) {
        // Point is built column first, so x is the column and y the row.
        mCircleCentre = new Point(column, row);
        mCircleRadius = radius;
    }

    /** The centre (x = column, y = row), or null if there is no circle. */
    public Point getCircleCentre() {
        return mCircleCentre == null ? null : new Point(mCircleCentre);
    }

    public int getCircleRadius() {
        return mCircleRadius;
    }

    /** The vertices as Integer row, column pairs. */
    public void setPolygonalShutter(List vertices) {
        // Copying into a new Vector keeps later changes to the caller's list out of this shutter.
        mPolygonVertices = new Vector(vertices);
    }

    public List getPolygonalShutterVertices() {
        // Null when no polygon was set; otherwise a copy the caller may change freely.
        return mPolygonVertices == null ? null : new Vector(mPolygonVertices);
    }
}
