/*
 * Immutable group of one leading order and the orders linked to it. Members are plain Objects,
 * which this package fills with either OrderIds or WorklistOrders. Equality compares the leader
 * and the linked set, each through its own equals.
 */
package com.syrobex.rwl.orderlinking;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import java.util.Set;

public class LinkedOrders {
	private final Object mLeadingOrder;
	private final ImmutableSet mLinkedOrders;

	public LinkedOrders(final Object leadingOrder) {
		this(leadingOrder, Sets.newHashSet());
	}

	/**
	 * Throws NullPointerException for a null leader and IllegalArgumentException when the linked
	 * set contains the leader. The set is copied, so later changes to the caller's set have no
	 * effect, and duplicates collapse.
	 */
	public LinkedOrders(final Object leadingOrder, final Set linkedOrders) {
		Preconditions.checkNotNull(leadingOrder, "Leading order cannot be null !");
		Preconditions.checkArgument(!linkedOrders.contains(leadingOrder), "Linked orders should not contain leading order.");

		mLeadingOrder = leadingOrder;
		mLinkedOrders = ImmutableSet.copyOf(linkedOrders);
	}

	public Object getLeadingOrder() {
		return mLeadingOrder;
	}

	public ImmutableSet getLinkedOrders() {
		return mLinkedOrders;
	}

	/**
	 * The leader is always first, followed by the linked orders in set order; for example, leader
	 * A with linked {B, C} gives [A, B, C].
	 */
	public ImmutableList getAllOrders() {
		final ImmutableList.Builder builder = ImmutableList.builder();
		builder.add(mLeadingOrder);
		builder.addAll(mLinkedOrders);
		return builder.build();
	}

	@Override
	public String toString() {
		final ImmutableSet<?> linkedOrders = getLinkedOrders();
		// A group with no linked orders prints as LinkedOrders[ Leading=A, Linked=none ].
		final String orderList = linkedOrders.isEmpty() ? "none" : linkedOrders.toString();
		return "LinkedOrders[ Leading=" + getLeadingOrder() + ", Linked=" + orderList + " ]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (mLeadingOrder == null ? 0 : mLeadingOrder.hashCode());
		result = prime * result + (mLinkedOrders == null ? 0 : mLinkedOrders.hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		LinkedOrders other = (LinkedOrders) obj;
		if (mLeadingOrder == null) {
			if (other.mLeadingOrder != null) {
				return false;
			}
		}
		else if (!mLeadingOrder.equals(other.mLeadingOrder)) {
			return false;
		}
		if (mLinkedOrders == null) {
			if (other.mLinkedOrders != null) {
				return false;
			}
		}
		else if (!mLinkedOrders.equals(other.mLinkedOrders)) {
			return false;
		}
		return true;
	}
}
