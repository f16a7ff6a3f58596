/*
 * Compares HL7 order status strings by their position in a configured transition sequence and
 * rejects any status that the sequence does not contain. The instance methods bind one stored
 * config and delegate to the static three-argument method, which checks membership first and then
 * lets the config order the two values.
 */
package com.syrobex.worklistservice.lib;

import com.syrobex.datamodels.worklist.util.OrderStatusUtilities.StatusComparator;
import com.syrobex.datamodels.worklist.util.OrderStatusUtilities.UnknownStatusException;
import com.syrobex.datamodels.worklistcommon.util.Hl7OrderStatusConfig;

public final class DefaultStatusComparator implements StatusComparator
{
	/**
	 * Supplies the transition sequence and the completed and report-available status values; every
	 * comparison here reads from this one config.
	 */
	private final Hl7OrderStatusConfig mOrderStatusConfig;

	public DefaultStatusComparator(final Hl7OrderStatusConfig orderStatusConfig)
	{
		super();

		mOrderStatusConfig = orderStatusConfig;
	}

	@Override
	public int compareStatuses(final String statusA, final String statusB) throws UnknownStatusException
	{
		return compareStatuses(statusA, statusB, mOrderStatusConfig);
	}

	@Override
	public int compareWithCompletedStatus(final String status) throws UnknownStatusException
	{
		// The given status goes first and the configured completed status second, so the sign of
		// the result follows the config's compareStatus with the caller's status on the left.
		return compareStatuses(status, mOrderStatusConfig.statusCompleted());
	}

	@Override
	public int compareWithReportAvailableStatus(final String status) throws UnknownStatusException
	{
		return compareStatuses(status, mOrderStatusConfig.statusReportAvailable());
	}

	/**
	 * @see StatusComparator#compareStatuses(String,String)
	 */
	static int compareStatuses(final String statusA, final String statusB, final Hl7OrderStatusConfig orderStatusConfig)
			throws UnknownStatusException
	{
		// Both statuses are checked before any comparison, so an unknown value raises
		// UnknownStatusException instead of reaching compareStatus.
		final boolean containedA = orderStatusConfig.isContainedInTransitionSequence(statusA);
		final boolean containedB = orderStatusConfig.isContainedInTransitionSequence(statusB);

		if (containedA && containedB)
		{
			return orderStatusConfig.compareStatus(statusA, statusB);
		}

		// When both are unknown, statusB is named, because B is tested first; for example, A "X"
		// and B "Y", both absent, give a message about "Y".
		final String unknown = !containedB ? statusB : statusA;
		final String message = "Status " + unknown + " is unknown to the PACS state transition sequence: "
				+ orderStatusConfig.getTransitionSequence();
		throw new UnknownStatusException(message);
	}

}
