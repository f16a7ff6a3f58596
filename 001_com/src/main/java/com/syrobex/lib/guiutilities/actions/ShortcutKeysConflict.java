package com.syrobex.lib.guiutilities.actions;

import static com.google.common.base.Preconditions.checkNotNull;

import DataStructures.CollectionUtilities;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.base.Optional;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Multimap;

import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * Shortcut keys conflicts utility class. This instantiable class offers several API to represent shortcut keys conflicts.
 * Instances of this class are <b>immutable</b>.
 * 
 */
public class ShortcutKeysConflict
{
	/**
	 * Shared stateless function used to turn action ids into labels for descriptions.
	 */
	private static final Function EXTRACT_ACTION_LABEL = new ActionLabelExtractor();
	private final Multimap mConflictsMap;

	private ShortcutKeysConflict(Multimap conflictsMap)
	{
		// Copies the map so that later changes to the caller's multimap cannot reach this
		// instance.
		mConflictsMap = ArrayListMultimap.create(conflictsMap);
	}

	/**
	 * Instantiates and builds a new shortcut keys conflict
	 * 
	 * @return the builded ShortcutKeysConflict
	 */
	public static ShortcutKeysConflict create()
	{
		return new ShortcutKeysConflict(ArrayListMultimap.create());
	}

	/**
	 * Adds a new shortcut keys conflict for a dedicated actionId
	 * 
	 * @param shortcutKeys
	 *            can not be null!
	 * @param actionId
	 *            can not be null
	 * @return an updated ShortcutKeysConflict instance
	 */
	public ShortcutKeysConflict add(Sequence shortcutKeys, String actionId)
	{
		checkNotNull(shortcutKeys);
		checkNotNull(actionId);

        // Copy-on-write keeps instances immutable; repeated adds cost one full map copy each.
        Multimap updatedMap = ArrayListMultimap.create(mConflictsMap);
        // The same sequence and action pair added twice is kept twice, so the action label repeats
        // in the description.
        updatedMap.put(shortcutKeys, actionId);
		return new ShortcutKeysConflict(updatedMap);
	}

	/**
	 * Returns conflicting sequences
	 * @return a set of conflicting shortcut keys sequences 
	 */
	public Set getConflictingSequences()
	{
		// Returns a live view of the internal map, not a copy.
		return mConflictsMap.keySet();
	}

	/**
	 * Returns conflicting actions. There is no specific order for this collection.
	 * @return collection of conflicting actions
	 */
	public Collection getConflictingActionIds()
	{
		return mConflictsMap.values();
	}

	/**
	 * Returns number of shortcut keys activated in more than one action
	 * @return A counter of conflicting shortcut keys sequences 
	 */
	public int getCount()
	{
		// Counts distinct sequences, not actions; one sequence shared by three actions counts as
		// 1.
		return mConflictsMap.keySet().size();
	}
	
	@Override
	public String toString()
	{
	    return Joiner.on("\n").join(getConflictDescriptions());
	}
	
	public List getConflictDescriptions()
	{
		    
		if(mConflictsMap.isEmpty())
		{
		    // FIXME language
			return Lists.newArrayList("[No conflict]");
		}
		
		List descriptions = Lists.newArrayList();
		
		for(Object obj : mConflictsMap.keySet())
		{
            Sequence sequence =(Sequence)obj;
            // Formats a single sequence with "+" between keys, so only the first string is used.
            List sequenceStrings = ShortcutKeysSequence.getSequencesAsStrings(Lists.newArrayList(sequence), "+");
			descriptions.add("Shortcut keys [" + sequenceStrings.get(0) + "]" + " is used by " + Joiner.on(", ").join(CollectionUtilities.collect(mConflictsMap.get(sequence), EXTRACT_ACTION_LABEL)));
		}
		
		return descriptions;
	}
	@VisibleForTesting
    Optional getConflictingActionIds(Sequence shortcutKeysSequence)
    {
        // Multimap get returns an empty collection rather than null, so this Optional is always
        // present.
        return Optional.fromNullable(mConflictsMap.get(checkNotNull(shortcutKeysSequence)));
    }

    /**
     * <p><b>Do not use, only for tests!</b></p>
     * Says if there is a conflict for a specific shortcut keys sequence.
     * @param shortcutKeysSequence to check
     * @return <code>true</code> if there is at least one action that uses the sequence. 
     */
    @VisibleForTesting
    boolean haveConflict(Sequence shortcutKeysSequence)
    {
        return mConflictsMap.containsKey(checkNotNull(shortcutKeysSequence));
    }
}
