/*
 * Adapts legacy query strategies to the EnhancedWorklistServices interface. Worklist queries are
 * routed by WorklistId through an immutable map of WorklistQueryStrategy values. Accession-number
 * and patient-id lookups go to their own strategy objects, with a boolean choosing whether reports
 * are included. Every collaborator is fixed and null-checked in the constructor, and the adapter
 * keeps no other state.
 */
package com.syrobex.rwl.dataservice.legacy;

import static com.google.common.base.Preconditions.checkNotNull;

import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.MatchResult;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.syrobex.lib.logging.DebugUtilities.Instrumentor;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.rwl.dataservice.EnhancedWorklistServices;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.worklistservice.lib.WorklistId;
import com.syrobex.worklistservice.lib.exception.UnsupportedQueryServiceException;

import java.util.List;
import java.util.Map;

public class WorklistServicesAdapter implements EnhancedWorklistServices {

	/**
	 * These name the queriesWithReports argument passed to the accession-number and patient-id
	 * strategies.
	 */
	private static final boolean WITH_REPORTS = true;
	private static final boolean WITHOUT_REPORTS = false;

	/**
	 * Keys are WorklistId values and values are WorklistQueryStrategy instances. An id with no
	 * entry is reported as unsupported by lookupQueryAdapter.
	 */
	private final ImmutableMap mWorklistQueryMap;
	private final AccessionNumberQueryStrategy mAccessionNumberQueryStrategy;
	private final PatientIdQueryStrategy mPatientIdQueryStrategy;
	/**
	 * Handed back by getServiceProperties as the same reference, not a copy.
	 */
	private final Map mServiceProperties;

	public WorklistServicesAdapter(ImmutableMap worklistQueryMap,
	        AccessionNumberQueryStrategy accessionNumberQueryStrategy,
	        PatientIdQueryStrategy patientIdQueryStrategy, Map serviceProperties) {
		mWorklistQueryMap = checkNotNull(worklistQueryMap);
		mAccessionNumberQueryStrategy = checkNotNull(accessionNumberQueryStrategy);
		mPatientIdQueryStrategy = checkNotNull(patientIdQueryStrategy);
		mServiceProperties = checkNotNull(serviceProperties);
	}

	@Override
	public MatchResult queryOrdersWithoutReports(WorklistId worklistId, Match parentMatcher)
	        throws ServiceException {
		// The matcher is passed unchanged to the strategy registered for this worklist; an
		// unregistered worklist fails before any query runs.
		return lookupQueryAdapter(worklistId).queryOrders(parentMatcher);
	}

	@Override
	public List queryOrderCounts(WorklistId worklistId, List groupPropertyNames)
	        throws ServiceException {
		return lookupQueryAdapter(worklistId).queryOrderCounts(groupPropertyNames);
	}

	/**
	 * An id missing from the map becomes an UnsupportedQueryServiceException carrying the worklist
	 * name, so callers never receive a null strategy.
	 */
	private WorklistQueryStrategy lookupQueryAdapter(WorklistId worklistId)
	        throws UnsupportedQueryServiceException {
		WorklistQueryStrategy queryAdapter = (WorklistQueryStrategy) mWorklistQueryMap
		        .get(worklistId);
		if (queryAdapter == null) {
			throw new UnsupportedQueryServiceException(worklistId.getName());
		}
		return queryAdapter;
	}

	@Override
	public List getOrdersByAccessionNumbers(List accessionNumbers) throws ServiceException {
		return getOrdersByAccessionNumbersImpl(accessionNumbers, WITH_REPORTS);
	}

	@Override
	public List getOrdersByAccessionNumbersWithoutReports(List accessionNumbers)
	        throws ServiceException {
		return getOrdersByAccessionNumbersImpl(accessionNumbers, WITHOUT_REPORTS);
	}

	private List getOrdersByAccessionNumbersImpl(List accessionNumbers, boolean queriesWithReports)
	        throws ServiceException {
		// An empty list returns an empty immutable list at once, without calling the strategy or
		// printing a timing trace.
		if (accessionNumbers.isEmpty()) {
			return ImmutableList.of();
		}

		// The Instrumentor is created just before the query, so the trace printed after it covers
		// the strategy call.
		Instrumentor instrumentor = new Instrumentor();

		List result = mAccessionNumberQueryStrategy.queryOrders(accessionNumbers,
		        queriesWithReports);

		instrumentor.printTimingTrace(">> getOrdersByAccessionNumbers(): found " + result.size()
		        + " orders for " + accessionNumbers.size() + " accession number(s)." + "Queri(es) took:");

		return result;
	}

	@Override
	public List getOrdersByPatientIds(List patientIds) throws ServiceException {
		return getOrdersByPatientIdsImpl(patientIds, WITH_REPORTS);
	}

	@Override
	public List getOrdersByPatientIdsWithoutReports(List patientIds) throws ServiceException {
		return getOrdersByPatientIdsImpl(patientIds, WITHOUT_REPORTS);
	}

	private List getOrdersByPatientIdsImpl(List patientIds, boolean queriesWithReports)
	        throws ServiceException {
		// Same short cut as for accession numbers: no ids means no query and no trace.
		if (patientIds.isEmpty()) {
			return ImmutableList.of();
		}

		Instrumentor instrumentor = new Instrumentor();

		List result = mPatientIdQueryStrategy.queryOrders(patientIds, queriesWithReports);

		instrumentor.printTimingTrace(">> getOrdersByPatientIds(): found " + result.size()
		        + " orders for " + patientIds.size() + " patient id(s)." + "Queri(es) took:");

		return result;
	}

	@Override
	public Map getServiceProperties() throws ServiceException {
		return mServiceProperties;
	}

	@Override
	public boolean isVersionSupported(int version) {
		// Versions 4 and below throw IllegalArgumentException instead of returning false. Of the
		// higher versions only 5 is accepted, so 6 returns false.
		Preconditions.checkArgument(version > 4, "All the current code base should use the WorklistServices5+ service API");
		
		return (version == 5);
	}

	@Override
	public void setWorklistDataService(WorklistDataService worklistDataService) {
		// setWorklistDataService is a no-op in this adapter.
	}

}
