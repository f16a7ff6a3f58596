/*
 * Resolves an action id to its descriptor's label, returning a fixed placeholder text for unknown
 * ids; ShortcutKeysConflict uses it to label conflicting actions.
 */
package com.syrobex.lib.guiutilities.actions;

import com.google.common.base.Function;
import com.google.common.base.Optional;

final class ActionLabelExtractor implements Function<String, String> {

	@Override
	public String apply(String actionId) {
		Optional optAct = ActionDescriptor.getActionDescriptor(actionId);
		if (optAct.isPresent()) {
			return ((ActionDescriptor) optAct.get()).getLabel();
		}
		
		return "Unknown Action"; //$NON-NLS-1$
	}

}
