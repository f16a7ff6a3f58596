/*
 * Chooses a patient-ID lookup strategy from the service's supported versions. Both strategies
 * query one patient ID at a time through a SinglePatientIdQuery and concatenate the orders in
 * input order via queryOrdersImpl; they differ only in the per-ID call. With version 3, the
 * caller's flag chooses between a report-including and a report-free query; otherwise every query
 * is plain and the flag is ignored.
 */
package com.syrobex.rwl.dataservice.legacy;

import DataModels.SearchFramework.Match;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.worklistservice.lib.WorklistQueryResult;
import com.syrobex.worklistservice.lib.WorklistSearchUtilities;
import com.syrobex.worklistservice.lib.WorklistServices1;
import com.syrobex.worklistservice.lib.WorklistServices3;

import java.util.List;

/**
 * Factory for creating the best implementation of PatientIdQueryStrategy.
 *
 */
public class PatientIdQueryStrategyFactory {

	public static PatientIdQueryStrategy createQueryStrategy(LegacyVersionedWorklistServices service) {
		if (service.isVersionSupported(3)) {
			return createWithoutReportsSupport(service);
		} else {
			return createAlwaysWithReports(service);
		}
	}

	private static PatientIdQueryStrategy createWithoutReportsSupport(final WorklistServices3 service) {
		return new PatientIdQueryStrategy() {
			// withReports is final so the anonymous inner query can capture it.
			public List queryOrders(List patientIds, final boolean withReports) throws ServiceException {
				SinglePatientIdQuery singleQuery = new SinglePatientIdQuery() {
					public List queryOrders(String patientId) throws ServiceException {
						Match patientIdMatch = WorklistSearchUtilities.buildPatientIdMatch(patientId);
						return LegacyServiceUtilities.queryOrders(service, patientIdMatch, withReports);
					}
				};
				return queryOrdersImpl(singleQuery, patientIds);
			}
		};
	}

	private static PatientIdQueryStrategy createAlwaysWithReports(final WorklistServices1 service) {
		return new PatientIdQueryStrategy() {
			public List queryOrders(List patientIds, boolean withReports) throws ServiceException {
				SinglePatientIdQuery singleQuery = new SinglePatientIdQuery() {
					public List queryOrders(String patientId) throws ServiceException {
						Match patientIdMatch = WorklistSearchUtilities.buildPatientIdMatch(patientId);
						return ((WorklistQueryResult) service.query(patientIdMatch).getResult()).getOrders();
					}
				};
				return queryOrdersImpl(singleQuery, patientIds);
			}
		};
	}

	/**
	 * Makes one service call per ID and appends results in ID order, so a duplicate ID has its
	 * orders added twice; an empty list returns an empty list without any calls.
	 */
	static List queryOrdersImpl(SinglePatientIdQuery singleQuery, List patientIds) throws ServiceException {
			ImmutableList.Builder builder = ImmutableList.builder();
			for (String patientId : (List<String>)patientIds) {
				builder.addAll(singleQuery.queryOrders(patientId));
			}
			return builder.build();
	}
}
