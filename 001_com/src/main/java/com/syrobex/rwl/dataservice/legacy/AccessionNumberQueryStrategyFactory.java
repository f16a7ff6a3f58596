/*
 * Chooses how accession-number lookups reach the legacy worklist service, based on a service
 * property and the supported interface version. With "Dictated Query Support" on, one batched
 * Match covers all numbers, and version 3 lets the caller skip reports; without version 3, reports
 * are always fetched. With the property off, each number is queried separately and the orders are
 * concatenated in input order, again always with reports.
 */
package com.syrobex.rwl.dataservice.legacy;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Match;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.worklistservice.lib.WorklistQueryResult;
import com.syrobex.worklistservice.lib.WorklistSearchUtilities;
import com.syrobex.worklistservice.lib.WorklistServices1;
import com.syrobex.worklistservice.lib.WorklistServices2;
import com.syrobex.worklistservice.lib.WorklistServices3;

import java.util.List;

public class AccessionNumberQueryStrategyFactory {

	public static AccessionNumberQueryStrategy createQueryStrategy(LegacyVersionedWorklistServices services) {
		// The combined services object is accepted here as the property provider that
		// isFeatureSupported reads.
		return createQueryStrategy(services, LegacyServiceUtilities.isFeatureSupported(services, "Dictated Query Support"));
	}

	private static AccessionNumberQueryStrategy createQueryStrategy(LegacyVersionedWorklistServices services, boolean hasReportSupport) {
		if (hasReportSupport) {
			// Passing services to the WorklistServices3 method compiles because the combined
			// interface extends it; the version check decides whether the server really implements
			// that level.
			return services.isVersionSupported(3) ? createBatchedWithoutReportsSupport(services) : createBatchedAlwaysWithReports(services);
		} else {
			return createNonBatchedAlwaysWithReports(services);
		}
	}

	private static AccessionNumberQueryStrategy createBatchedWithoutReportsSupport(final WorklistServices3 services) {
		return new AccessionNumberQueryStrategy() {
			public List queryOrders(List accessionNumbers, boolean withReports) throws ServiceException {
				Match match = buildOrderMatchQuery(accessionNumbers);
				return LegacyServiceUtilities.queryOrders(services, match, withReports);
			}
		};
	}

	private static AccessionNumberQueryStrategy createBatchedAlwaysWithReports(final WorklistServices2 services) {
		return new AccessionNumberQueryStrategy() {
			public List queryOrders(List accessionNumbers, boolean withReports) throws ServiceException {
				Match match = buildOrderMatchQuery(accessionNumbers);
				// The withReports flag is ignored here: plain query is the call
				// LegacyServiceUtilities uses when reports are wanted.
				return ((WorklistQueryResult) services.query(match).getResult()).getOrders();
			}
		};
	}

	/**
	 * Builds one Match whose single clause holds an equality term over all given numbers, so the
	 * batched strategies make one service call per list.
	 */
	static Match buildOrderMatchQuery(List accessionNumbers) {
		return new Match(new Clause(WorklistSearchUtilities.buildAccessionNumberEqualityTerm(accessionNumbers)));
	}

	private static AccessionNumberQueryStrategy createNonBatchedAlwaysWithReports(final WorklistServices1 services) {
		return new AccessionNumberQueryStrategy() {
			public List queryOrders(List accessionNumbers, boolean withReports) throws ServiceException {
				// An empty list yields an empty result with no service calls; otherwise each
				// number costs one call, and duplicate numbers add their orders twice.
				ImmutableList.Builder builder = ImmutableList.builder();
				for (String accessionNumber : (List<String>)accessionNumbers) {
					builder.addAll(queryOrdersForAccessionNumber(accessionNumber));
				}
				return builder.build();
			}

			private List queryOrdersForAccessionNumber(String accessionNumber) throws ServiceException {
				Match match = WorklistSearchUtilities.buildOrderMatchQuery(accessionNumber);
				return ((WorklistQueryResult) services.query(match).getResult()).getOrders();
			}
		};
	}
}
