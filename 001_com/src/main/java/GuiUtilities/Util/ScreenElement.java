package GuiUtilities.Util;

import java.awt.Insets;
import java.awt.Rectangle;

/**
 * One physical screen (or one half of a split screen): its bounds in the virtual desktop and the
 * insets taken by task bars.
 */
public class ScreenElement {

    private final Rectangle mBounds;

    private final Insets mInsets;

    public ScreenElement(Rectangle bounds, Insets insets) {
        mBounds = new Rectangle(bounds);
        mInsets = insets;
    }

    public Rectangle getBounds() {
        return mBounds;
    }

    public Insets getInsets() {
        return mInsets;
    }

    @Override
    public String toString() {
        return "ScreenElement[" + mBounds + ", " + mInsets + "]";
    }
}
