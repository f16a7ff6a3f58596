/*
 * Stores user-chosen shortcut keys per action and context in preferences, under a
 * CustomShortcutKeys child node, and can compare them with a second node that holds default
 * values. Each read goes to the context child node and then to the action id key. It falls back to
 * the action descriptor's built-in sequence when nothing is stored. An action counts as overridden
 * when its user value differs from the default value. Conflict resolution uses this to let a user
 * override keep its keys unless another user override clashes with it.
 */
package MelvaVo;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;

import StringUtilities.StringCheck;

import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.syrobex.lib.guiutilities.actions.ActionDescriptor;
import com.syrobex.lib.guiutilities.actions.ShortcutKeysConflict;
import com.syrobex.lib.guiutilities.actions.ShortcutKeysConflictUtils;
import com.syrobex.lib.guiutilities.actions.ShortcutKeysProvider;
import com.syrobex.lib.guiutilities.actions.ShortcutKeysSequence;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.preferences.PreferenceNodeUtilities;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CustomShortcutKeysProvider implements ShortcutKeysRepository, ShortcutKeysProvider {
    private static final String PREFERENCE_NODE_NAME = "CustomShortcutKeys";
    private final PreferenceNodeInterface preferenceNode;
    /**
     * Absent when the provider is created without a default node; defaults then come only from the
     * action descriptors.
     */
    private final Optional<PreferenceNodeInterface> defaultPreferenceNode;
    

    public static CustomShortcutKeysProvider create(PreferenceNodeInterface node) {
        return new CustomShortcutKeysProvider(node, Optional.<PreferenceNodeInterface>absent());
    }
    
    public static CustomShortcutKeysProvider create(PreferenceNodeInterface node, PreferenceNodeInterface defaultNode) {
        return new CustomShortcutKeysProvider(node, Optional.of(defaultNode));
    }
    
    private CustomShortcutKeysProvider(PreferenceNodeInterface node, Optional<PreferenceNodeInterface> defaultPreferenceNode) {
        checkNotNull(node);
        // Both nodes are narrowed to their CustomShortcutKeys child, so entries live at node, then
        // CustomShortcutKeys, then context, then the action id key.
        preferenceNode = node.preferenceNodeInterface(PREFERENCE_NODE_NAME);
        if (defaultPreferenceNode.isPresent()) {
            this.defaultPreferenceNode = Optional.of(defaultPreferenceNode.get().preferenceNodeInterface(PREFERENCE_NODE_NAME));
        } else {
            this.defaultPreferenceNode = Optional.absent();
        }
    }
    
    @Override
    public ShortcutKeysSequence getDefaultShortcutKeys(ActionDescriptor actionDescriptor, String context) {
        checkNotNull(actionDescriptor);
        // A blank context throws IllegalArgumentException and a null descriptor throws
        // NullPointerException.
        checkArgument(!StringCheck.isStringBlank(context));
        // Reads the default node, not the user node; with no default node this is the descriptor's
        // built-in sequence.
        return loadStoredShortcutKeys(defaultPreferenceNode, actionDescriptor.getActionId(), context);
    }

    @Override
    public boolean isDefaultShortcutKeysOverridden(ActionDescriptor actionDescriptor, String context) {
        // A stored user value equal to the default counts as not overridden, even though a key
        // exists.
        return isOverridden(actionDescriptor.getActionId(), context);
    }
    
    @Override
    public Map<String, ShortcutKeysSequence> getConfiguredShortcutKeys(String context) {
        checkArgument(!StringCheck.isStringBlank(context));
        Map<String, ShortcutKeysSequence> objectHashMap = Maps.newHashMap();
        // Only keys present under the context node that also differ from the default are returned,
        // so entries saved with the default value are left out.
        for (String actionId : filterOverriddenActions(Lists.newArrayList(preferenceNode.preferenceNodeInterface(context).keys()), context)) {
            Optional<ActionDescriptor> actionDescriptor = ActionDescriptor.getActionDescriptor(actionId);
            // Unknown action ids stay in the map; only a debug note is printed, and their value
            // loads with an empty-sequence fallback.
            if (!actionDescriptor.isPresent()) {
                DebugUtilities.printDebug("Action[" + actionId + "][" + context + "] is not supported by this software version.");
            }
            objectHashMap.put(actionId, loadShortcutKeys(preferenceNode, actionId, context));
        }
        return objectHashMap;
    }

    @Override
    public ShortcutKeysSequence getConflictResolvedShortcutKeys(String actionId, String context) {
        checkNotNull(actionId);
        checkArgument(!StringCheck.isStringBlank(context));
        // The effective value is the stored user keys, or the built-in keys when nothing is stored
        // or parsing fails.
        ShortcutKeysSequence shortcutKeys = loadShortcutKeys(preferenceNode, actionId, context);
        Optional<ShortcutKeysConflict> conflict = ShortcutKeysConflictUtils.getShortcutKeysConflicts(context,
                this, shortcutKeys, Optional.<Set<String>>of(Sets.newHashSet(actionId)));
        if (!conflict.isPresent()) {
            DebugUtilities.printDebug("Action [" + actionId + "][" + context + "] have no conflict. ShortcutKeys[" +
                         shortcutKeys + "]");
            return shortcutKeys;
        }
        ShortcutKeysConflict shortcutKeysConflict = conflict.get();
        boolean overridden = isOverridden(actionId, context);
        // True when at least one conflicting action also carries its own user override in this
        // context.
        boolean userConflict = !filterOverriddenActions(shortcutKeysConflict.getConflictingActionIds(), context).isEmpty();
        // Worked cases: an overridden action that clashes only with non-overridden actions keeps
        // its keys. If another override also clashes, or the action itself is not overridden, the
        // conflicting sequences are resolved against its keys.
        if (overridden && !userConflict) {
            DebugUtilities.printWarning("Action [" + actionId + "][" + context + "] has conflicts. "
                    + "Resolved shortcutKeys[" + shortcutKeys + "]. "
                    + "User defined shortcut keys is used because there is no other "
                    + "conflicting user override.");
            DebugUtilities.printWarning("Action [" + actionId + "][" + context + "] "
                    + "conflict details: " + shortcutKeysConflict);
            // The user's keys win here despite the clash with non-overridden actions.
            return shortcutKeys;
        } else {
            // The result comes from ShortcutKeysConflictUtils, given this action's keys and the
            // conflicting sequences.
            ShortcutKeysSequence resolvedShortcutKeys = ShortcutKeysConflictUtils.resolvedConflicts(
                    shortcutKeys, shortcutKeysConflict.getConflictingSequences());
            DebugUtilities.printWarning("Action [" + actionId + "][" + context + "] has conflicts. "
                    + "Unresolved shortcutKeys[" + shortcutKeys + "] Resolved shortcutKeys["
                    + resolvedShortcutKeys + "].");
            DebugUtilities.printWarning("Action [" + actionId + "][" + context + "] "
                    + "conflict details: " + shortcutKeysConflict);
            return resolvedShortcutKeys;
        }
    }
    
    @Override
    public void saveShortcutKeys(String actionId, String context, ShortcutKeysSequence shortcutKeys) {
        checkArgument(!StringCheck.isStringBlank(actionId));
        checkArgument(!StringCheck.isStringBlank(context));
        checkNotNull(shortcutKeys);
        // The current effective value is read first and passed to setStringList as its third
        // argument, next to the new value.
        ShortcutKeysSequence currentShortcutKeys = loadShortcutKeys(preferenceNode, actionId, context);
        DebugUtilities.printTrace("Action [" + actionId + "][" + context + "] shortcut keys saved. " +
                    "CurrentShortcutKeys[" + currentShortcutKeys + "] NewShortcutKeys[" + shortcutKeys + "]");
        // Persisted as a string list under the context child node, keyed by action id.
        PreferenceNodeUtilities.setStringList(preferenceNode.preferenceNodeInterface(context), actionId,
                Lists.newArrayList(shortcutKeys.getPersistenceStrings()),
                Lists.newArrayList(currentShortcutKeys.getPersistenceStrings()));
    }

    @Override
    public void removeShortcutKeys(String actionId, String context) {
        checkArgument(!StringCheck.isStringBlank(actionId));
        checkArgument(!StringCheck.isStringBlank(context));
        DebugUtilities.printTrace("Action [" + actionId + "][" + context + "] shortcut keys removed.");
        // Once the key is removed, reads fall back to the built-in sequence, so the action reads
        // as not overridden only if the default node also yields that sequence.
        removeKey(actionId, context);
    }
    
    private void removeKey(String actionId, String context) {
        preferenceNode.preferenceNodeInterface(context).remove(actionId);
    }

    private ShortcutKeysSequence loadShortcutKeys(PreferenceNodeInterface node, String actionId, String context) {
        checkArgument(!StringCheck.isStringBlank(actionId));
        checkArgument(!StringCheck.isStringBlank(context));
        ShortcutKeysSequence defaultShortcutKeys = CustomShortcutKeysProvider.findDefaultShortcutKeys(actionId);
        // The descriptor's keys are the fallback list when the action id has no entry under this
        // context.
        List<String> persistenceStrings = PreferenceNodeUtilities.getStringList(node.preferenceNodeInterface(context), actionId,
                Lists.newArrayList(defaultShortcutKeys.getPersistenceStrings()));
        try {
            return ShortcutKeysSequence.createFromPersistenceStrings(persistenceStrings);
        } catch (NumberFormatException e) {
            DebugUtilities.printWarning("Action [" + actionId + "][" + context + "] " +
                    "could not parse persistent shortcut string[" + persistenceStrings +
                    "] cause: " + e.getMessage() + ". Default shortcutKeys[" + defaultShortcutKeys + "] is returned.");
            // A NumberFormatException while parsing stored strings yields the built-in sequence
            // instead of an error.
            return defaultShortcutKeys;
        }
    }
    
    /**
     * Unlike loadShortcutKeys, a parse failure here is not caught and propagates to the caller.
     */
    private static ShortcutKeysSequence loadStoredShortcutKeys(Optional<PreferenceNodeInterface> node, String actionId, String context) {
        ShortcutKeysSequence defaultShortcutKeys = CustomShortcutKeysProvider.findDefaultShortcutKeys(actionId);
        if (!node.isPresent()) {
            return defaultShortcutKeys;
        }
        
        final List<String> persistenceStrings = PreferenceNodeUtilities.getStringList(
                node.get().preferenceNodeInterface(context), actionId, Lists.newArrayList(defaultShortcutKeys.getPersistenceStrings()));
        return ShortcutKeysSequence.createFromPersistenceStrings(persistenceStrings);
    }
    
    private static ShortcutKeysSequence findDefaultShortcutKeys(String actionId) {
        Optional<ActionDescriptor> actionDescriptor = ActionDescriptor.getActionDescriptor(actionId);
        if (actionDescriptor.isPresent()) {
            return actionDescriptor.get().getShortcutKeysSequence();
        }
        // Action ids without a descriptor get the no-argument ShortcutKeysSequence.create() value.
        return ShortcutKeysSequence.create();
    }

    /**
     * Keeps input order and duplicates and always returns a new list.
     */
    private Collection<String> filterOverriddenActions(Collection<String> conflictingActionIds, String context) {
        List<String> result = Lists.newArrayList();
        for (String conflictingActionId : conflictingActionIds) {
            if (isOverridden(conflictingActionId, context)) {
                result.add(conflictingActionId);
            }
        }
        return result;
    }

    private boolean isOverridden(String actionId, String context) {
        // Each check loads both the user value and the default value, so filtering n ids costs 2n
        // preference reads.
        return !loadShortcutKeys(preferenceNode, actionId, context)
                .equals(loadStoredShortcutKeys(defaultPreferenceNode, actionId, context));
    }
}
