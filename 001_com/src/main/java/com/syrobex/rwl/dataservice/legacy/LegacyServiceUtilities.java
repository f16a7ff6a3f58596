/*
 * Static helpers shared by the query strategies: one picks the report-including or report-free
 * query on a version-3 service and unwraps the orders, the other reads a boolean service property.
 */
package com.syrobex.rwl.dataservice.legacy;

import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.MatchResult;

import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.worklistservice.lib.ServicePropertyProvider;
import com.syrobex.worklistservice.lib.WorklistQueryResult;
import com.syrobex.worklistservice.lib.WorklistServices3;

import java.util.List;

public class LegacyServiceUtilities {

	public static List queryOrders(WorklistServices3 service, Match match, boolean hasReportSupport) throws ServiceException {
		// The report-free call is used only when the flag is false; true uses the plain query.
		MatchResult matchResult = (hasReportSupport) ? service.query(match) : service.queryWithoutReports(match);
		return ((WorklistQueryResult) matchResult.getResult()).getOrders();
	}

	public static boolean isFeatureSupported(ServicePropertyProvider servicePropertyProvider, String feature) {
		return WorklistOrderUtils.getBooleanProperty(feature, WorklistOrderUtils.getServiceProperties(servicePropertyProvider));
	}
}
