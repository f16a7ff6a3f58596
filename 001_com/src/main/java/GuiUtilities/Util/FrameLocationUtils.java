package GuiUtilities.Util;

import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.awt.Rectangle;

public class FrameLocationUtils {

    private static final String WINDOW_X_SUFFIX = " Window X";
    private static final String WINDOW_Y_SUFFIX = " Window Y";
    private static final String WINDOW_WIDTH_SUFFIX = " Window Width";
    private static final String WINDOW_HEIGHT_SUFFIX = " Window Height";
    private static final String WINDOW_MAXIMIZED_SUFFIX = " Window Maximized";
    /**
     * Computed once when the class loads, from the composite screen at that moment.
     */
    private static final WindowStats MAIN_WINDOW_STATS = new WindowStats(GuiUtilities.getScreenConfiguration().getCompositeScreen());

    public static final String GUI = "Gui";

    public static void saveWindowBounds(String windowName, PreferenceNodeInterface root, Rectangle bounds) {
        root.runAtomicCommit(new WindowBoundsSaver(windowName, root, bounds));
    }

    /**
     * Defaults are the full screen size at the origin, used when nothing has been saved.
     */
    public static Rectangle getWindowBounds(String windowName, PreferenceNodeInterface root) {
        return getWindowBounds(windowName, root, 0, 0, GuiUtilities.getScreenSize().width, GuiUtilities.getScreenSize().height);
    }

    /**
     * Each coordinate falls back to its own default, so a partly saved entry can mix stored and
     * default values.
     */
    public static Rectangle getWindowBounds(String windowName, PreferenceNodeInterface root, int x, int y, int width, int height) {
        PreferenceNodeInterface guiNode = getGuiNode(root);
        int winX = guiNode.getInt(windowName + WINDOW_X_SUFFIX, x);
        int winY = guiNode.getInt(windowName + WINDOW_Y_SUFFIX, y);
        int winWidth = guiNode.getInt(windowName + WINDOW_WIDTH_SUFFIX, width);
        int winHeight = guiNode.getInt(windowName + WINDOW_HEIGHT_SUFFIX, height);
        return new Rectangle(winX, winY, winWidth, winHeight);
    }

    /**
     * @param windowName The name of frame whose maximized status we are interested in.
     * @param node The root node that the maximized status is stored on.
     * @return The saved maximized status of the frame; without a saved status,
     *         true if the main window has no maximized bounds.
     */
    public static boolean isWindowMaximized(String windowName, PreferenceNodeInterface node) {
        // The default depends on the main window's maximized bounds: it is true when those bounds
        // are null.
        return getGuiNode(node).getBoolean(windowName + WINDOW_MAXIMIZED_SUFFIX, MAIN_WINDOW_STATS.getMaximizedBounds() == null);
    }

    /** Stores whether the frame is maximized under the named frame. */
    public static void saveWindowMaximized(String windowName, PreferenceNodeInterface node, boolean maximized) {
        // The current stored value, or its default, is passed as the third argument alongside the
        // new value.
        getGuiNode(node).putBoolean(windowName + WINDOW_MAXIMIZED_SUFFIX, maximized, isWindowMaximized(windowName, node));
    }

    /**
     * All window keys live under the "Gui" child node of the given root.
     */
    static PreferenceNodeInterface getGuiNode(PreferenceNodeInterface root) {
        return root.preferenceNodeInterface(FrameLocationUtils.GUI);
    }
}
