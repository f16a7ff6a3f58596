/*
 * Immutable description of one action (id, label, optional icon, description, mnemonic, toggle
 * flag and default shortcut keys) that registers itself in a static map keyed by id as part of
 * construction. Construction throws IllegalStateException if an unequal descriptor already holds
 * the id, or if any shortcut Sequence is reported as duplicated across all registered descriptors
 * plus the new one. getActionDescriptor reads from the same map under the same lock. Nothing in
 * this class removes entries, so the map keeps every descriptor for the life of the class.
 */
package com.syrobex.lib.guiutilities.actions;

import DataStructures.CollectionUtilities;

import StringUtilities.StringCheck;

import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

/**
 * Describes an action: identifier, label, icon, description, mnemonic and default shortcut keys.
 */
public class ActionDescriptor
{

	/**
	 * Process-wide registry of every descriptor built; the two check helpers touch it without
	 * locking and are only called while the constructor holds its monitor.
	 */
	private static final Map<String, ActionDescriptor> ACTION_DESCRIPTOR_REPOSITORY = Maps.newHashMap();

	// Action Identifier. Must be unique.
	private final String mActionId;

	// User friendly text to be displayed with the action.
	private final String mLabel;
	private final Optional<ImageIcon> mIcon;
	private final String mDescription;
	private final int mMnemonic;
	private final boolean mIsToggleAction;
	private final ShortcutKeysSequence mDefaultShortcutKeysSequence;

	/**
	 * @param actionId
	 * @param label
	 * @param icon
	 * @param description
	 * @param mnemonic
	 */
	public ActionDescriptor(String actionId, String label, ImageIcon icon, String description, int mnemonic, boolean isToggleAction)
	{
		// Convenience form for actions with no default shortcut keys; it still registers the
		// descriptor and runs both conflict checks.
		this(actionId, label, icon, description, mnemonic, isToggleAction, ShortcutKeysSequence.create());
	}

	public ActionDescriptor(String actionId, String label, ImageIcon icon, String description, int mnemonic,
	        boolean isToggleAction, ShortcutKeysSequence shortcutKeysSequence)
	{
		// actionId must not be blank per StringCheck.isStringBlank; label, description and
		// shortcut sequence must be non-null, while a null icon is stored as absent.
		Preconditions.checkArgument(!StringCheck.isStringBlank(actionId));
		mActionId = actionId;
		mLabel = Preconditions.checkNotNull(label);
		mIcon = Optional.fromNullable(icon);
		mDescription = Preconditions.checkNotNull(description);
		mMnemonic = mnemonic;
		mIsToggleAction = isToggleAction;
		mDefaultShortcutKeysSequence = Preconditions.checkNotNull(shortcutKeysSequence);

		// Both checks run before the put, so a descriptor that fails either check is never
		// registered. Descriptors are made on several threads (features, the event thread, the GE
		// AW application list), so the checks and the put hold the repository.
		synchronized (ACTION_DESCRIPTOR_REPOSITORY)
		{
			checkForActionIdConflicts(this);

			checkForDefaultShortcutKeysConflicts(this);

			ACTION_DESCRIPTOR_REPOSITORY.put(actionId, this);
		}
	}

	/**
	 * Returns absent when no descriptor with this id has been constructed yet, so callers depend
	 * on construction order; a blank id throws IllegalArgumentException.
	 */
	public static Optional<ActionDescriptor> getActionDescriptor(String actionId)
	{
		Preconditions.checkArgument(!StringCheck.isStringBlank(actionId));
		synchronized (ACTION_DESCRIPTOR_REPOSITORY)
		{
			return Optional.fromNullable(ACTION_DESCRIPTOR_REPOSITORY.get(actionId));
		}
	}

	/**
	 * @return the actionId
	 */
	public String getActionId()
	{
		return mActionId;
	}

	/**
	 * @return the label
	 */
	public String getLabel()
	{
		return mLabel;
	}

	/**
	 * @return the icon
	 */
	public Optional<ImageIcon> getIcon()
	{
		return mIcon;
	}

	/**
	 * @return the description
	 */
	public String getDescription()
	{
		return mDescription;
	}

	public int getMnemonic()
	{
		return mMnemonic;
	}

	/**
	 * @return whether this action is a toggle(selectable) action.
	 */
	public boolean isToggleAction()
	{
		return mIsToggleAction;
	}

	public ShortcutKeysSequence getShortcutKeysSequence()
	{
		return mDefaultShortcutKeysSequence;
	}

