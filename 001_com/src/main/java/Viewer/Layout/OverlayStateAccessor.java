/*
 * Gets and sets an overlay state and tells whether it applies to a given viewing frame.
 */
package Viewer.Layout;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ViewingArea.OverlayState;

interface OverlayStateAccessor {
    void setOverlayState(OverlayState value);
    OverlayState getOverlayState();
    boolean appliesTo(ViewingFrame frame);
}
