package com.syrobex.rwl.integration.radwhere.bidirectional;

import com.syrobex.rwl.integration.radwhere.RadWhereReportStatus;
import com.syrobex.rwl.integration.radwhere.RadWhereReportStatus.RadWhereReportStatusCreator;

import java.util.HashMap;
import java.util.Map;

/**
 * Implementation of {@link RadWhereReportStatus} for bidirectional RadWhere.
 */
public class BiDirectionalRadWhereReportStatus implements RadWhereReportStatus
{
	/**
	 * This map must be declared before Status is first used. Each enum constant registers itself
	 * here in its constructor, so the map fills when Status is initialised.
	 */
	static final Map LOOKUP = new HashMap();
	public static final RadWhereReportStatusCreator REPORT_STATUS_CREATOR = new RadWhereReportStatusCreator()
	{
		@Override
		public RadWhereReportStatus createReportStatus(int aStatus)
		{
			return BiDirectionalRadWhereReportStatus.createReportStatus(aStatus);
		}
	};
	private final int mStatus;

	private BiDirectionalRadWhereReportStatus(int aStatus)
	{
		mStatus = aStatus;
	}

	public static BiDirectionalRadWhereReportStatus createReportStatus(int aStatus)
	{
		return new BiDirectionalRadWhereReportStatus(aStatus);
	}

	/**
	 * Whether or not the report status is draft.
	 *
	 * @return true IF the status is draft false otherwise
	 */
	@Override
	public boolean isDraft()
	{
		// A status code outside 1 to 4 looks up to null. That makes all four predicates false, and
		// no exception is thrown.
		return Status.lookup(mStatus) == Status.DRAFT;
	}

	/**
	 * Whether or not the report status is preliminary.
	 *
	 * @return true IF the status is preliminary false otherwise
	 */
	@Override
	public boolean isPreliminary()
	{
		return Status.lookup(mStatus) == Status.PRELIMINARY;
	}

	/**
	 * Whether or not the report status is final.
	 *
	 * @return true IF the status is final false otherwise
	 */
	@Override
	public boolean isFinal()
	{
		return Status.lookup(mStatus) == Status.FINAL;
	}

	/**
	 * Whether or not the report status is discarded.
	 *
	 * @return true IF the status is discarded false otherwise
	 */
	@Override
	public boolean isDiscarded()
	{
		return Status.lookup(mStatus) == Status.DISCARDED;
	}

	public enum Status
	{
		DRAFT (1),
		PRELIMINARY(2),
		FINAL (3),
		DISCARDED (4);

		private final int intValue;

		Status(int aIntValue)
		{
			intValue = aIntValue;
			// Registers the constant under its code, for example lookup(3) returns FINAL. Two
			// constants sharing a code would make the later one replace the earlier.
			BiDirectionalRadWhereReportStatus.LOOKUP.put(aIntValue, this);
		}

		public static Status lookup(int i)
		{
			return (Status) BiDirectionalRadWhereReportStatus.LOOKUP.get(i);
		}

		public int getValue()
		{
			return intValue;
		}
	}
}
