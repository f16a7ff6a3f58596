/*
 * Installs a PieMenuDropHandler on a pie menu's Swing component so that actions can be dropped
 * onto it.
 */
package MelvaVo;

import Viewer.Preferences.UserConfiguration.RadialMenu.CustomPieMenu;

import com.syrobex.lib.guiutilities.dnd.DropEnabler;
import com.syrobex.lib.guiutilities.dnd.DropSupport;

final class PieMenuDropEnabler implements DropEnabler {

    public void enableDrop(CustomPieMenu pieMenu) {
        DropSupport.enableDropSupport(pieMenu.getComponent(), new PieMenuDropHandler(pieMenu));
    }

    @Override
    public void enableDropSupport(Object component) {
        // The generic entry point expects a CustomPieMenu; any other object fails the cast.
        enableDrop((CustomPieMenu) component);
    }
}
