/*
 * Implements WorklistServices5 by forwarding every call to an instance obtained from a
 * WorklistServicesProvider at call time. The provider is asked again on each method call, so the
 * delegate follows whatever instance the provider currently returns. A ServiceException raised by
 * the provider reaches the caller the same way as one from the forwarded method.
 */
package com.syrobex.rwl.dataservice;

import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.MatchResult;

import com.google.common.base.Preconditions;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.worklistservice.lib.WorklistId;
import com.syrobex.worklistservice.lib.WorklistServices5;

import java.util.List;
import java.util.Map;

public class WorklistServicesDelegate implements WorklistServices5
{
	private final WorklistServicesProvider mDelegateProvider;

	/**
	 * Wraps a fixed instance in a provider that always returns it, so every call is forwarded to
	 * that one instance.
	 */
	public WorklistServicesDelegate(final WorklistServices5 delegate)
	{
		this(WorklistServicesProviderFactory.createInstanceProvider(delegate));
	}

	public WorklistServicesDelegate(final WorklistServicesProvider delegate)
	{
		// A null provider is rejected here with NullPointerException rather than on the first
		// forwarded call.
		mDelegateProvider = Preconditions.checkNotNull(delegate);
	}

	@Override
	public MatchResult queryOrdersWithoutReports(final WorklistId worklistId, final Match query)
			throws ServiceException
	{
		return getDelegate().queryOrdersWithoutReports(worklistId, query);
	}

	@Override
	public List queryOrderCounts(final WorklistId worklistId, final List queries)
			throws ServiceException
	{
		return getDelegate().queryOrderCounts(worklistId, queries);
	}

	@Override
	public List getOrdersByAccessionNumbers(final List accessionNumbers)
			throws ServiceException
	{
		return getDelegate().getOrdersByAccessionNumbers(accessionNumbers);
	}

	@Override
	public List getOrdersByAccessionNumbersWithoutReports(final List accessionNumbers)
			throws ServiceException
	{
		return getDelegate().getOrdersByAccessionNumbersWithoutReports(accessionNumbers);
	}

	@Override
	public List getOrdersByPatientIds(final List patientIds)
			throws ServiceException
	{
		return getDelegate().getOrdersByPatientIds(patientIds);
	}

	@Override
	public List getOrdersByPatientIdsWithoutReports(final List patientIds)
			throws ServiceException
	{
		return getDelegate().getOrdersByPatientIdsWithoutReports(patientIds);
	}

	@Override
	public Map getServiceProperties() throws ServiceException
	{
		return getDelegate().getServiceProperties();
	}

	private WorklistServices5 getDelegate() throws ServiceException
	{
		return mDelegateProvider.getWorklistServices();
	}
}
