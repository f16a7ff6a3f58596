/*
 * Checks whether any order in a list has a scheduled procedure step priority equal to the code of
 * the given priority key.
 */
package com.syrobex.rwl.util;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.Term;

import com.syrobex.datamodels.worklist.WorklistScheduledProcedureStep;
import com.syrobex.datamodels.worklistcommon.util.WorklistPropertyKey;
import com.syrobex.worklistservice.lib.WorklistSearchUtilities;

import java.util.List;

public final class WorklistMatchUtils
{
	public static boolean findPriorityKey(List orders, WorklistPropertyKey priorityKey)
	{
		// Builds a Match holding one Clause with a single EQUALS Term on the priority field name,
		// filters the orders with it and returns true when anything is left.
		return !WorklistSearchUtilities.filterOrders(orders, buildMatch(priorityKey)).isEmpty();
	}
	
	private static Match buildMatch(WorklistPropertyKey priorityKey)
	{
		return new Match(
				new Clause(	
						new Term(
								WorklistScheduledProcedureStep.ScheduledProcedureStepPriority.getName(),
								Operator.EQUALS,
								priorityKey.getCode())
						)
					);
	}
	
	private WorklistMatchUtils()
	{
	}
}
