package com.syrobex.lib.guiutilities.actions;

import static com.google.common.base.Preconditions.checkNotNull;

import DataStructures.CollectionUtilities;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * Provides method to check for shortcut keys conflicts.
 * <p>
 * Shortcut keys from the instance of {@link ShortcutKeysProvider} can thus be compared with a shortcut keys sequence that
 * can be already configured and existing for an action id, but not yet configured for a another action.
 */
public class ShortcutKeysConflictUtils
{

	/**
	 * Extracts the list of sequences from each action's ShortcutKeysSequence before the lists are
	 * flattened.
	 */
	public static final Function EXTRACT_SHORTCUT_KEYS_SEQUENCES = new SequenceListExtractor();

	private ShortcutKeysConflictUtils()
	{
	}

	/**
	 * Resolves shortcut keys conflicts for a dedicated actionId. A conflict is defined as a shortcut key sequence that is activated in more than one
	 * action. Removing a conflict means that the shortcut keys sequence should not be used for the specified action.
	 * 
	 * @param shortcutKeys
	 *            the shortcutKeys from which conflicts should be resolved
	 * @param resolvedConflicts
	 *            the conflicts previously deleted from the shortcutKeys sequences
	 * @return the resolved ShortcutKeysSequence (without the specified conflicts)
	 */
	public static ShortcutKeysSequence resolvedConflicts(ShortcutKeysSequence shortcutKeys, Collection resolvedConflicts)
	{
		// Drops every sequence whose key set matches a resolved conflict, so order within a
		// sequence is ignored.
		checkNotNull(shortcutKeys);
		checkNotNull(resolvedConflicts);

		Collection shortcutKeysSequences = shortcutKeys.getSequences();
		return ShortcutKeysSequence.createFromSequences(filterConflicts(shortcutKeysSequences, resolvedConflicts));
	}

	/**
	 * Gets shortcut keys conflict if any.
	 * 
	 * @param actionId
	 *            action id to check for conflict
	 * @param shortcutKeysProvider
	 *            the shortcut keys provider to check conflict in
	 * @return ShortcutKeysConflict containing shortcut keys sequences used by more than one configured action if any, or absent
	 */
	public static Optional getShortcutKeysConflicts(String actionId, ShortcutKeysProvider shortcutKeysProvider)
	{
		checkNotNull(actionId);
		
		// The provider is keyed by context, and this id is passed as the shortcut context name.
		Map actionsShortcutKeys = shortcutKeysProvider.getConfiguredShortcutKeys(actionId);
		// A sequence conflicts when its key set equals another's; empty sequences never count as
		// conflicts.
		Collection sequences = getDuplicationsWithoutEmptySequence(CollectionUtilities.flatten(CollectionUtilities.collect(actionsShortcutKeys.values(), EXTRACT_SHORTCUT_KEYS_SEQUENCES)));

		if(sequences.isEmpty())
		{
			return Optional.absent();
		}

		return Optional.of(createShortcutKeysConflicts(actionsShortcutKeys, sequences));
	}

	/**
	 * Computes the conflict for a specific shortcut keys sequence with all actions from a ShortcutKeyProvider.
	 * <p>
	 * A shortcut key {abc} conflicts with another shortcut key {cba} in another action.
	 * 
	 * @param actionId
	 *            the actionId for which new key sequences should be checked for conflicts.
	 * @param shortcutKeysProvider
	 *            shortcut keys provider to check conflict in
	 * @param shortcutKeys
	 *            shortcut keys to check with other shortcut keys sequences
	 * @param ignoredActionIds
	 *            If specified, the ignored actionIds will not be taken into account while computing conflicts.
	 * @return the shortcut keys that conflict with the new one. If not present, then there is no conflict
	 */
	public static Optional getShortcutKeysConflicts(String actionId, ShortcutKeysProvider shortcutKeysProvider, ShortcutKeysSequence shortcutKeys,
			Optional ignoredActionIds)
	{
		checkNotNull(actionId);
		checkNotNull(shortcutKeys);
		checkNotNull(ignoredActionIds);

		// The ignored ids are removed from this returned map directly, so the provider's own map
		// is modified if it is not a copy.
		Map actionsShortcutKeys = shortcutKeysProvider.getConfiguredShortcutKeys(actionId);
        
        // Ignore specified actionIds, if any.
        if (ignoredActionIds.isPresent())
        {
            for (String ignoredActionId : (Set<String>) ignoredActionIds.get())
            {
                actionsShortcutKeys.remove(ignoredActionId);
            }
        }
        
		Set sequenceToCompare = Sets.newHashSet(CollectionUtilities.flatten(CollectionUtilities.collect(actionsShortcutKeys.values(), EXTRACT_SHORTCUT_KEYS_SEQUENCES)));
        // Matches by key set, so [Ctrl, A] and [A, Ctrl] are treated as the same shortcut.
        Collection intersection = intersectionWithoutEmptySequence(sequenceToCompare, shortcutKeys.getSequences());

		if(intersection.isEmpty())
		{
			return Optional.absent();
		}

		return Optional.of(createShortcutKeysConflicts(actionsShortcutKeys, intersection));
	}
	
