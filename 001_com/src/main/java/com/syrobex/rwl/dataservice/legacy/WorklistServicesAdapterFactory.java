/*
 * Builds a WorklistServicesAdapter from a legacy versioned service. One base query strategy is
 * wrapped in a TermInjectionQueryAdapter for each worklist, and each wrapper adds its own search
 * terms. READY and NOT_READY get status terms, DICTATED_BY_ME gets user-name and recording-date
 * terms, and OVERVIEW gets study-date terms. All but READY are added only when the service reports
 * the query as implemented. Date terms come from Suppliers that read the TimeProvider on each get,
 * so their bounds follow the current time instead of the build time.
 */
package com.syrobex.rwl.dataservice.legacy;

import static com.syrobex.rwl.dataservice.legacy.LegacyServiceUtilities.isFeatureSupported;
import static com.syrobex.worklistservice.lib.WorklistSearchUtilities.buildComputedStatusTerm;
import static com.syrobex.worklistservice.lib.WorklistSearchUtilities.buildHigherBoundRecordingDateContainsTerm;
import static com.syrobex.worklistservice.lib.WorklistSearchUtilities.buildLowerBoundRecordingDateContainsTerm;
import static com.syrobex.worklistservice.lib.WorklistSearchUtilities.buildRecordedByUserNameContainsTerm;
import static com.syrobex.worklistservice.lib.WorklistSearchUtilities.buildStatusTerm;
import static com.syrobex.worklistservice.lib.WorklistSearchUtilities.buildStudyDateHigherBoundTerm;
import static com.syrobex.worklistservice.lib.WorklistSearchUtilities.buildStudyDateLowerBoundTerm;

import DataModels.SearchFramework.Term;

import TimeUtilities.TimeProvider;

import com.google.common.base.Optional;
import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.syrobex.lib.desktoputilities.filtering.SearchDateItem;
import com.syrobex.rwl.dataservice.EnhancedWorklistServices;
import com.syrobex.rwl.overview.OverviewUtils;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.worklistservice.lib.ServicePropertyProvider;
import com.syrobex.worklistservice.lib.WorklistId;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;

public class WorklistServicesAdapterFactory {
	/**
	 * One hour: 60 × 60 × 1000 = 3,600,000 ms, added to the current time for the dictated upper
	 * bound.
	 */
	static int HOUR_IN_MILLISECONDS = 3600000;

	public static EnhancedWorklistServices createAdapter(LegacyVersionedWorklistServices services,
	        Map serviceProperties,
	        final String initialImportSOPStatus,
	        final String studyDatePropertyName,
	        final String userName,
	        final TimeProvider timeProvider) {
		ImmutableMap worklistQueries = 
				createWorklistQueries(services, initialImportSOPStatus, studyDatePropertyName, userName, timeProvider);

		AccessionNumberQueryStrategy accessionQueryStrategy = AccessionNumberQueryStrategyFactory
		        .createQueryStrategy(services);

		PatientIdQueryStrategy patientIdQueryStrategy = PatientIdQueryStrategyFactory
		        .createQueryStrategy(services);

		return new WorklistServicesAdapter(worklistQueries, accessionQueryStrategy,
		        patientIdQueryStrategy, serviceProperties);
	}

	/**
	 * READY is always put in the map, while each of the other three ids is put only when its
	 * factory returns a present Optional. The map therefore holds between one and four entries,
	 * and no id is added twice, which ImmutableMap.Builder would reject.
	 */
	private static ImmutableMap createWorklistQueries(LegacyVersionedWorklistServices services, 
                                                         String initialImportSOPStatus, String studyDatePropertyName, String userName, TimeProvider timeProvider) {

		ImmutableMap.Builder builder = ImmutableMap.builder();

		// Every worklist wraps this same base strategy; the wrappers differ only in the terms they
		// inject.
		WorklistQueryStrategy baseQueryStrategy = WorklistQueryStrategyFactory.createWithOrWithoutReportQuery(services);

		Optional notReadyQueryAdapter = createNotReadyQueryAdapter(services, baseQueryStrategy);
		if (notReadyQueryAdapter.isPresent()) {
			builder.put(WorklistId.NOT_READY, notReadyQueryAdapter.get());
		}

		WorklistQueryStrategy readyQueryAdapter = createReadyQueryAdapter(services, baseQueryStrategy, initialImportSOPStatus);
		builder.put(WorklistId.READY, readyQueryAdapter);
		
		Optional dictatedQueryAdapter = 
				createDictatedQueryAdapter(services, baseQueryStrategy, userName, timeProvider);
		if (dictatedQueryAdapter.isPresent()) {
	        builder.put(WorklistId.DICTATED_BY_ME, dictatedQueryAdapter.get());
        }
		
		Optional overviewQueryAdapter = 
				createOverviewQueryAdapter(services, baseQueryStrategy, studyDatePropertyName, timeProvider);
		if (overviewQueryAdapter.isPresent()) {
	        builder.put(WorklistId.OVERVIEW, overviewQueryAdapter.get());
        }

		return builder.build();
	}

