/*
 * Adds monitor calibration as a feature. createFeature registers the action descriptor under the
 * utilities category and then defers to the superclass, and createExtender attaches a menu
 * extender only to viewing frames.
 */
package MelvaVo;

import Viewer.Feature.FeatureException;
import Viewer.Feature.FrameExtender;
import Viewer.Feature.FrameExtenderFactory;
import Viewer.Feature.ViewerFeature;
import Viewer.Gui.Mainframe.ViewerFrame;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.guiutilities.actions.ActionDescriptor;

public class MonitorCalibrationFeature extends FrameExtenderFactory {

    static final String actionId = "MONITOR-CALIBRATION";
    private static final String label = "Monitor Calibration...";

    private static final ActionDescriptor descriptor = new ActionDescriptor(actionId, label, null, "", 0, false);

    @Override
    public FrameExtender createExtender(ViewerFrame c) {
        // Frames that are not ViewingFrame get no extender, so they get no calibration menu item.
        if (c instanceof ViewingFrame) {
            return new MonitorCalibrationFrameExtender((ViewingFrame) c);
        }
        return null;
    }

    @Override
    public String getName() {
        return "TrueSize";
    }

    @Override
    public boolean isEnabled() {
        // Returns false in every case, whatever the session or frame.
        return false;
    }

    @Override
    public ViewerFeature createFeature(ViewerSession p) throws FeatureException {
        // The descriptor is registered on each call, before the superclass builds the feature.
        p.getActionRegistry().registerDescriptor(descriptor, ActionCategories.UTILITIES);
        return super.createFeature(p);
    }

}
