/*
 * Guava function that turns an action id into its bold display label. When no descriptor is found,
 * it falls back to the id itself.
 */
package MelvaVo;

import com.google.common.base.Function;

final class ConflictLabelFunction implements Function {

    public String formatLabel(String actionId) {
        String label = ShortcutConflictDialog.getActionLabel(actionId);
        return ConflictDialog.bold(label);
    }

    @Override
    public Object apply(Object x0) {
        return formatLabel((String) x0);
    }
}
