/*
 * Wraps another EnhancedWorklistServices and, after each order query is delegated, hands the
 * returned orders and the current WorklistDataService to a ServiceRegistry before returning them
 * unchanged. By default the registry forwards to the static WorklistDataServiceRegistry.register,
 * and the package-private constructor lets tests supply their own. setWorklistDataService stores
 * the data service in this layer and is expected before any query, because until then
 * registerOrders passes a null data service.
 */
package com.syrobex.rwl.dataservice;

import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.MatchResult;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.worklistservice.lib.WorklistId;
import com.syrobex.worklistservice.lib.WorklistQueryResult;

import java.util.List;

public class EnhancedRegisteringWorklistServices extends EnhancedWorklistServicesDelegate {

    private final ServiceRegistry mServiceRegistry;
    /**
     * Not final because it is filled after construction; this override keeps it here instead of
     * forwarding it to the wrapped services.
     */
    private WorklistDataService mWorklistDataService;

    public EnhancedRegisteringWorklistServices(EnhancedWorklistServices enhancedWorklistServices) {
        this(enhancedWorklistServices, createDefaultServiceRegistry());
    }

    @VisibleForTesting
    EnhancedRegisteringWorklistServices(EnhancedWorklistServices enhancedWorklistServices, ServiceRegistry serviceRegistry) {
        super(enhancedWorklistServices);
        mServiceRegistry = Preconditions.checkNotNull(serviceRegistry);
    }

    @Override
    public MatchResult queryOrdersWithoutReports(WorklistId worklistId, Match match) throws ServiceException {
        MatchResult matchResult = getEnhancedDelegate().queryOrdersWithoutReports(worklistId, match);
        // The search result is cast to WorklistQueryResult to reach its orders, but the
        // MatchResult itself is returned as received.
        registerOrders(((WorklistQueryResult) matchResult.getResult()).getOrders());
        return matchResult;
    }

    @Override
    public List getOrdersByAccessionNumbers(List accessionNumbers) throws ServiceException {
        return registerOrders(getEnhancedDelegate().getOrdersByAccessionNumbers(accessionNumbers));
    }

    @Override
    public List getOrdersByAccessionNumbersWithoutReports(List accessionNumbers) throws ServiceException {
        return registerOrders(getEnhancedDelegate().getOrdersByAccessionNumbersWithoutReports(accessionNumbers));
    }

    @Override
    public List getOrdersByPatientIds(List patientIds) throws ServiceException {
        return registerOrders(getEnhancedDelegate().getOrdersByPatientIds(patientIds));
    }

    @Override
    public List getOrdersByPatientIdsWithoutReports(List patientIds) throws ServiceException {
        return registerOrders(getEnhancedDelegate().getOrdersByPatientIdsWithoutReports(patientIds));
    }

    /**
     * Returns its argument so each query method can register and return in one expression.
     */
    private List registerOrders(List orders) {
        mServiceRegistry.register(mWorklistDataService, orders);
        return orders;
    }

    @Override
    public void setWorklistDataService(WorklistDataService worklistDataService) {
        mWorklistDataService = Preconditions.checkNotNull(worklistDataService);
    }

    /**
     * Adapts the static WorklistDataServiceRegistry call to an instance interface so the
     * registration step can be replaced in tests.
     */
    private static ServiceRegistry createDefaultServiceRegistry() {
        return new ServiceRegistry() {

            @Override
            public void register(WorklistDataService worklistDataService, List orders) {
                WorklistDataServiceRegistry.register(worklistDataService, orders);
            }
        };
    }

    interface ServiceRegistry {

        void register(WorklistDataService worklistDataService, List orders);

    }

}
