/*
 * Guava function that wraps each ActionDescriptor in a new ShortcutBinding that uses one shared
 * ShortcutKeysProvider. ShortcutModel uses it to turn its category multimap's descriptors into
 * bindings.
 */
package MelvaVo;

import com.google.common.base.Function;
import com.syrobex.lib.guiutilities.actions.ActionDescriptor;
import com.syrobex.lib.guiutilities.actions.ShortcutKeysProvider;

final class ShortcutEntryFunction implements Function {

    /**
     * Passed unchanged to every binding this function creates.
     */
    final ShortcutKeysProvider provider;

    ShortcutEntryFunction(ShortcutKeysProvider provider) {
        this.provider = provider;
    }

    public ShortcutBinding wrapDescriptor(ActionDescriptor descriptor) {
        return new ShortcutBinding(descriptor, provider);
    }

    @Override
    public Object apply(Object x0) {
        return wrapDescriptor((ActionDescriptor) x0);
    }
}
