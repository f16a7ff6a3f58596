/*
 * Reads and writes a three-component coordinate as consecutive private double values of a DICOM
 * object. The short overloads build a new PrivateElement from coordOffset and 3 and index from 0.
 * The longer forms take the element directly and use indices coordOffset, +1 and +2 for X, Y and
 * Z, so an offset of 4 touches 4, 5 and 6.
 */
package Viewer.Util;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.lib.dicomtools.PrivateElement;
import com.syrobex.lib.dicomtools.PrivateElementEntry;
import com.syrobex.lib.imaging.transform.Coordinate4D;

public class PrivateElementCoordinates {
    public static Coordinate4D readCoordinate(DicomObject object, PrivateElementEntry entry, int coordOffset) throws DicomException {
        return readCoordinate(object, entry, new PrivateElement(coordOffset, 3), 0);
    }

    public static Coordinate4D readCoordinate(DicomObject object, PrivateElementEntry entry, PrivateElement coord, int coordOffset) throws DicomException {
        double x = coord.getPrivateDouble(object, entry, coordOffset);
        double y = coord.getPrivateDouble(object, entry, coordOffset + 1);
        double z = coord.getPrivateDouble(object, entry, coordOffset + 2);
        // Any component equal to Double.MAX_VALUE makes the whole coordinate null, so callers must
        // check for null.
        if (x == Double.MAX_VALUE || y == Double.MAX_VALUE || z == Double.MAX_VALUE) {
            return null;
        }

        return new Coordinate4D(x, y, z);
    }

    public static void writeCoordinate(DicomObject object, PrivateElementEntry entry,
                                       Coordinate4D coord, int coordOffset) throws DicomException {
        writeCoordinate(object, entry, coord, new PrivateElement(coordOffset, 3), 0);
    }

    public static void writeCoordinate(DicomObject object, PrivateElementEntry entry,
                                       Coordinate4D coord, PrivateElement coordinate,
                                       int coordOffset) throws DicomException {
        // Writes in the same X, Y, Z order and at the same offsets that readCoordinate reads.
        coordinate.setPrivateDouble(object, entry, coord.getX(), coordOffset);
        coordinate.setPrivateDouble(object, entry, coord.getY(), coordOffset + 1);
        coordinate.setPrivateDouble(object, entry, coord.getZ(), coordOffset + 2);
    }
}
