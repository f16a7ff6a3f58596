/*
 * Looks up worklist orders by accession number through a WorklistService. A ServiceException
 * becomes a logged error and an empty or null result rather than a thrown exception. Both
 * single-number queries share queryByAccessionNumberImpl, which picks either the with-reports or
 * the without-reports server call.
 */
package com.syrobex.rwl.dataservice;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.worklistservice.lib.WorklistServices5;

import java.util.Collection;
import java.util.List;

public class WorklistServiceQueryUtils
{
	public static WorklistOrder queryWorklistOrderWithoutReports(final WorklistService service, final String accessionNumber)
	{
		return queryByAccessionNumberImpl(service, accessionNumber, false);
	}

	public static WorklistOrder queryWorklistOrderWithReports(final WorklistService service, final String accessionNumber)
	{
		return queryByAccessionNumberImpl(service, accessionNumber, true);
	}

	public static ImmutableList queryWorklistOrdersWithoutReports(
			final WorklistService service, final Collection accessionNumbers)
	{
		WorklistServices5 worklistServices = service.getWorklistServices5();

		// ImmutableList.copyOf rejects null elements with a NullPointerException, so every
		// accession number must be non-null.
		ImmutableList query = ImmutableList.copyOf(accessionNumbers);
		try
		{
			return ImmutableList.copyOf(worklistServices.getOrdersByAccessionNumbersWithoutReports(query));
		}
		catch (ServiceException ex)
		{
			DebugUtilities.printException("Could not fetch WorklistOrders for list of accession numbers "
				+ "\"" + accessionNumbers + "\"", ex);
			// A failed call yields an empty list, which the caller cannot tell apart from a query
			// that matched nothing.
			return ImmutableList.of();
		}
	}

	private static WorklistOrder queryByAccessionNumberImpl(
		final WorklistService service, final String accessionNumber, final boolean includeReports)
	{
		WorklistServices5 worklistServices = service.getWorklistServices5();

		ImmutableList query = ImmutableList.of(accessionNumber);
		try
		{
			List results;
			if (includeReports)
			{
				results = worklistServices.getOrdersByAccessionNumbers(query);
			}
			else
			{
				results = worklistServices.getOrdersByAccessionNumbersWithoutReports(query);
			}
			// Exactly one match is required: a query returning 0 or 2 orders is logged and yields
			// null, the same result as a ServiceException.
			if (results.size() == 1)
			{
				return (WorklistOrder) results.get(0);
			}
			else
			{
				DebugUtilities.printError("Query to fetch the WorklistOrder for accession number: \""
					+ accessionNumber + "\" returned " + results.size() + " order(s). We expected to be 1.");
			}
		}
		catch (ServiceException ex)
		{
			DebugUtilities.printException("Could not fetch WorklistOrder for accession number \"" + accessionNumber + "\"", ex);
		}
		return null;
	}
}
