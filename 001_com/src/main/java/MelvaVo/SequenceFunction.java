/*
 * Guava function that maps a ShortcutBinding to its saved shortcut keys, not its active ones.
 * ShortcutModel uses it for its default and changed maps.
 */
package MelvaVo;

import com.google.common.base.Function;
import com.syrobex.lib.guiutilities.actions.ShortcutKeysSequence;

final class SequenceFunction implements Function {

    public ShortcutKeysSequence sequenceOf(ShortcutBinding shortcutEntry) {
        return shortcutEntry.getSavedShortcutKeys();
    }

    @Override
    public Object apply(Object x0) {
        return sequenceOf((ShortcutBinding) x0);
    }
}
