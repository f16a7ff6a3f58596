package com.syrobex.lib.guiutilities.actions;

import java.util.Map;

/**
 * Configuration for shortcut keys.
 */
public interface ShortcutKeysProvider
{	
    /**
     * Check if current shortcut key sequence is different than default shortcut keys.
     * No assumption is made on activation status of the dedicated action.
     * 
     * @param actionDescriptor
     * @param shortcutContext
     * @return <code>true</code> if default shortcut keys are overridden, else <code>false</code> 
     */
    public boolean isDefaultShortcutKeysOverridden(ActionDescriptor actionDescriptor, String shortcutContext);
    
	/**
	 * Default keys for the descriptor within the named shortcut context.
	 */
	public ShortcutKeysSequence getDefaultShortcutKeys(ActionDescriptor actionDescriptor, String shortcutContext);

	/**
	 * This method never returns null!
	 * 
	 * @param shortcutContext a shortcut context name
	 */
	public Map getConfiguredShortcutKeys(String shortcutContext);
	
	/**
	 * Resolves conflict between current action and conflicting action.
	 * 
	 * @param currentActionId
	 * @param conflictingActionId an action id that currently uses the same shortcut keys than the ones to check
	 * @return new shortcut keys for the current action
	 */
	public ShortcutKeysSequence getConflictResolvedShortcutKeys(String currentActionId, String conflictingActionId);
	
}
