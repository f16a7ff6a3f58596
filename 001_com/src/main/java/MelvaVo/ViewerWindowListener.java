/*
 * Listener for a viewer frame opening and closing, which is also a DisplayRegion through
 * inheritance.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.ViewerFrame;
import Viewer.Imaging.SliceDisplay.DisplayRegion;

public interface ViewerWindowListener extends DisplayRegion {

    void onWindowOpened(ViewerFrame frame);

    void onWindowClosed(ViewerFrame frame);
}
