/*
 * Derives computed statuses for orders and their requested procedures, and finds an order's lowest
 * lock state. For each order, every requested procedure first gets a status chosen from its
 * scheduled steps' HL7 statuses. The order's status is then chosen from those stored procedure
 * statuses. In both cases the chosen status is the first element after sorting with the caller's
 * comparator.
 */
package com.syrobex.datamodels.worklist.util;

import DataStructures.CollectionUtilities;

import StringUtilities.StringCheck;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.datamodels.worklist.WorklistScheduledProcedureStep;
import com.syrobex.datamodels.worklistcommon.StateUtilities;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class OrderStatusUtilities {

	/**
	 * Updates the orders in place and returns nothing; the same comparator ranks both step
	 * statuses and procedure statuses.
	 */
	public static void fillComputedStatus(Collection worklistOrders, Comparator statusComparator) {
		for (Iterator it = worklistOrders.iterator(); it.hasNext();) {
			WorklistOrder order = (WorklistOrder) it.next();
			fillOrderStatus(order, statusComparator);
		}
	}

	/**
	 * Gathers the HL7 status of each scheduled step and returns the one placed first by the
	 * comparator, without storing it on the procedure.
	 */
	public static String computeProcedureStatus(WorklistRequestedProcedure requestedProcedure, Comparator comparator) {
		List sortedStatuses =
			CollectionUtilities.collect(
				requestedProcedure.getScheduledProcedureSteps(),
				WorklistScheduledProcedureStep.Hl7ScheduledProcedureStepStatus.asTransformer());
		return computeStatus(sortedStatuses, comparator);
	}

	/**
	 * Reads index 0 of the sorted list, so the caller must pass at least one status.
	 */
	static String computeStatus(List sortedStatuses, Comparator comparator) {
		return (String) CollectionUtilities.sort(sortedStatuses, comparator).get(0);
	}

	/**
	 * Collects the non-blank lock states of the order's requested procedures,
	 * sorts them and returns the lowest one.
	 * 
	 * @return the lowest lock state, or null if no requested procedure has one
	 */
	public static String computeLowestState(WorklistOrder worklistOrder) {
		List lockStates = new ArrayList();
		String lockState;
		for (Iterator it = worklistOrder.getRequestedProcedures().iterator(); it.hasNext();) {
			WorklistRequestedProcedure requestedProcedure = (WorklistRequestedProcedure) it.next();

			lockState = requestedProcedure.getProperty(WorklistRequestedProcedure.LockState);
			if (!(StringCheck.isStringBlank(lockState))) {
				lockStates.add(lockState);
			}
		}

		if (lockStates.isEmpty()) {
			return null;
		}

		// Sorts the collected states with compareStates and returns the first one;
		// Collections.sort is stable, so states that compare equal keep their procedure order.
		Collections.sort(lockStates, new LockStateLowerStateComparator());

		return (String) lockStates.get(0);
	}

	/**
	 * Procedure statuses must be written before the collect below, because the order status is
	 * computed from the stored Hl7ComputedProcedureStatus values and not recomputed from the
	 * steps.
	 */
	private static void fillOrderStatus(WorklistOrder order, Comparator comparator) {
		for (Iterator it = order.getRequestedProcedures().iterator(); it.hasNext();) {
			WorklistRequestedProcedure requestedProcedure = (WorklistRequestedProcedure) it.next();
			String requestedProcedureStatus = computeProcedureStatus(requestedProcedure, comparator);
			requestedProcedure.setProperty(
				WorklistRequestedProcedure.Hl7ComputedProcedureStatus, requestedProcedureStatus);
		}

		List orderStatuses =
			CollectionUtilities.collect(
				order.getRequestedProcedures(), WorklistRequestedProcedure.Hl7ComputedProcedureStatus.asTransformer());
		String orderStatus = computeStatus(orderStatuses, comparator);
		order.setProperty(WorklistOrder.ComputedOrderStatus, orderStatus);
		// The same value is stored under both order status properties.
		order.setProperty(WorklistOrder.Hl7ComputedOrderStatus, orderStatus);
	}

	/**
	 * Orders lock state strings by delegating to StateUtilities.compareStates; computeLowestState
	 * uses it to pick its result.
	 */
	public static final class LockStateLowerStateComparator implements Comparator<String> {

		@Override
		public int compare(String lockStateA, String lockStateB) {
			return StateUtilities.compareStates(lockStateA, lockStateB);
		}

	}

	/**
	 * Each method declares UnknownStatusException, so an implementation can reject a status string
	 * it cannot place.
	 */
	public interface StatusComparator {
		int compareWithCompletedStatus(String referenceStatus) throws UnknownStatusException;
		
		int compareWithReportAvailableStatus(String status) throws UnknownStatusException;
		
		/**
		 * Compares status1 with status2.
		 * 
		 * @return A negative integer, zero, or a positive integer as status1 is less than, 
		 * equal to, or greater than status2.
		 */
		int compareStatuses(String status1, String status2) throws UnknownStatusException;
	}

	/**
	 * A checked exception whose message is the status string that was not recognised.
	 */
	public static class UnknownStatusException extends Exception {

		public UnknownStatusException(String status) {
			super(status);
		}
	}
}
