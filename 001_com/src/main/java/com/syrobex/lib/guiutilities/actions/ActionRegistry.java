/*
 * Contract for a registry of action descriptors grouped by category and looked up by id, with
 * per-action listeners notified when that action's shortcut keys are updated.
 */
package com.syrobex.lib.guiutilities.actions;

import com.google.common.collect.ListMultimap;

public interface ActionRegistry 
{
	public void registerDescriptor(ActionDescriptor actionDescriptor, ActionCategory actionCategory);
	public void registerDescriptors(ListMultimap actionDescriptors);
	public boolean isRegistered(String actionId);
	public ActionDescriptor getActionDescriptor(String actionId);
	public void addShortcutKeysChangeListener(String actionId, ShortcutKeysChangeListener listener);
	public void removeShortcutKeysChangeListener(String actionId, ShortcutKeysChangeListener listener);
	public ListMultimap getActionDescriptors();
	public void updateShortcutKeys(String actionId, ShortcutKeysSequence shortcutKeys);
}