	/**
	 * Returns absent when the service does not implement the in-progress query. Otherwise the
	 * wrapper filters on the in-progress statuses read from the service properties.
	 */
	private static Optional createNotReadyQueryAdapter(ServicePropertyProvider servicePropertyProvider,
	        WorklistQueryStrategy baseQueryAdapter) {
		if (WorklistOrderUtils.isInProgressQueryImplemented(servicePropertyProvider) == false) {
			return Optional.absent();
		}

		ImmutableList inProgressStatuses = WorklistOrderUtils
				.extractInProgressStatuses(servicePropertyProvider);

		// If the service advertises computed-status support, the term matches computed status;
		// otherwise it matches plain status. READY makes the same choice.
		Term queryStatus = isFeatureSupported(servicePropertyProvider, "ComputedOrderStatus Query Support")
				? 
				buildComputedStatusTerm(inProgressStatuses)
				:
				buildStatusTerm(inProgressStatuses);

		return Optional.of((WorklistQueryStrategy) new TermInjectionQueryAdapter(baseQueryAdapter,
		        queryStatus));
	}

	/**
	 * Always built; it filters on the single initial-import status given by the caller.
	 */
	private static WorklistQueryStrategy createReadyQueryAdapter(
			ServicePropertyProvider servicePropertyProvider,
	        WorklistQueryStrategy baseQueryAdapter, String initialImportSOPStatus) {
		
		Term queryStatus = isFeatureSupported(servicePropertyProvider, "ComputedOrderStatus Query Support")
				? 
				buildComputedStatusTerm(initialImportSOPStatus)
				:
				buildStatusTerm(initialImportSOPStatus);
		
		return new TermInjectionQueryAdapter(baseQueryAdapter, queryStatus);
	}
	
	/**
	 * Combines three term suppliers. The user-name term is fixed, and the two recording-date
	 * bounds are recomputed on each get.
	 */
	private static Optional createDictatedQueryAdapter(
			ServicePropertyProvider servicePropertyProvider,
	        WorklistQueryStrategy baseQueryStrategy, final String userName, final TimeProvider timeProvider) {
		
		if (WorklistOrderUtils.isDictatedQueryImplemented(servicePropertyProvider) == false) {
			return Optional.absent();
		}
		
		ImmutableList.Builder queryMatcherFactories = 
			ImmutableList.builder();

		// The limit is read once here. It is later cast to int, so only the current time changes
		// between queries.
		long dictatedQueryMaxTimeInHours = 
				WorklistOrderUtils.getDictatedQueryMaxTimeInHours(servicePropertyProvider);
		
		// The user name term is built once and shared by every query.
		Supplier userNameMatcherFactory = 
				Suppliers.ofInstance(buildRecordedByUserNameContainsTerm(userName));
		queryMatcherFactories.add(userNameMatcherFactory);
		
		// The upper bound is taken at query time, one hour ahead of the current time.
		queryMatcherFactories.add(buildHigherBoundRecordingDateTerm(timeProvider));
		
		queryMatcherFactories.add(buildLowerBoundRecordingDateTerm((int) dictatedQueryMaxTimeInHours, 
				timeProvider));
		
		return Optional.of((WorklistQueryStrategy) 
				new TermInjectionQueryAdapter(baseQueryStrategy, queryMatcherFactories.build()));
    }
	
