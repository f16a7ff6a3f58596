/*
 * Pairs a category tree built from the multimap's keys with a lookup of the actions filed under
 * each category; a category with no actions yields an empty collection.
 */
package Viewer.Preferences.UserConfiguration.RadialMenu;

import MelvaVo.ActionCategoryTree;

import com.google.common.collect.Multimap;
import com.syrobex.lib.guiutilities.actions.ActionCategory;

import java.util.Collection;

public class CategoryActionMap extends ActionCategoryTree {

	private final Multimap actionsByCategory;

	public CategoryActionMap(Multimap actionsByCategory) {
		super(actionsByCategory.keySet());
		this.actionsByCategory = actionsByCategory;
	}

	public Collection getActions(ActionCategory category) {
		return actionsByCategory.get(category);
	}
}
