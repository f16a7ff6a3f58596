package GuiUtilities.Util;

import java.awt.Rectangle;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Finds the largest contiguous region on the user's screen.
 *
 */
public class CompositeScreenBuilder {

    /**
     * Given an array of ScreenElement objects, this method groups screens that
     * have the same size and top edge and directly border each other horizontally
     * into contiguous regions.
     *
     * @param screens The screens in the order they appear in
     *                GraphicsEnvironment.
     * @return The contiguous region with the largest pixel area.
     */
    public static CompositeScreen build(ScreenElement[] screens) {

        //I need to make a copy of the screens Array so I don't accidentally
		// mess that up.
        ScreenElement[] screensCopy = new ScreenElement[screens.length];
        // Sorting works on the copy, leaving the caller's array in its original order.
        System.arraycopy(screens, 0, screensCopy, 0, screens.length);

        List screenList = Arrays.asList(screensCopy);

        // Top edge first, then left edge, so horizontal neighbours on one row end up adjacent.
        Collections.sort(screenList, new ScreenElementComparator());

        CompositeScreen biggest = new CompositeScreen();

        CompositeScreen curScreen = new CompositeScreen();

        // An empty rectangle at the origin only matches a first screen of zero size at x=0, y=0,
        // so the first screen normally starts a new group.
        Rectangle previousBounds = new Rectangle();

        for (Iterator i = screenList.iterator(); i.hasNext();) {
            ScreenElement screenElement = (ScreenElement) i.next();

            Rectangle bounds = screenElement.getBounds();

            // Joins only when size and top edge are equal and this screen starts exactly at the
            // previous right edge; e.g. 0,0,1920x1080 followed by 1920,0,1920x1080.
            if ((previousBounds.getSize().equals(bounds.getSize()) && (previousBounds.y == bounds.y)) && ((previousBounds.x + previousBounds.width) == bounds.x)) {
                // this belongs together
            } else {
                // stop and start building a new composite.
                if (isLargerThanOrEqualsTo(curScreen, biggest)) {
                    // With >= a later group of equal area replaces an earlier one.
                    biggest = curScreen;
                }

                curScreen = new CompositeScreen();
            }

            curScreen.addScreenElement(screenElement);

            previousBounds = bounds;
        }

        // The last group is never closed inside the loop, so it is compared here.
        if (isLargerThanOrEqualsTo(curScreen, biggest)) {
            biggest = curScreen;
        }

        return biggest;
    }

    public static boolean isLargerThanOrEqualsTo(CompositeScreen left, CompositeScreen right) {
        return left.getPixelArea() >= right.getPixelArea();
    }

    /**
     * Sorts a list of <code>ScreenElement</code> elements by top edge, then left edge.
     */
    private static class ScreenElementComparator implements Comparator {

        public int compare(Object left, Object right) {
            Rectangle leftBounds = ((ScreenElement) left).getBounds();
            Rectangle rightBounds = ((ScreenElement) right).getBounds();

            // Subtraction can overflow for extreme coordinates; screen coordinates stay far below
            // that.
            int yDiff = leftBounds.y - rightBounds.y;

            if (yDiff != 0) {
                return yDiff;
            }

            return leftBounds.x - rightBounds.x;
        }
    }
}
