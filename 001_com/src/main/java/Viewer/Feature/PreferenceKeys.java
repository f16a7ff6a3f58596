package Viewer.Feature;

/**
 * This class exists to avoid having the same preference key strings defined in more than one place.
 * The static fields only exist once, but they can be accessed from anywhere.
 */
final class PreferenceKeys
{
    /**
     * These strings are the stored preference names; renaming them loses any bounds already saved.
     */
    public static final String KEY_WINDOW_X = "Window X";
    public static final String KEY_WINDOW_Y = "Window Y";
    public static final String KEY_WINDOW_WIDTH = "Window Width";
    public static final String KEY_WINDOW_HEIGHT = "Window Height";

    /**
     * Never instantiated.
     */
    private PreferenceKeys() {}
}
