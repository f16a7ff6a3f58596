package Viewer.Feature;

/**
 * This class provides default values for the window bounds.
 * It is meant to be used in conjunction with PreferenceNodeManager.getDouble to provide a default bounds
 * value to use if a value is missing from the user's preferences.
 * @see WindowPreferenceFeature#getWindowHeight()
 * @see WindowPreferenceFeature#getWindowWidth()
 * @see WindowPreferenceFeature#getWindowX()
 * @see WindowPreferenceFeature#getWindowY()
 */
final class DefaultWindowBounds
{
    /** The default width of the window relative to the screen (between 0.0 and 1.0). */
    final static double DEFAULT_WIDTH = 0.75;
    /** The default height of the window relative to the screen (between 0.0 and 1.0). */
    final static double DEFAULT_HEIGHT = 0.75;
    /** The default horizontal position of the window relative to the screen (between 0.0 and 1.0). */
    final static double DEFAULT_X = 0.1;
    /** The default vertical position of the window relative to the screen (between 0.0 and 1.0). */
    final static double DEFAULT_Y = 0.1;

    /**
     * Holds only constants and is never instantiated.
     */
    private DefaultWindowBounds() {}
}