	@Override
	public String toString()
	{
		return "Action : " + getActionId() + " ShortcutKeys[" + mDefaultShortcutKeysSequence + "]";
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mActionId == null) ? 0 : mActionId.hashCode());
		result = prime * result + ((mDefaultShortcutKeysSequence == null) ? 0 : mDefaultShortcutKeysSequence.hashCode());
		result = prime * result + ((mDescription == null) ? 0 : mDescription.hashCode());
		result = prime * result + ((mIcon == null) ? 0 : mIcon.hashCode());
		// 1231 and 1237 are the values Boolean.hashCode gives for true and false.
		result = prime * result + (mIsToggleAction ? 1231 : 1237);
		result = prime * result + ((mLabel == null) ? 0 : mLabel.hashCode());
		result = prime * result + mMnemonic;
		return result;
	}

	/**
	 * checkForActionIdConflicts uses this to accept a second descriptor under an existing id only
	 * when all seven fields are equal.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
		{
			return true;
		}
		if (obj == null)
		{
			return false;
		}
		if (getClass() != obj.getClass())
		{
			return false;
		}
		ActionDescriptor other = (ActionDescriptor) obj;
		if (mActionId == null)
		{
			if (other.mActionId != null)
			{
				return false;
			}
		}
		else if (!mActionId.equals(other.mActionId))
		{
			return false;
		}
		if (mDefaultShortcutKeysSequence == null)
		{
			if (other.mDefaultShortcutKeysSequence != null)
			{
				return false;
			}
		}
		else if (!mDefaultShortcutKeysSequence.equals(other.mDefaultShortcutKeysSequence))
		{
			return false;
		}
		if (mDescription == null)
		{
			if (other.mDescription != null)
			{
				return false;
			}
		}
		else if (!mDescription.equals(other.mDescription))
		{
			return false;
		}
		if (mIcon == null)
		{
			if (other.mIcon != null)
			{
				return false;
			}
		}
		else if (!mIcon.equals(other.mIcon))
		{
			return false;
		}
		if (mIsToggleAction != other.mIsToggleAction)
		{
			return false;
		}
		if (mLabel == null)
		{
			if (other.mLabel != null)
			{
				return false;
			}
		}
		else if (!mLabel.equals(other.mLabel))
		{
			return false;
		}
		if (mMnemonic != other.mMnemonic)
		{
			return false;
		}
		return true;
	}

	/**
	 * A missing id passes, an equal descriptor passes, and any other descriptor under the same id
	 * throws IllegalStateException naming the id.
	 */
	private static void checkForActionIdConflicts(ActionDescriptor newActionDescriptor)
	{
		ActionDescriptor previous = ACTION_DESCRIPTOR_REPOSITORY.get(newActionDescriptor.getActionId());
		if (previous == null)
		{
			return;
		}
		Preconditions.checkState(previous.equals(newActionDescriptor),
				"The action identifier '" + previous.getActionId() + "' is already used.");
	}

	private static void checkForDefaultShortcutKeysConflicts(ActionDescriptor newActionDescriptor)
	{
		final Function<ActionDescriptor, List<Sequence>> getSequencePerActionDescriptor = new Function<ActionDescriptor, List<Sequence>>()
		{
			@Override
			public List<Sequence> apply(ActionDescriptor a)
			{
				return a.getShortcutKeysSequence().getSequences();
			}
		};

		// The registered descriptors are copied into a new list so the candidate can be added
		// without touching the map, then every descriptor's Sequence list is flattened into one
		// collection.
		Collection<ActionDescriptor> allDescriptors = Lists.newArrayList(ACTION_DESCRIPTOR_REPOSITORY.values());
		allDescriptors.add(newActionDescriptor);
		Collection<Sequence> allSequences = CollectionUtilities.flatten(CollectionUtilities.collect(allDescriptors, getSequencePerActionDescriptor));

		// For example, if a registered descriptor and the new one both default to the same
		// Sequence, it appears twice here and construction fails.
		Collection<Sequence> duplications = ShortcutKeysConflictUtils.getDuplicationsWithoutEmptySequence(allSequences);

		List<ShortcutKeysSequence> conflictKeySequences = Lists.newArrayList();
		for (Sequence sequence : duplications)
		{
			conflictKeySequences.add(ShortcutKeysSequence.create(sequence));
		}
		// Each duplicated Sequence is wrapped in its own ShortcutKeysSequence so the message joins
		// their toString forms with commas.
		String errorMessage = "AcmeApp built-in default shortcut keys duplication detected: "
		        + Joiner.on(", ").join(conflictKeySequences);
		Preconditions.checkState(duplications.isEmpty(), errorMessage);
	}
}
