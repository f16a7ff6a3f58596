package Viewer.Preferences.UserConfiguration.RadialMenu;

import Viewer.Util.LogicalModality;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.syrobex.lib.guiutilities.actions.Sequence;

import java.util.Collection;
import java.util.LinkedHashSet;

/**
 * Immutable ordered list of unique items for one modality; every change returns a new instance.
 */
public class RadialMenuConfiguration {
	private final Sequence sequence;
	private final LogicalModality modality;

	protected RadialMenuConfiguration(LogicalModality modality, Sequence sequence) {
		this.modality = Preconditions.checkNotNull(modality);
		this.sequence = Preconditions.checkNotNull(sequence);
	}

	/**
	 * Starts with no items; the modality must not be null.
	 */
	public static RadialMenuConfiguration empty(LogicalModality modality) {
		return new RadialMenuConfiguration(Preconditions.checkNotNull(modality), Sequence.create());
	}

	/**
	 * Creates a new modality configuration and inserts the specified items into that configuration in the order of the 
	 * supplied collection, with duplicates not allowed
	 */
	@SuppressWarnings("rawtypes")
	public RadialMenuConfiguration withItems(Collection items) {
		Preconditions.checkNotNull(items);
		RadialMenuConfiguration result = this;
		// Each append checks for duplicates, so a repeated item in the input throws partway
		// through and no result is returned.
		for (Object object : items) {
			result = result.appendItem(object);
		}
		return result;
	}

	/**
	 * Creates a new modality configuration with the items of this modality configuration and inserts the specified 
	 * items into that configuration in the order of the supplied varargs array, with duplicates not allowed
	 */
	public RadialMenuConfiguration withItems(Object... items) {
		return withItems(Lists.newArrayList(items));
	}

	/**
	 * Inserts the specified item to the end of the modality configuration, with duplicates not allowed
	 */
	private RadialMenuConfiguration appendItem(Object item) {
		// Uniqueness holds in every instance, which lets getItems turn the sequence into a set
		// without losing entries.
		Preconditions.checkArgument(!sequence.getItems().contains(item), "Item[" + item + "] is duplicated");
		return new RadialMenuConfiguration(getModality(), sequence.add(item));
	}

	/**
	 * Inserts the specified item at the specified index, within the modality configuration with duplicates not allowed
	 */
	public RadialMenuConfiguration insertItem(Object item, int index) {
		Preconditions.checkArgument(!sequence.getItems().contains(item), "Item[" + item + "] is duplicated");
		return new RadialMenuConfiguration(getModality(), sequence.addAtIndex(item, index));
	}

	/**
	 * Removes the specified item
	 */
	public RadialMenuConfiguration removeItem(Object item) {
		return new RadialMenuConfiguration(getModality(), sequence.remove(item));
	}

	/**
	 * Removes the item at the specified index
	 */
	public RadialMenuConfiguration removeItemAt(int index) {
		return new RadialMenuConfiguration(getModality(), sequence.remove(index));
	}

	/**
	 * Swaps the position of the items at the specified indexes
	 */
	public RadialMenuConfiguration swapItems(int firstIndex, int secondIndex) {
		return new RadialMenuConfiguration(getModality(), sequence.swap(firstIndex, secondIndex));
	}

	/**
	 * Returns the items in the modality configuration as a LinkedHashSet
	 */
	public LinkedHashSet getItems() {
		// A new copy on each call; changing it does not change this configuration.
		return Sets.newLinkedHashSet(sequence.getItems());
	}

	public LogicalModality getModality() {
		return modality;
	}

	@Override
	public String toString() {
		return getModality().getDisplayName() + " [" + sequence.asString(", ") + "]";
	}

	@Override
	public int hashCode() {
		// Uses the same two fields as equals, so equal configurations give equal hash codes.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((sequence == null) ? 0 : sequence.hashCode());
		result = prime * result + ((modality == null) ? 0 : modality.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		RadialMenuConfiguration other = (RadialMenuConfiguration) obj;
		if (sequence == null) {
			if (other.sequence != null) {
				return false;
			}
		} else if (!sequence.equals(other.sequence)) {
			return false;
		}
		if (modality == null) {
			if (other.modality != null) {
				return false;
			}
		} else if (!modality.equals(other.modality)) {
			return false;
		}
		return true;
	}

}
