/*
 * Holds overview query settings for a session, read once from a properties map through
 * OverviewUtils in the constructor. The two hour limits are read only when the query is reported
 * as implemented. Otherwise both are zero and their getters throw IllegalStateException, so
 * callers check isOverviewQueryImplemented before asking for a limit.
 */
package com.syrobex.rwl.overview;

import com.syrobex.rwl.feature.InteleWorklistFeatureSessionState;

import java.util.Map;

public class OverviewFeatureSessionState extends InteleWorklistFeatureSessionState
{
	private final boolean mOverviewQueryImplemented;
	private final long mOverviewQueryHigherLimitTimeInHours;
	private final long mOverviewQueryLowerLimitTimeInHours;


	public OverviewFeatureSessionState( Map properties )
	{
		mOverviewQueryImplemented = OverviewUtils.isOverviewQueryImplemented( properties ); 
			
		// Both final fields must be assigned on every path, hence the explicit zeros when the
		// feature is off.
		if ( !mOverviewQueryImplemented )
		{
			mOverviewQueryLowerLimitTimeInHours = 0;
			mOverviewQueryHigherLimitTimeInHours = 0;
		}
		else
		{	
			mOverviewQueryLowerLimitTimeInHours = OverviewUtils.getOverviewQueryLowerLimitTimeInHours( properties );
			mOverviewQueryHigherLimitTimeInHours = OverviewUtils.getOverviewQueryHigherLimitTimeInHours( properties );
		}
	}
	
	public long getOverviewQueryLowerLimitTimeInHours()
	{
		if ( !mOverviewQueryImplemented )
		{
			throw new IllegalStateException( "Overview feature is not supported, could not get" +
					" the Overview Query Lower Limit" );
		}
		
		return mOverviewQueryLowerLimitTimeInHours;
	}
	
	public long getOverviewQueryHigherLimitTimeInHours()
	{
		if ( !mOverviewQueryImplemented )
		{
			throw new IllegalStateException( "Overview feature is not supported, could not get" +
					" the Overview Query Higher Limit" );
		}
		
		return mOverviewQueryHigherLimitTimeInHours;
	}

	public boolean isOverviewQueryImplemented()
	{
		return mOverviewQueryImplemented;
	}

}
