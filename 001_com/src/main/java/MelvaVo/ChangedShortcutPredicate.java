/*
 * Guava predicate that holds for a ShortcutBinding whose active shortcut keys are not equal to its
 * saved keys. ShortcutModel uses it to pick out changed bindings.
 */
package MelvaVo;

import com.google.common.base.Predicate;

final class ChangedShortcutPredicate implements Predicate {

    public boolean isChanged(ShortcutBinding shortcutEntry) {
        return !shortcutEntry.getActiveShortcutKeys().equals(shortcutEntry.getSavedShortcutKeys());
    }

    @Override
    public boolean apply(Object x0) {
        return isChanged((ShortcutBinding) x0);
    }
}
