/*
 * Defines three impression states, each with an icon loaded once through GuiCache (none for NONE),
 * a description and an order number. compareTo returns that.mOrder - mOrder, so an ascending sort
 * puts NONE (3) first and IMPRESSION_DISCREPANCY (1) last. Equality and hashCode use only the
 * order number.
 */
package com.syrobex.rwl.util;

import com.syrobex.rwl.util.ui.GuiCache;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class ImpressionState implements Comparable
{
	public static final ImpressionState IMPRESSION_DISCREPANCY = new ImpressionState("impression_discrepancy.png", "Discrepant impression", 1);
	public static final ImpressionState IMPRESSION = new ImpressionState("impression.png", "Impression", 2);
	public static final ImpressionState NONE = new ImpressionState(null, "No impression", 3);
	
	private final ImageIcon mIcon;
	private final String mDescription;
	/**
	 * The order of this state with respect to others. 1 is first, 2 is second and so forth
	 */
	private final int mOrder;
	
	private ImpressionState(String iconName, String description, int order)
	{
		// A null icon name skips loading, so getIcon returns null for NONE.
		mIcon = iconName != null ? GuiCache.loadImage(iconName) : null;
		mDescription = description;
		mOrder = order;
	}
	
	public Icon getIcon()
	{
		return mIcon;
	}
	
	public String getDescription()
	{
		return mDescription;
	}
	
	/**
	 * For example, IMPRESSION.compareTo(NONE) is 3 - 2 = 1, so IMPRESSION sorts after NONE.
	 */
	public int compareTo(ImpressionState that)
	{
		// We want the lowest order last in the list hence the swaps
		return that.mOrder - mOrder;
	}
	
	public int compareTo(Object o)
	{
		return compareTo((ImpressionState)o);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + mOrder;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ImpressionState other = (ImpressionState) obj;
		if (mOrder != other.mOrder)
			return false;
		return true;
	}
}
