/*
 * Holds the editable shortcut state behind the tree. Each action descriptor, grouped by category,
 * is wrapped in a ShortcutBinding that tracks saved and active keys. Ids configured by the
 * provider in the "Melvavo" group but missing from the descriptors go into two id-to-keys maps
 * that start as identical copies. addShortcut writes saved keys and setShortcut writes active
 * keys: on the binding when one exists, otherwise into pendingAdditions or pendingRemovals.
 * getChanges reports bindings whose active keys differ from their saved keys, plus pending ids
 * whose values differ between the two maps.
 */
package MelvaVo;

import DataStructures.CollectionUtilities;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Function;
import com.google.common.base.Functions;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;
import com.google.common.collect.Multimaps;
import com.syrobex.lib.guiutilities.actions.ActionCategory;
import com.syrobex.lib.guiutilities.actions.ActionDescriptor;
import com.syrobex.lib.guiutilities.actions.ShortcutKeysProvider;
import com.syrobex.lib.guiutilities.actions.ShortcutKeysSequence;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ShortcutModel extends ActionCategoryTree {

    private static final Function sequenceFunction = new SequenceFunction();

    private static final Function actionIdFunction = new ActionIdFunction();

    private static final Predicate changedPredicate = new ChangedShortcutPredicate();

    /**
     * Maps each category to its ShortcutBindings; getActionsIn hands out a copy of one category's
     * list.
     */
    private final Multimap actionsByCategory;

    /**
     * Maps each action id to its ShortcutBinding. These are the same binding objects as in
     * actionsByCategory, so an edit made through either one is seen by both.
     */
    private final Map entriesById;

    /**
     * Holds configured keys for ids with no binding; setShortcut writes here for such ids.
     */
    private final Map pendingRemovals;

    /**
     * Holds configured keys for ids with no binding; addShortcut writes here for such ids.
     */
    private final Map pendingAdditions;

    public ShortcutModel(ListMultimap actionsByCategory, ShortcutKeysProvider provider) {
        // The incoming multimap's category set seeds the category tree. A null multimap fails
        // here, before anything else runs.
        super(Preconditions.checkNotNull(actionsByCategory).keySet());
        Preconditions.checkNotNull(provider);
        Function function = createSequenceFunction(provider);
        // transformValues is a lazy view, so copying it into an ArrayListMultimap creates each
        // binding once and keeps those objects.
        this.actionsByCategory = ArrayListMultimap.create(Multimaps.transformValues(actionsByCategory, function));
        entriesById = defaultShortcuts(this.actionsByCategory.values());
        // Uses the raw descriptors rather than the bindings to drop ids that already have a
        // binding.
        Map addedEntries = defaultsExcluding(actionsByCategory.values(), provider);
        pendingAdditions = Maps.newHashMap(addedEntries);
        // Both maps start equal, so differences finds nothing until one of them is edited.
        pendingRemovals = Maps.newHashMap(addedEntries);
    }

    List getActionsIn(ActionCategory category) {
        return Lists.newArrayList(actionsByCategory.get(category));
    }

    /**
     * Returns a fresh map from each action id to its binding's saved keys.
     */
    public Map getDefaultShortcuts() {
        return Maps.newHashMap(CollectionUtilities.createMap(entriesById.values(), actionIdFunction, sequenceFunction));
    }

    public Map getAddedShortcuts() {
        return Maps.newHashMap(pendingAdditions);
    }

    /**
     * For example, a binding whose saved keys were set to K while its active keys stay J appears
     * with K. A pending id with addition A and removal B appears with A.
     */
    public Map getChanges() {
        Map changed = changedShortcuts(entriesById.values());
        Map additionsWithRemovals = differences(pendingAdditions, pendingRemovals);
        changed.putAll(additionsWithRemovals);
        return changed;
    }

    /**
     * Sets active keys. A null sequence throws NullPointerException before any lookup, and a null
     * id throws in findEntry.
     */
    public void setShortcut(String actionId, ShortcutKeysSequence newShortcut) {
        Preconditions.checkNotNull(newShortcut);
        applyShortcut(actionId, Optional.absent(), Optional.of(newShortcut));
    }

    /**
     * Sets saved keys; this is the path the tree editor uses. The null rules are the same as for
     * setShortcut.
     */
    public void addShortcut(String actionId, ShortcutKeysSequence newShortcut) {
        Preconditions.checkNotNull(newShortcut);
        applyShortcut(actionId, Optional.of(newShortcut), Optional.absent());
    }

    /**
     * Writes only the Optional that is present; the two callers here each pass exactly one.
     */
    private void applyShortcut(String actionId, Optional saved, Optional active) {
        ShortcutBinding entry = findEntry(actionId);
        if (entry == null) {
            // Actions without a binding are tracked only in the pending maps
            if (saved.isPresent()) {

                pendingAdditions.put(actionId, saved.get());
            }
            if (active.isPresent()) {
                pendingRemovals.put(actionId, active.get());
            }
            return;
        }
        if (saved.isPresent()) {
            entry.setSavedShortcutKeys((ShortcutKeysSequence) saved.get());
        }
        if (active.isPresent()) {
            entry.setActiveShortcutKeys((ShortcutKeysSequence) active.get());
        }
    }

    /**
     * Returns null for an id with no binding; a null id throws NullPointerException.
     */
    private ShortcutBinding findEntry(String actionId) {
        return (ShortcutBinding) entriesById.get(Preconditions.checkNotNull(actionId));
    }

    private static Function createSequenceFunction(ShortcutKeysProvider provider) {
        return new ShortcutEntryFunction(provider);
    }

    @VisibleForTesting
    static Map defaultShortcuts(Collection shortcuts) {
        return Maps.newHashMap(CollectionUtilities.createMap(shortcuts, actionIdFunction, Functions.identity()));
    }

    @VisibleForTesting
    static Map changedShortcuts(Collection shortcuts) {
        return Maps.newHashMap(CollectionUtilities.createMap(CollectionUtilities.filter(shortcuts, changedPredicate), actionIdFunction, sequenceFunction));
    }

    // Entries of the first map that are missing from the second or differ from it
    @VisibleForTesting
    static Map differences(Map keyKeys, Map valueKeys) {
        Map map = Maps.newHashMap();
        Iterator iterator = keyKeys.keySet().iterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            ShortcutKeysSequence value = (ShortcutKeysSequence) keyKeys.get(key);
            // For example, first {a=X, b=Y, c=Z} and second {a=X, b=W} give {b=Y, c=Z}: a matches,
            // b differs, and c is absent from the second.
            if (valueKeys.containsKey(key)) {
                ShortcutKeysSequence compare = (ShortcutKeysSequence) valueKeys.get(key);
                if (!value.equals(compare)) {
                    map.put(key, value);
                }
            } else {
                map.put(key, value);
            }
        }
        return map;
    }

    @VisibleForTesting
    static Map defaultsExcluding(Collection list, ShortcutKeysProvider excludeMap) {
        // Works on a HashMap copy of the provider's configured "Melvavo" keys, so removals do not
        // touch the provider's map.
        Map shortcutEntries = Maps.newHashMap(excludeMap.getConfiguredShortcutKeys("Melvavo"));
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            ActionDescriptor descriptor = (ActionDescriptor) iterator.next();
            // For example, configured ids {open, save, zoom} with descriptors for open and save
            // leave {zoom}.
            if (shortcutEntries.containsKey(descriptor.getActionId())) {
                shortcutEntries.remove(descriptor.getActionId());
            }
        }
        return shortcutEntries;
    }
}
