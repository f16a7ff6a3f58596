/*
 * Finds the highest scheduling priority of an order. Each requested procedure's highest priority
 * is chosen from the non-blank priorities of its scheduled steps, the codes of those per-procedure
 * keys are gathered into a set, and WorklistPropertyKeyUtilities picks the highest one using the
 * caller's map of strings to property keys. isOrderStat compares that result with a key the caller
 * supplies.
 */
package com.syrobex.datamodels.worklist.util;

import StringUtilities.StringCheck;

import com.google.common.collect.Sets;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.datamodels.worklist.WorklistScheduledProcedureStep;
import com.syrobex.datamodels.worklistcommon.util.WorklistPropertyKey;
import com.syrobex.datamodels.worklistcommon.util.WorklistPropertyKeyUtilities;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class OrderPriorityUtils {

	/**
	 * True only when the order's highest priority key equals desiredPriorityKey; an order with no
	 * requested procedures yields UNKNOWN_PROPERTY_KEY and is compared against that.
	 */
	public static boolean isOrderStat(
		WorklistOrder order,
		WorklistPropertyKey desiredPriorityKey,
		Map stringToPropertyKeyMap) {
		WorklistPropertyKey orderHighestPriorityKey = getOrderHighestPriorityKey(order, stringToPropertyKeyMap);
		return orderHighestPriorityKey.equals(desiredPriorityKey);
	}

	public static WorklistPropertyKey getOrderHighestPriorityKey(WorklistOrder order, Map stringToPropertyKeyMap) {
		// A set, so procedures that share a highest priority contribute one code. For example, two
		// procedures whose highest keys both have code "X" give {"X"}.
		Set procedurePriorities = Sets.newHashSet();
		for (Iterator it = order.getRequestedProcedures().iterator(); it.hasNext();) {
			WorklistRequestedProcedure requestedProcedure = (WorklistRequestedProcedure) it.next();
			WorklistPropertyKey highestProcedurePriorityKey =
				getRequestedProcedureHighestPriorityKey(requestedProcedure, stringToPropertyKeyMap);
			procedurePriorities.add(highestProcedurePriorityKey.getCode());
		}
		// Only reached when the order has no requested procedures, because the loop adds one code
		// for each procedure.
		if (procedurePriorities.isEmpty()) {
			return WorklistPropertyKey.UNKNOWN_PROPERTY_KEY;
		}
		return WorklistPropertyKeyUtilities.extractHighestWorklistProperty(procedurePriorities, stringToPropertyKeyMap);
	}

	public static WorklistPropertyKey getRequestedProcedureHighestPriorityKey(
		WorklistRequestedProcedure requestedProcedure,
		Map stringToPropertyKeyMap) {
		// Blank priorities are left out, so steps with priorities "X", "" and "X" give the set
		// {"X"}. A procedure with no steps, or only blank priorities, passes an empty set to
		// extractHighestWorklistProperty.
		Set sspPriorities = Sets.newHashSet();
		for (Iterator it = requestedProcedure.getScheduledProcedureSteps().iterator(); it.hasNext();) {
			WorklistScheduledProcedureStep scheduledProcedureStep = (WorklistScheduledProcedureStep) it.next();
			String priority =
				(String) scheduledProcedureStep.getProperty(WorklistScheduledProcedureStep.ScheduledProcedureStepPriority);
			if (!StringCheck.isStringBlank(priority)) {
				sspPriorities.add(priority);
			}
		}

		return WorklistPropertyKeyUtilities.extractHighestWorklistProperty(sspPriorities, stringToPropertyKeyMap);
	}
}
