package GuiUtilities.Util;

import java.awt.Rectangle;

public interface FramePreferenceListener {

    /**
     * newBounds is null when only the maximized state changed.
     */
    void viewingFrameChanges(Rectangle newBounds, boolean maximized);

}
