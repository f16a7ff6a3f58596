package com.syrobex.worklistservice.lib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This class represents the result obtained from executing a query on the 
 * worklist server.
 * 
 * @component Worklist Lib
 */
public class WorklistQueryResult {
	
	private final boolean mDegradedMode;
	private final List mOrders;
	
	/**
	 * Creates a query result holding a copy of the given orders.
	 * 
	 * @param aDegradedMode Whether or not the query was performed in degraded mode
	 * @param anOrders Orders returned in the query
	 */
	public WorklistQueryResult(boolean aDegradedMode, List anOrders) {
		
		mDegradedMode = aDegradedMode;
		// The list is copied so later changes to the caller's list do not affect this result. A
		// null list throws NullPointerException here, so mOrders is never null.
		mOrders = new ArrayList(anOrders);
	}

	/**
	 * @return whether or not the query was performed in degraded mode
	 */
	public boolean isDegradedMode() {
		return mDegradedMode;
	}

	/**
	 * @return list of orders returned from the query
	 */
	public List getOrders() {
		// Callers get a read-only view; attempts to modify it throw UnsupportedOperationException.
		return Collections.unmodifiableList(mOrders);
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int PRIME = 31;
		int result = 1;
		// 1231 and 1237 are the values Boolean.hashCode uses for true and false.
		result = PRIME * result + (mDegradedMode ? 1231 : 1237);
		result = PRIME * result + ((mOrders == null) ? 0 : mOrders.hashCode());
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final WorklistQueryResult other = (WorklistQueryResult) obj;
		if (mDegradedMode != other.mDegradedMode)
			return false;
		// This branch never runs because the constructor never leaves mOrders null.
		if (mOrders == null) {
			if (other.mOrders != null)
				return false;
		} else if (!mOrders.equals(other.mOrders))
			return false;
		return true;
	}
}
