/*
 * Immutable holder that wraps one ImmutableList of items and hands back that same list.
 */
package com.syrobex.viewer.thumbnails;

import com.google.common.collect.ImmutableList;

public class ItemList {
	private final ImmutableList items;

	public ItemList(ImmutableList items) {
		this.items = items;
	}

	public ImmutableList getItems() {
		return items;
	}
}
