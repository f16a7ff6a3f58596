/*
 * Adapts a Guava Function to turn each ActionDescriptor into its action id; any other input fails
 * the cast with ClassCastException.
 */
package Viewer.Preferences.UserConfiguration.RadialMenu;

import com.google.common.base.Function;
import com.syrobex.lib.guiutilities.actions.ActionDescriptor;

final class ActionIdFunction implements Function {

	public String toActionId(ActionDescriptor actionDescriptor) {
		return actionDescriptor.getActionId();
	}

    @Override
    public Object apply(Object from) {
    	return this.toActionId((ActionDescriptor)from);
    }
}
