/*
 * Write side of shortcut storage: saves or removes a key sequence for an action id in a context.
 */
package MelvaVo;

import com.syrobex.lib.guiutilities.actions.ShortcutKeysSequence;

public interface ShortcutKeysRepository {
    void saveShortcutKeys(String actionId, String context, ShortcutKeysSequence shortcutKeys);
    void removeShortcutKeys(String actionId, String context);
}
