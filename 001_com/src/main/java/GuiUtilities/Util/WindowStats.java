package GuiUtilities.Util;

import java.awt.Rectangle;

/**
 * Generates stats for a given composite screen that can be passed
 * to windows to position them.
 */
public class WindowStats
{
    // Unmaximized window size: 80% of the screen size.
    private static final float WINDOW_UNMAXIMIZED_SCALE_FACTOR = 0.80f;

    private final Rectangle mBounds;
    private final Rectangle mMaximizedBounds;

    public WindowStats(CompositeScreen composite)
    {
        if (composite.getScreenCount() == 0)
        {
            throw new IllegalStateException("The passed composite screen must have screen elements.");
        }

        // Uses composite.getBounds(0, 3); its arguments are used as given.
        mBounds = scaleBounds(composite.getBounds(0, 3), WINDOW_UNMAXIMIZED_SCALE_FACTOR);

        // Only with more than one screen is there a maximized area; otherwise it stays null.
        mMaximizedBounds = (composite.getScreenCount() > 1)
                ? composite.getEnclosingBounds(1)
                : null;
    }

    /**
     * @return
     *      the bounds of a window which is not maximized. The bounds returned
     *      will be less than the screen size.
     */
    public Rectangle getBounds()
    {
        return mBounds;
    }

    /**
     * @return may be null
     */
    public Rectangle getMaximizedBounds()
    {
        return mMaximizedBounds;
    }

    /**
     * @return
     *      the user's maximized bounds if possible. If the user has only one
     *      monitor, the unmaximized bounds will be returned.
     */
    public Rectangle getDefaultBounds()
    {
        return (mMaximizedBounds == null) ? mBounds : mMaximizedBounds;
    }

    private static Rectangle scaleBounds(Rectangle originalBounds, float scaleFactor)
    {
        double originalWidth = originalBounds.getWidth();
        double originalHeight = originalBounds.getHeight();
        // The margin is truncated to an int and removed twice, so the result is centered exactly
        // even when rounding occurs.
        int xDelta = (int) ((originalWidth - originalWidth * scaleFactor)/2);
        int yDelta = (int) ((originalHeight - originalHeight * scaleFactor)/2);
        return new Rectangle(originalBounds.x + xDelta,
        		originalBounds.y + yDelta,
        		originalBounds.width - 2 * xDelta,
        		originalBounds.height - 2 * yDelta);
    }
}
