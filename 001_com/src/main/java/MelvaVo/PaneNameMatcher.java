/*
 * Predicate that accepts only a PreferencePane whose getName equals the given name. Any other
 * object, null included, yields false.
 */
package MelvaVo;

import com.syrobex.lib.preferences.gui.PreferencePane;

import org.apache.commons.collections.Predicate;

final class PaneNameMatcher implements Predicate
{
    final String paneName;

    PaneNameMatcher(String name) {
        paneName = name;
    }

    @Override
    public boolean evaluate(Object o)
    {
        if (!(o instanceof PreferencePane)) {
            return false;
        }
        PreferencePane pane = (PreferencePane) o;
        return paneName.equals(pane.getName());
    }
}