	/**
	 * Each get adds HOUR_IN_MILLISECONDS to the current time. For example, a current time of
	 * 1,000,000 ms gives an upper bound of 4,600,000 ms.
	 */
	private static Supplier buildHigherBoundRecordingDateTerm(
			final TimeProvider timeProvider) {
		Supplier dateContainsMatcherFactory =
				new Supplier() {
					@Override
	                public Term get() {
						Date upperBoundDate = 
								new Date(timeProvider.getCurrentTime() + HOUR_IN_MILLISECONDS);
						return buildHigherBoundRecordingDateContainsTerm(upperBoundDate);
	                }
				};
		
		return dateContainsMatcherFactory;
	}
	
	/**
	 * The hour count is negated before SearchDateItem.getDate is called on the hour field. A
	 * configured limit of 48 therefore asks for a date 48 hours before the current time.
	 */
	private static Supplier buildLowerBoundRecordingDateTerm(final int hoursBeforePresent,
			final TimeProvider timeProvider) {
		Supplier dateContainsMatcherFactory =
				new Supplier() {
					@Override
	                public Term get() {
						Date lowerBoundDate = SearchDateItem.getDate(timeProvider, 
																	Calendar.HOUR_OF_DAY,
																	-hoursBeforePresent);
						return buildLowerBoundRecordingDateContainsTerm(lowerBoundDate);
	                }
				};
		
		return dateContainsMatcherFactory;
	}
	
	private static Optional createOverviewQueryAdapter(
	        ServicePropertyProvider servicePropertyProvider,
	        WorklistQueryStrategy baseQueryAdapter, String studyDatePropertyName,
			TimeProvider timeProvider) {

		// Overview limits are read from these properties once at build time; only the current time
		// is re-read per query.
		Map serviceProperties = WorklistOrderUtils.getServiceProperties(servicePropertyProvider);

		if (OverviewUtils.isOverviewQueryImplemented(serviceProperties) == false) {
			return Optional.absent();
		}

		ImmutableList.Builder queryMatcherFactories = 
			ImmutableList.builder();

		// The higher limit is applied as a forward offset and the lower limit as a backward one.
		// For example, a higher limit of 24 and a lower limit of 72 give a study-date window from
		// 72 hours ago to 24 hours ahead.
		long higherLimitTimeInHours = OverviewUtils
				.getOverviewQueryHigherLimitTimeInHours(serviceProperties);
		Supplier higherBoundTermFactory = 
				buildHigherBoundStudyDateTerm(studyDatePropertyName, (int) higherLimitTimeInHours, 
						timeProvider);
		queryMatcherFactories.add(higherBoundTermFactory);

		long lowerLimitTimeInHours = OverviewUtils
				.getOverviewQueryLowerLimitTimeInHours(serviceProperties);
		Supplier lowerBoundTermFactory = 
				buildLowerBoundStudyDateTerm(studyDatePropertyName, (int) lowerLimitTimeInHours, 
						timeProvider);
		queryMatcherFactories.add(lowerBoundTermFactory);
		
		return Optional.of((WorklistQueryStrategy) new TermInjectionQueryAdapter(baseQueryAdapter,
		        queryMatcherFactories.build()));
	}

	/**
	 * Each get asks SearchDateItem.getDate for a date higherLimitTimeInHours after the current
	 * time and builds the upper study-date term on the given property.
	 */
	private static Supplier buildHigherBoundStudyDateTerm(final String studyDatePropertyName,
			final int higherLimitTimeInHours, final TimeProvider timeProvider) {

		Supplier dateContainsMatcherFactory = new Supplier() {
			@Override
			public Term get() {
				Date upperBoundDate = SearchDateItem.getDate(timeProvider, Calendar.HOUR_OF_DAY,
				        higherLimitTimeInHours);
				return buildStudyDateHigherBoundTerm(studyDatePropertyName, upperBoundDate);
			}
		};

		return dateContainsMatcherFactory;
	}

	/**
	 * The lower limit is negated, unlike the higher one, so the bound falls lowerLimitTimeInHours
	 * before the current time.
	 */
	private static Supplier buildLowerBoundStudyDateTerm(final String studyDatePropertyName,
			final int lowerLimitTimeInHours, final TimeProvider timeProvider) {
		Supplier dateContainsMatcherFactory = new Supplier() {
			@Override
			public Term get() {
				Date lowerBoundDate = SearchDateItem.getDate(timeProvider, Calendar.HOUR_OF_DAY,
				        -lowerLimitTimeInHours);
				return buildStudyDateLowerBoundTerm(studyDatePropertyName, lowerBoundDate);
			}
		};
		
		return dateContainsMatcherFactory;
	}
}
