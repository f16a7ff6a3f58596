/*
 * Immutable value key that pairs an accession number with a requested procedure ID, both required
 * to be non-null at construction. equals and hashCode compare both strings, so instances can serve
 * as map keys or set members.
 */
package com.syrobex.datamodels.worklistcommon;

import com.google.common.base.Preconditions;

public final class PacsKey
{
	private final String mAccessionNumber;
	private final String mRequestedProcedureId;

	/**
	 * Both arguments go through Preconditions, so a null throws NullPointerException with the
	 * given message, and no key with a null field can exist.
	 */
	public PacsKey(String accessionNumber, String requestedProcedureId)
	{
		mAccessionNumber = Preconditions.checkNotNull(accessionNumber, "accession number cannot be null");
		mRequestedProcedureId = Preconditions.checkNotNull(requestedProcedureId, "requested procedure ID cannot be null");
	}

	public String getAccessionNumber()
	{
		return mAccessionNumber;
	}

	public String getRequestedProcedureId()
	{
		return mRequestedProcedureId;
	}

	@Override
	public String toString()
	{
		return "AccNum: " + mAccessionNumber + ", ProcId: " + mRequestedProcedureId;
	}

	/**
	 * Combines the two hashes as 31 * (31 + accession hash) + procedure hash. The null branches
	 * yield 0, but the constructor keeps both fields non-null.
	 */
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mAccessionNumber == null) ? 0 : mAccessionNumber.hashCode());
		result = prime * result + ((mRequestedProcedureId == null) ? 0 : mRequestedProcedureId.hashCode());
		return result;
	}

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
		// Requires an exact class match rather than instanceof; because the class is final, this
		// only excludes other types.
		if (getClass() != obj.getClass())
		{
			return false;
		}
		PacsKey other = (PacsKey) obj;
		if (mAccessionNumber == null)
		{
			if (other.mAccessionNumber != null)
			{
				return false;
			}
		}
		else if (!mAccessionNumber.equals(other.mAccessionNumber))
		{
			return false;
		}
		if (mRequestedProcedureId == null)
		{
			if (other.mRequestedProcedureId != null)
			{
				return false;
			}
		}
		else if (!mRequestedProcedureId.equals(other.mRequestedProcedureId))
		{
			return false;
		}
		return true;
	}

}
