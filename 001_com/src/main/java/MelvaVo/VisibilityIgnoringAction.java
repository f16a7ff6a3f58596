/*
 * Scalable menu item that is built from an action and keeps a LaunchHandler owner; since
 * visibility updates from the action are filtered out, the item's visibility is set apart from the
 * action's.
 */
package MelvaVo;

import com.syrobex.lib.guiutilities.actions.ActionBuilder;

import javax.swing.Action;

class VisibilityIgnoringAction extends ScalableMenuItem {
    final LaunchHandler owner;

    VisibilityIgnoringAction(LaunchHandler owner, Action action) {
        super(action);
        this.owner = owner;
    }

    // Changes to the action's visible property are not passed on.
    protected void actionPropertyChanged(Action action, String propertyName) {
        if (!propertyName.equals(ActionBuilder.VISIBLE_KEY)) {
            super.actionPropertyChanged(action, propertyName);
        }
    }
}
