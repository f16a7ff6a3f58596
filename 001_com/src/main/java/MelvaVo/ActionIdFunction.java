/*
 * Guava function that maps each ShortcutBinding to its descriptor's action id. apply casts its
 * argument, so any other type fails with ClassCastException.
 */
package MelvaVo;

import com.google.common.base.Function;

final class ActionIdFunction implements Function {

    public String actionIdOf(ShortcutBinding shortcutEntry) {
        return shortcutEntry.getActionDescriptor().getActionId();
    }

    @Override
    public Object apply(Object x0) {
        return actionIdOf((ShortcutBinding) x0);
    }
}
