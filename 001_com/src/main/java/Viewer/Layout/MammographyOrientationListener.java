/*
 * Reacts to frame events by comparing the session's anatomical orientation with the last one seen.
 * When it differs and the current protocol is mammography, the workflow items are reapplied. The
 * last seen orientation lives in the holder, which this listener updates.
 */
package Viewer.Layout;

import GuiUtilities.Event.EventListener;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Util.LogicalModality;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.viewer.layout.protocol.mammography.AnatomicalOrientation;

import java.util.EventObject;

class MammographyOrientationListener implements EventListener {
    final ViewingFrame frame;
    /**
     * Holds the orientation last acted on; it is compared with == against the session's current
     * value.
     */
    final MammographyFrameExtender orientationHolder;

    MammographyOrientationListener(MammographyFrameExtender orientationHolder, ViewingFrame frame) {
        this.orientationHolder = orientationHolder;
        this.frame = frame;
    }

    @Override
    public void eventReceived(EventObject event) {
        final AnatomicalOrientation anatomicalOrientation = frame.getSession().getAnatomicalOrientation();
        if (orientationHolder.anatomicalOrientation == anatomicalOrientation) {
            return;
        }
        
        final ViewerLayoutManager layout = frame.getViewerLayout();
        if (layout.getCurrentProtocol().getModality() == LogicalModality.MG) {
            DebugUtilities.printTrace("Reapply SequenceProtocol as Mammography Anatomical Orientation changed from "
                    + orientationHolder.anatomicalOrientation + " to " + anatomicalOrientation);
            
            layout.updateWorkflowItems();
        }
        // Recorded even for non-MG protocols, so a later switch to MG does not replay an old
        // change.
        orientationHolder.anatomicalOrientation = anatomicalOrientation;
    }
}
