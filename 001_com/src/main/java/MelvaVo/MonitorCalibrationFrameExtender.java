/*
 * Adds one menu item to a viewing frame's utilities menu, backed by an action that the frame
 * returns for the feature's action ID. The action runs MonitorCalibrationActionHandler with this
 * extender as its owner.
 */
package MelvaVo;

import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import Viewer.Feature.FrameExtender;
import Viewer.Feature.MenuTypes;
import Viewer.Gui.Mainframe.ViewingFrame;

import javax.swing.Action;

public class MonitorCalibrationFrameExtender extends FrameExtender {

    final ViewingFrame frame;
    private final Action calibrationAction;

    public MonitorCalibrationFrameExtender(ViewingFrame s) {
        super(s.getSession());
        frame = s;
        calibrationAction = frame.getOrCreateAction(MonitorCalibrationFeature.actionId, new MonitorCalibrationActionHandler(this));
    }

    @Override
    public boolean addMenuItems(MenuType t, MinimalMenuInterface mmi) {
        // Returns true only when an item was added, which happens for the utilities menu and no
        // other.
        if (t == MenuTypes.UTILITIES_MENU) {
            mmi.add(new ScalableMenuItem(calibrationAction));
            return true;
        }
        return false;
    }

}
