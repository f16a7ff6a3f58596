/*
 * Predicate that accepts only a PreferenceGroup whose getName equals the given name. Any other
 * object, null included, yields false.
 */
package MelvaVo;

import Viewer.Preferences.PreferenceGroup;

import org.apache.commons.collections.Predicate;

final class NodeNameMatcher implements Predicate
{
    final String nodeName;

    NodeNameMatcher(String name) {
        nodeName = name;
    }

    @Override
    public boolean evaluate(Object o)
    {
        if (!(o instanceof PreferenceGroup)) {
            return false;
        }
        PreferenceGroup node = (PreferenceGroup) o;
        return nodeName.equals(node.getName());
    }
}
