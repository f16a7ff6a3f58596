/*
 * Guava predicate that keeps only action descriptors whose icon is present; the editor uses it so
 * that actions without an icon never enter the tool tree.
 */
package Viewer.Preferences.UserConfiguration.RadialMenu;

import com.google.common.base.Predicate;
import com.syrobex.lib.guiutilities.actions.ActionDescriptor;

final class IconPresentPredicate implements Predicate {

	public boolean hasIcon(ActionDescriptor actionDescriptor) {
		return actionDescriptor.getIcon().isPresent();
	}

    @Override
    public boolean apply(Object from) {
    	return this.hasIcon((ActionDescriptor)from);
    }
}