	public static Collection intersectionWithoutEmptySequence(Collection sequence1, Collection sequence2)
    {
	    // Empty sequences are equal as sets to each other and would otherwise always be reported.
	    return filterOutEmptySequence(intersection(sequence1, sequence2));
    }

	public static Collection getDuplicationsWithoutEmptySequence(Collection sequence)
    {
        return filterOutEmptySequence(getDuplications(sequence));
    }

	@VisibleForTesting
    static Collection<Sequence> filterConflicts(Collection<Sequence> shortcutKeysSequences, final Collection<Sequence> resolvedConflicts)
    {
        checkNotNull(shortcutKeysSequences);
        checkNotNull(resolvedConflicts);
        return CollectionUtilities.filter(shortcutKeysSequences, new Predicate<Sequence>()
        {
            @Override
            public boolean apply(Sequence sequence)
            {
                Set sequenceItemsSet = sequence.getItemsAsSet();
                // Starts as kept and becomes false when the key set matches any resolved conflict.
                boolean found = true;
                for (Object resolvedConflict : resolvedConflicts)
                {
                    Sequence confSeq = (Sequence) resolvedConflict;
                    if (sequenceItemsSet.equals(confSeq.getItemsAsSet()))
                    {
                        found = false;
                        break;
                    }
                }
                return found;
            }
        });
    }

	@VisibleForTesting
	static Collection filterOutEmptySequence(Collection sequences)
    {
        return CollectionUtilities.filter(sequences, new Predicate<Sequence>()
        {
            
            @Override
            public boolean apply(Sequence sequence)
            {
                return !sequence.isEmpty();
            }
        });
    }

    @VisibleForTesting
	static Set intersection(Collection sequence1, Collection sequence2)
    {
        Set intersection = Sets.newHashSet();
        
        for(Object obj1 : sequence1)
        {
            Sequence seq1 = (Sequence)obj1;
            Set items1 = seq1.getItemsAsSet();
            for(Object obj2 : sequence2)
            {
                Sequence seq2 = (Sequence) obj2;
                // Both members of a matching pair are kept, because they can differ in order while
                // having equal key sets.
                if(items1.equals(seq2.getItemsAsSet()))
                {
                    intersection.add(seq1);
                    intersection.add(seq2);
                }
            }
        }
        return intersection;
    }

    @VisibleForTesting
    static Set getDuplications(Collection sequences)
    {
       Set result = Sets.newHashSet();
       
       for(Object obj : sequences)
       {
           Sequence sequence = (Sequence)obj;
           Set items = sequence.getItemsAsSet();
           // Removing by equality takes out only one copy, so an identical duplicate still remains
           // as a sibling and is reported.
           Collection siblings = Lists.newArrayList(sequences);
           siblings.remove(sequence);
           
           for(Object obj2 : siblings)
           {
               Sequence otherSequence = (Sequence)obj2;
               if(items.equals(otherSequence.getItemsAsSet()))
               {
                   result.add(sequence);
                   result.add(otherSequence);
               }
           }
       }
       
       return result;
    }

    @VisibleForTesting
	static ShortcutKeysConflict createShortcutKeysConflicts(Map actionsShortcutKeys, Collection globalConflictingSequences)
	{
		Set entrySet = actionsShortcutKeys.entrySet();
		ShortcutKeysConflict conflict = ShortcutKeysConflict.create();

		for (Object obj : globalConflictingSequences)
		{
			Sequence sequence = (Sequence)obj;

			for (Object obj2 : entrySet)
			{
				Map.Entry entry = (Map.Entry)obj2;
				ShortcutKeysSequence actionShortcutKeys = (ShortcutKeysSequence) entry.getValue();

				// Uses exact list equality here, so the reordered forms found earlier are each
				// matched to their own actions.
				if(actionShortcutKeys.getSequences().contains(sequence))
				{
					conflict = conflict.add(sequence, (String) entry.getKey());
				}
			}
		}
		return conflict;
	}

}
