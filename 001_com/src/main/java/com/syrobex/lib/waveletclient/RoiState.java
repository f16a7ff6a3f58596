package com.syrobex.lib.waveletclient;

/** Enumeration of the different ROI states. */
public enum RoiState
{
	/** Exists, but no ROI has been requested */
	PENDING, 
	/** An ROI has been requested, but not completed */
	REQUESTED, 
	/** The last requested ROI is completed. */ 
	COMPLETE;

	RoiState getNextState()
	{
		int ordinal = ordinal();

		ordinal++;
		// The state is capped at the last value, so COMPLETE stays COMPLETE.
		ordinal = Math.min( values().length - 1, ordinal );

		return values()[ordinal];
	}

}
