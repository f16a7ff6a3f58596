package MelvaVo;

import com.syrobex.lib.guiutilities.actions.ShortcutKeysSequence;

import java.awt.event.KeyEvent;

/**
 * Key sequences with a fixed meaning in the viewer.
 */
public final class ShortcutKeysConstants {
    /** Escape cancels the running task and shortcut editing, so it is never a custom shortcut. */
    public static final ShortcutKeysSequence RESERVED_KEY = ShortcutKeysSequence.create(KeyEvent.VK_ESCAPE);

    private ShortcutKeysConstants() {
    }
}
