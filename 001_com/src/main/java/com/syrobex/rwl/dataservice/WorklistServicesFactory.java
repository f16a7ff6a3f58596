/*
 * Builds the worklist service the client uses, choosing between the current WorklistServices5 and
 * an adapter over legacy services. createWorklistServices asks the current provider first; if that
 * throws ServiceException, it resolves the site configuration future and builds an adapter from
 * the legacy provider. Either path extracts server properties through ServicePropertyUtils. The
 * result is then wrapped in sanitizing, registering and patient-id-caching layers and exposed
 * through WorklistServiceImpl.
 */
package com.syrobex.rwl.dataservice;

import Notification.Notifier;

import TimeUtilities.TimeProvider;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.syrobex.lib.desktoputilities.FatalInitializationException;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.rwl.dataservice.legacy.LegacyVersionedWorklistServices;
import com.syrobex.rwl.dataservice.legacy.LegacyWorklistServicesFactory;
import com.syrobex.rwl.dataservice.legacy.LegacyWorklistServicesProvider;
import com.syrobex.rwl.dataservice.legacy.WorklistServicesAdapterFactory;
import com.syrobex.rwl.util.SiteConfiguration;
import com.syrobex.worklistservice.lib.WorklistServices5;

import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class WorklistServicesFactory
{
	/**
	 * Note that the future to get a SiteConfiguration is passed in; it is only resolved when the legacy services
	 * have to be adapted.
	 *
	 * @throws FatalInitializationException
	 *         If the worklist services cannot be created.
	 */
	public static EnhancedWorklistService createWorklistService(
		final WorklistServicesProvider servicesProvider,
		final LegacyWorklistServicesProvider legacyServicesProvider,
		final Future siteConfiguration,
		final String pacsIdentifier,
		final Notifier notifier)
			throws FatalInitializationException, InterruptedException, ExecutionException
	{
		// The chain is built inside out: each layer takes the previous one in its constructor, and
		// the notifier goes only to the sanitizing layer. PatientIdCachingWorklistServices ends up
		// outermost, directly under WorklistServiceImpl.
		EnhancedWorklistServices latestWorklistServices = createWorklistServices(servicesProvider, legacyServicesProvider, siteConfiguration, pacsIdentifier);
		SanitizingWorklistServices sanitizingServices = new SanitizingWorklistServices(latestWorklistServices, notifier);
		EnhancedRegisteringWorklistServices registeringServices = new EnhancedRegisteringWorklistServices(sanitizingServices);
		PatientIdCachingWorklistServices worklistServices = new PatientIdCachingWorklistServices(registeringServices);

		return new WorklistServiceImpl(worklistServices);
	}

	private static EnhancedWorklistServices createWorklistServices(
		final WorklistServicesProvider servicesProvider,
		final LegacyWorklistServicesProvider legacyServicesProvider,
		final Future siteConfiguration,
		final String pacsIdentifier)
			throws FatalInitializationException, InterruptedException, ExecutionException
	{
		Optional<WorklistServices5> optWorklistServices = getWorklistServices(servicesProvider);

		// An absent value means the provider threw ServiceException. Only then is the future
		// resolved, which can block and can throw InterruptedException or ExecutionException out
		// of createWorklistService; the result is cast to SiteConfiguration.
		if (!optWorklistServices.isPresent())
		{
			return createAdaptingWorklistServices(legacyServicesProvider, (SiteConfiguration)siteConfiguration.get(), pacsIdentifier);
		}
		else
		{
			return createLatestWorklistServices(servicesProvider, optWorklistServices.get());
		}
	}

	private static EnhancedWorklistServices createLatestWorklistServices(
		final WorklistServicesProvider servicesProvider,
		final WorklistServices5 worklistServices)
	{
		// WorklistServices5 is passed as the ServicePropertyProvider, so its own
		// getServiceProperties call supplies the map.
		Map serviceProperties = ServicePropertyUtils.extractServiceProperties(worklistServices);

		return new EnhancedWorklistServicesImpl(servicesProvider, serviceProperties);
	}

	private static EnhancedWorklistServices createAdaptingWorklistServices(
		final LegacyWorklistServicesProvider legacyServicesProvider,
		final SiteConfiguration siteConfiguration,
		final String pacsIdentifier)
			throws FatalInitializationException
	{
		LegacyVersionedWorklistServices legacyServices = LegacyWorklistServicesFactory.createWorklistServices(legacyServicesProvider);
		// The adapter receives the legacy services, their extracted properties, the configured
		// completed status, the name of the study date source's date property, the PACS identifier
		// and the default time provider.
		return WorklistServicesAdapterFactory.createAdapter(legacyServices,
			ServicePropertyUtils.extractServiceProperties(legacyServices),
			siteConfiguration.getOrderStatusConfig().statusCompleted(),
			siteConfiguration.getStudyDateSource().getDateProperty().getName(),
			pacsIdentifier,
			TimeProvider.DEFAULT);
	}


	/**
	 * Any ServiceException from the provider is discarded without logging and becomes
	 * Optional.absent(). Guava's Optional.of throws NullPointerException if the provider returns
	 * null, so that case does not fall back to legacy services.
	 */
	private static Optional<WorklistServices5> getWorklistServices(final WorklistServicesProvider servicesProvider)
	{
		Optional<WorklistServices5> optWorklistServices;

		try
		{
			optWorklistServices = Optional.of(servicesProvider.getWorklistServices());
		}
		catch (ServiceException ex)
		{
			optWorklistServices = Optional.absent();
		}

		return optWorklistServices;
	}


	/**
	 * Exposes the enhanced services through the EnhancedWorklistService interface, returning the
	 * whole wrapped chain as its WorklistServices5 and forwarding the data service to it.
	 */
	public static class WorklistServiceImpl implements EnhancedWorklistService
	{
		private final EnhancedWorklistServices mWorklistServices;

		public WorklistServiceImpl(final EnhancedWorklistServices worklistServices)
		{
			mWorklistServices = Preconditions.checkNotNull(worklistServices);
		}

		@Override
		public WorklistServices5 getWorklistServices5()
		{
			return mWorklistServices;
		}

		@Override
		public void setWorklistDataService(final WorklistDataService worklistDataService)
		{
			mWorklistServices.setWorklistDataService(worklistDataService);
		}
	}
}
