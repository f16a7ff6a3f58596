/*
 * Toolbar toggle handler. It copies the clicked button's icons, with a fixed label, onto the
 * shared action, resets the toolbar, stores this handler's mode flag in the preference node and
 * then resets the layout controller.
 */
package Viewer.Layout;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Handler.AbstractActionHandler;

import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ImageIcon;

final class PreferenceToggleHandler extends AbstractActionHandler {
    final Action action;
    final String label;
    final ViewingFrame frame;
    final PreferenceNodeInterface preferenceNode;
    final boolean enabled;
    final ViewingAreaLayoutController onToggled;

    PreferenceToggleHandler(Action action, String label, ViewingFrame frame, PreferenceNodeInterface preferenceNode, boolean enabled, ViewingAreaLayoutController onToggled) {
        this.action = action;
        this.label = label;
        this.frame = frame;
        this.preferenceNode = preferenceNode;
        this.enabled = enabled;
        this.onToggled = onToggled;
    }

    @Override
    public void executeAction(ActionEvent event) {
        // The event source is cast to a button whose own action supplies the small and large icons
        // copied below.
        Action sourceAction = ((AbstractButton)event.getSource()).getAction();
        QuarterMagnificationHelper.setActionProperties(this.action, this.label, 
                (ImageIcon)sourceAction.getValue(Action.SMALL_ICON),
                (ImageIcon)sourceAction.getValue(Action.LARGE_ICON_KEY));
        this.frame.getToolBar().reset();
        // The fixed enabled flag given at construction is what gets stored, not the button's
        // selection state.
        QuarterMagnificationHelper.setSelectedSeriesMode(this.preferenceNode, this.enabled);
        this.onToggled.reset();
    }
}
