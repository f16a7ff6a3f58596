package Viewer.Feature;

import GuiUtilities.Util.GuiUtilities;

import Viewer.Session.ViewerSession;
import Viewer.Util.Log;

import com.syrobex.lib.preferences.PreferenceNodeManager;

import java.awt.Dimension;
import java.awt.Rectangle;

/**
 * This abstract class is a ViewerFeature that gives the descendant class access to save and load
 * frame bounds to/from user preferences.
 * @see WindowPreferenceFeature#getFrameBounds()
 * @see WindowPreferenceFeature#saveFrameBounds(java.awt.Rectangle)
 */
public abstract class WindowPreferenceFeature extends ViewerFeature
{
    /**
     * Stores bounds as fractions of the screen size, not as pixels.
     */
    private PreferenceNodeManager preferenceNodes;

    /**
     * Creates a WindowPreferenceFeature with the given PreferenceNodeManager.
     * @param session The session in which this feature lives.
     * @param preferenceNodes The PreferenceNodeManager that will hold the bounds values.
     */
    public WindowPreferenceFeature(ViewerSession session, PreferenceNodeManager preferenceNodes)
    {
        super(session);
        this.preferenceNodes = preferenceNodes;
    }

    /** @return The window width, from user preferences. */
    private double getWindowWidth()
    {
        // Missing values fall back to the fractions in DefaultWindowBounds.
        return preferenceNodes.getDouble(PreferenceKeys.KEY_WINDOW_WIDTH, DefaultWindowBounds.DEFAULT_WIDTH);
    }

    /** @return The window height, from user preferences. */
    private double getWindowHeight()
    {
        return preferenceNodes.getDouble(PreferenceKeys.KEY_WINDOW_HEIGHT, DefaultWindowBounds.DEFAULT_HEIGHT);
    }

    /** @return The window X position, from user preferences. */
    private double getWindowX()
    {
        return preferenceNodes.getDouble(PreferenceKeys.KEY_WINDOW_X, DefaultWindowBounds.DEFAULT_X);
    }

    /** @return The window Y position, from user preferences. */
    private double getWindowY()
    {
        return preferenceNodes.getDouble(PreferenceKeys.KEY_WINDOW_Y, DefaultWindowBounds.DEFAULT_Y);
    }
    
    /** Saves the window width, in user preferences. */
    private void setWindowWidth(double width)
    {
        // The third argument is the value currently stored, or the default when none is stored.
        preferenceNodes.putDouble(PreferenceKeys.KEY_WINDOW_WIDTH, width, getWindowWidth());
    }

    /** Saves the window height, in user preferences. */
    private void setWindowHeight(double height)
    {
        preferenceNodes.putDouble(PreferenceKeys.KEY_WINDOW_HEIGHT, height, getWindowHeight());
    }

    /** Saves the window X position, in user preferences. */
    private void setWindowX(double x)
    {
        preferenceNodes.putDouble(PreferenceKeys.KEY_WINDOW_X, x, getWindowX());
    }

    /** Saves the window Y position, in user preferences. */
    private void setWindowY(double y)
    {
        preferenceNodes.putDouble(PreferenceKeys.KEY_WINDOW_Y, y, getWindowY());
    }

    /**
     * Saves the frame's size and position, relative to the screen size, in user preferences.
     * @param rect Rectangle with absolute values for the frame
     */
    public void saveFrameBounds(Rectangle rect)
    {
        Dimension screenSize = GuiUtilities.getScreenSize();
        double width = screenSize.getWidth();
        // A zero or negative screen size is replaced by 1, which stores pixel values unscaled
        // instead of dividing by zero.
        if (width <= 0)
        {
            width = 1; // to avoid a div by zero
        }
        double height = screenSize.getHeight();
        if (height <= 0)
        {
            height = 1; // to avoid a div by zero
        }

        // Convert absolute values to relative (between 0.0 and 1.0)
        try {
            // On a 1920-pixel-wide screen, x = 192 is saved as 0.1.
            double x = rect.getX() / width;
            setWindowX(x);
            double y = rect.getY() / height;
            setWindowY(y);

            double w = rect.getWidth() / width;
            setWindowWidth(w);
            double h = rect.getHeight() / height;
            setWindowHeight(h);

            // Reached only if all four values were stored without an exception.
            StringBuilder sb = new StringBuilder();
            sb.append("Successfully saved the relative frame's size and position");
            sb.append(" in user preferences:");
            Log.trace(sb.toString());
            Log.trace("    x = " + x + ", y = " + y + ", width = " + w + ", height = " + h);
        }
        catch (Exception ex)
        {
            // Failures are logged rather than thrown, so a frame can close even when saving fails.
            Log.exception("Error saving frame size in user preferences", ex);
        }
    }

    /**
     * Gets the frame bounds from the relative values in user preferences, scaled to the
     * screen size. Missing values fall back to the defaults in DefaultWindowBounds.
     */
    public Rectangle getFrameBounds()
    {
        Dimension screenSize = GuiUtilities.getScreenSize();
        double defaultWindowWidth = getWindowWidth();
        double defaultWindowHeight = getWindowHeight();
        double defaultWindowX = getWindowX();
        double defaultWindowY = getWindowY();

        // The product is cast to int, which truncates; a width of 0.75 on 1920 pixels gives 1440.
        int width = (int) (defaultWindowWidth * screenSize.getWidth());
        int height = (int) (defaultWindowHeight * screenSize.getHeight());
        int x = (int) (defaultWindowX *screenSize.getWidth());
        int y = (int) (defaultWindowY *screenSize.getHeight());

        // There is no clamping, so stored values outside 0 to 1 can place the frame off screen.
        Rectangle rect = new Rectangle(x, y, width, height);
        return rect;
    }

}
