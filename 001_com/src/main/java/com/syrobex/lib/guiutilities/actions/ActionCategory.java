/*
 * Immutable value naming a category of actions with a rank and an optional parent, so categories
 * can nest; equality and hashing compare name, rank and the whole parent chain.
 */
package com.syrobex.lib.guiutilities.actions;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;

public class ActionCategory
{
	private final String mCategoryName;
	private final int mRank;
	/**
	 * Absent for a top-level category; the two-argument constructor supplies absent and the
	 * three-argument one wraps a non-null parent.
	 */
	private final Optional<ActionCategory> mParentCategory;

	public ActionCategory(String categoryName, int rank)
	{
		this(categoryName, rank, Optional.<ActionCategory>absent());
	}

	public ActionCategory(String categoryName, int rank,
			ActionCategory parentCategory)
	{
		this(categoryName, rank, Optional.of(Preconditions.checkNotNull(parentCategory)));
	}

	/**
	 * Both public constructors funnel here, so the name and the parent Optional are checked
	 * non-null in one place; rank accepts any int, including negative.
	 */
	private ActionCategory(String categoryName, int rank, Optional<ActionCategory> parentCategory)
	{
		this.mCategoryName = Preconditions.checkNotNull(categoryName);
		mRank = rank;
		this.mParentCategory = Preconditions.checkNotNull(parentCategory);
	}

	public String getCategoryName()
	{
		return mCategoryName;
	}

	public int getRank()
	{
		return mRank;
	}

	public Optional<ActionCategory> getParentCategory()
	{
		return mParentCategory;
	}

	@Override
	public String toString()
	{
		return mCategoryName;
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((mCategoryName == null) ? 0 : mCategoryName.hashCode());
		result = prime
				* result
				+ ((mParentCategory == null) ? 0 : mParentCategory.hashCode());
		result = prime * result + mRank;
		return result;
	}

	/**
	 * Parents compare recursively through Optional.equals, so two categories are equal only if
	 * their whole ancestor chains match in name and rank.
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
		ActionCategory other = (ActionCategory) obj;
		if (mCategoryName == null)
		{
			if (other.mCategoryName != null)
			{
				return false;
			}
		}
		else if (!mCategoryName.equals(other.mCategoryName))
		{
			return false;
		}
		if (mParentCategory == null)
		{
			if (other.mParentCategory != null)
			{
				return false;
			}
		}
		else if (!mParentCategory.equals(other.mParentCategory))
		{
			return false;
		}
		if (mRank != other.mRank)
		{
			return false;
		}
		return true;
	}

	
}
