package GuiUtilities.Util;

import java.awt.Insets;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Represents a number of screens joined together to form a 
 * contiguous viewable area. No two screens should constitute the same
 * area.
 *
 */
public class CompositeScreen {

    /**
     * Bit flags for the insetStrip arguments; combine with OR, and 0 strips nothing.
     */
    public final static int INSETS_HORIZONTAL = 0x1;

    public final static int INSETS_VERTICAL = 0x2;

    public final static int INSETS_ALL = INSETS_HORIZONTAL | INSETS_VERTICAL;

    private List mScreenElements;

    /**
     * Constructor.
     */
    public CompositeScreen() {
        mScreenElements = new ArrayList(10);
    }

    /**
     * Constructor.
     * 
     * @param elements
     *            The screen components of this screen.
     */
    public CompositeScreen(ScreenElement[] elements) {
        mScreenElements = new ArrayList(10);

        for (int i = 0; i < elements.length; i++) {
            addScreenElement(elements[i]);
        }
    }

    public void addScreenElement(Rectangle bounds, Insets insets) {
        addScreenElement(new ScreenElement(bounds, insets));
    }

    /**
     * Add a screen to this object.
     * 
     * @param element
     *            The screen to add.
     */
    public void addScreenElement(ScreenElement element) {
        mScreenElements.add(element);
    }

    /**
     * Gets the total number of screens.
     * 
     * @return The total number of screens.
     */
    public int getScreenCount() {
        return mScreenElements.size();
    }

    /**
     * Gets the bounds for all of the screens contained in this object.
     * 
     * @return The bounds for all of the screens contained in this object.
     */
    public Rectangle getEnclosingBounds() {
        return getEnclosingBounds(0);
    }

    /**
     * insetStrip takes the INSETS_ flags; insets are stripped from the union of all screens, not
     * from each one.
     */
    public Rectangle getEnclosingBounds(int insetStrip) {
        if (getScreenCount() == 0) {
            // An empty composite yields a zero rectangle, so its pixel area is 0.
            return new Rectangle();
        }

        // Starts from a copy of the first screen so the union never includes the origin; the first
        // element is then added again harmlessly.
        Rectangle bounds = new Rectangle(((ScreenElement) mScreenElements.get(0)).getBounds());

        for (Iterator i = mScreenElements.iterator(); i.hasNext();) {
            ScreenElement element = (ScreenElement) i.next();

            bounds.add(element.getBounds());
        }

        stripInsets(bounds, insetStrip);

        return bounds;
    }

    /**
     * Gets the bounds for a specific screen.
     * 
     * @param screen
     *            The screen.
     * @return The bounds for the given screen.
     */
    public Rectangle getBounds(int screen) {
        return getBounds(screen, 0);
    }

    /**
     * Throws IndexOutOfBoundsException for a screen outside 0 to getScreenCount() - 1. A copy is
     * returned, so callers may change it.
     */
    public Rectangle getBounds(int screen, int insetStrip) {
        Rectangle retval = new Rectangle(((ScreenElement) mScreenElements.get(screen)).getBounds());

        stripInsets(retval, insetStrip);

        return retval;
    }

    /**
     * Gets the area of this screen in pixels.
     * 
     * @return The area of this screen in pixels.
     */
    public int getPixelArea() {
        Rectangle bounds = getEnclosingBounds();

        // Uses the enclosing rectangle, so gaps between screens count toward the area.
        return bounds.width * bounds.height;
    }

    private void stripInsets(Rectangle bounds, int insetStrip) {
        if (insetStrip == 0) {
            return;
        }

        if ((insetStrip & INSETS_HORIZONTAL) > 0) {
            stripHorizontalInsets(bounds);
        }

        if ((insetStrip & INSETS_VERTICAL) > 0) {
            stripVerticalInsets(bounds);
        }
    }

    /**
     * Despite the name this trims top and bottom, using the largest inset of any screen; e.g. top
     * insets 0 and 30 with bottom 40 turn y=0,h=1080 into y=30,h=1010.
     */
    private void stripHorizontalInsets(Rectangle bounds) {
        int topInset = 0;
        int bottomInset = 0;

        for (Iterator i = mScreenElements.iterator(); i.hasNext();) {
            ScreenElement screenElement = (ScreenElement) i.next();

            Insets insets = screenElement.getInsets();

            if (insets != null) {
                topInset = Math.max(topInset, insets.top);
                bottomInset = Math.max(bottomInset, insets.bottom);
            }
        }

        bounds.y += topInset;
        // Height shrinks by the top inset so the bottom edge stays put before the bottom inset is
        // removed.
        bounds.height -= topInset;

        bounds.height -= bottomInset;
    }

    /**
     * Trims left and right by the largest left and right insets across all screens; null insets
     * count as 0.
     */
    private void stripVerticalInsets(Rectangle bounds) {
        int leftInset = 0;
        int rightInset = 0;

        for (Iterator i = mScreenElements.iterator(); i.hasNext();) {
            ScreenElement screenElement = (ScreenElement) i.next();

            Insets insets = screenElement.getInsets();

            if (insets != null) {
                leftInset = Math.max(leftInset, insets.left);
                rightInset = Math.max(rightInset, insets.right);
            }
        }

        bounds.x += leftInset;
        bounds.width -= leftInset;

        bounds.width -= rightInset;
    }

    /**
     * @see java.lang.Object#toString()
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("CompositeScreen: ");

        sb.append("composed screen count = [").append(getScreenCount()).append("]");
        sb.append(" bounds = [").append(getEnclosingBounds()).append("]");
        sb.append(" pixel area = [").append(getPixelArea()).append("]");

        return sb.toString();
    }
}
