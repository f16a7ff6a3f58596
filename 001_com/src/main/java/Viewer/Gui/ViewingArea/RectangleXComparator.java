/*
 * Orders Rectangles by their x coordinate, left to right; other fields are ignored, so equal x
 * compares as equal.
 */
package Viewer.Gui.ViewingArea;

import java.awt.Rectangle;
import java.util.Comparator;

final class RectangleXComparator implements Comparator {

    public int compareRectangles(Rectangle r1, Rectangle r2) {
        return new Integer(r1.x).compareTo(new Integer(r2.x));
    }

    public int compare(Object o1, Object o2) {
        // Throws ClassCastException for non-Rectangle arguments.
        return this.compareRectangles((Rectangle) o1, (Rectangle) o2);
    }
}
