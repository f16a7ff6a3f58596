/*
 * Callback that DefaultActionRegistry invokes with an action's new shortcut keys.
 */
package com.syrobex.lib.guiutilities.actions;

public interface ShortcutKeysChangeListener
{
    public void updateShortcutKeys(String actionId, ShortcutKeysSequence shortcutKeys);
}
