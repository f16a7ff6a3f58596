/*
 * Immutable pair of primary and secondary item lists for one order, with equality by value.
 * ThumbnailModelManager relies on that equality to skip notices when nothing changed. EMPTY is a
 * shared model holding two empty lists.
 */
package com.syrobex.viewer.thumbnails;

import com.google.common.collect.ImmutableList;

import java.util.List;

public class ThumbnailPatientModel {

	private final ImmutableList primaryItems;
	private final ImmutableList secondaryItems;

	public static final ThumbnailPatientModel EMPTY = new ThumbnailPatientModel(ImmutableList.of(), ImmutableList.of());

	public ThumbnailPatientModel(List primaryItems, List secondaryItems) {
		// ImmutableList.copyOf takes a snapshot, so later changes to the caller's lists do not
		// affect the model. It also throws if any element is null.
		this.primaryItems = ImmutableList.copyOf(primaryItems);
		this.secondaryItems = ImmutableList.copyOf(secondaryItems);
	}

	public ImmutableList getPrimaryItems() {
		return primaryItems;
	}

	/**
	 * Protected, so outside this package only subclasses can read the secondary list.
	 */
	protected ImmutableList getSecondaryItems() {
		return secondaryItems;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime*result + primaryItems.hashCode();
		result = prime*result + secondaryItems.hashCode();
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		} else if (obj == null) {
			return false;
		} else if (getClass() != obj.getClass()) {
			return false;
		}

		ThumbnailPatientModel other = (ThumbnailPatientModel) obj;
		if (!primaryItems.equals(other.primaryItems)) {
			return false;
		} else if (!secondaryItems.equals(other.secondaryItems)) {
			return false;
		}

		return true;
	}

}
