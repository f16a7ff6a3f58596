package MelvaVo;

import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Preferences.RoamingPreferenceManager;

import com.syrobex.lib.guiutilities.actions.ActionHandler;

/**
 * "SCALE-RULER-TOGGLE": turns the scale rulers of the user's preferences on or off and repaints
 * the frame's viewing area.
 */
final class ScaleRulerHandler
    implements ActionHandlerProvider
{

    @Override
    public ActionHandler createHandler(final BaseViewerFrame frame)
    {
        return event -> {
            RoamingPreferenceManager preferences = frame.getPreferences();
            preferences.setScaleRulersEnabled(!preferences.isScaleRulersEnabled());
            frame.getViewingArea().repaintPanel();
        };
    }

}
