/*
 * Picks how general worklist queries reach the legacy service: with version 3 they go through
 * queryWithoutReports, otherwise through plain query. Both strategies get order counts from the
 * shared base class, so only the order query differs.
 */
package com.syrobex.rwl.dataservice.legacy;

import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.MatchResult;

import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.worklistservice.lib.WorklistServices1;
import com.syrobex.worklistservice.lib.WorklistServices3;

public class WorklistQueryStrategyFactory {

	public static WorklistQueryStrategy createWithOrWithoutReportQuery(LegacyVersionedWorklistServices service) {
		if (service.isVersionSupported(3)) {
			return createWithoutReportQueryStrategy(service);
		}
		else {
			return createWithReportQueryStrategy(service);
		}
	}

	private static WorklistQueryStrategy createWithReportQueryStrategy(final WorklistServices1 services) {
		// Passing services to the base constructor makes counts use the same service instance as
		// queryOrders.
		return new AbstractWorklistQueryStrategy(services) {
			public MatchResult queryOrders(Match globalquery) throws ServiceException {
				return services.query(globalquery);
			}
		};
	}

	private static WorklistQueryStrategy createWithoutReportQueryStrategy(final WorklistServices3 services) {
		return new AbstractWorklistQueryStrategy(services) {
			public MatchResult queryOrders(Match globalquery) throws ServiceException {
				return services.queryWithoutReports(globalquery);
			}
		};
	}
}
