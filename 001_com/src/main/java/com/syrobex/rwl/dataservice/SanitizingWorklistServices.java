/*
 * Each order query is delegated, then its orders pass through WorklistOrderValidationUtilities,
 * which reports through the Notifier. For a search result flagged as a superset, the match is also
 * applied on the client and the rebuilt MatchResult is marked as not a superset. Only these five
 * queries are sanitized.
 */
package com.syrobex.rwl.dataservice;

import DataModels.SearchFramework.ComparableMatch;
import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.MatchResult;

import Notification.Notifier;

import com.google.common.base.Preconditions;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.worklistservice.lib.WorklistId;
import com.syrobex.worklistservice.lib.WorklistOrderValidationUtilities;
import com.syrobex.worklistservice.lib.WorklistQueryResult;
import com.syrobex.worklistservice.lib.WorklistSearchUtilities;
import com.syrobex.worklistservice.lib.exception.UnsupportedQueryServiceException;

import java.util.List;

/**
 * The Sanitizing filter is responsible for validating the server data received and warning the client of data issues
 * (without crashing the client).
 */
public class SanitizingWorklistServices extends EnhancedWorklistServicesDelegate {

    /**
     * Named value for the superset flag of the rebuilt MatchResult: after client filtering the
     * orders match exactly.
     */
    private static final boolean NOT_SUPERSET = false;

    private final Notifier mNotifier;

    public SanitizingWorklistServices(EnhancedWorklistServices enhancedWorklistServices, Notifier notifier) {
        super(enhancedWorklistServices);
        mNotifier = Preconditions.checkNotNull(notifier);
    }

    @Override
    public MatchResult queryOrdersWithoutReports(WorklistId worklistId, Match match) throws ServiceException {
        return sanitizeMatchResult(getEnhancedDelegate().queryOrdersWithoutReports(worklistId, match));
    }

    @Override
    public List getOrdersByAccessionNumbers(List accessionNumbers) throws ServiceException {
        return sanitizeOrders(getEnhancedDelegate().getOrdersByAccessionNumbers(accessionNumbers));
    }

    @Override
    public List getOrdersByAccessionNumbersWithoutReports(List accessionNumbers) throws ServiceException {
        return sanitizeOrders(getEnhancedDelegate().getOrdersByAccessionNumbersWithoutReports(accessionNumbers));
    }

    @Override
    public List getOrdersByPatientIds(List patientIds) throws ServiceException {
        return sanitizeOrders(getEnhancedDelegate().getOrdersByPatientIds(patientIds));
    }

    @Override
    public List getOrdersByPatientIdsWithoutReports(List patientIds) throws ServiceException {
        return sanitizeOrders(getEnhancedDelegate().getOrdersByPatientIdsWithoutReports(patientIds));
    }

    /**
     * Orders are validated first and then, only for a superset result, filtered by the match. The
     * rebuilt result keeps the original match, degraded-mode flag and truncated flag.
     */
    private MatchResult sanitizeMatchResult(MatchResult originalMatchResult) throws UnsupportedQueryServiceException {
        Match match = originalMatchResult.getMatch();
        List validatedOrders = sanitizeOrders(((WorklistQueryResult) originalMatchResult.getResult()).getOrders());
        List filteredOrders = originalMatchResult.isSuperset() ? filterOrders(match, validatedOrders) : validatedOrders;
        return MatchResult.create(match, new WorklistQueryResult(
                ((WorklistQueryResult) originalMatchResult.getResult()).isDegradedMode(), filteredOrders),
                NOT_SUPERSET, originalMatchResult.isTruncated());
    }

    private static List filterOrders(Match match, List validatedOrders) throws UnsupportedQueryServiceException {
        checkMatchSupported(match);
        return WorklistSearchUtilities.filterOrders(validatedOrders, match);
    }

    /**
     * Throws rather than return a superset that neither the server nor the client could narrow to
     * the match.
     */
    private static void checkMatchSupported(Match match) throws UnsupportedQueryServiceException {
        if (!WorklistSearchUtilities.isSupported(match)) {
            throw new UnsupportedQueryServiceException("Neither server nor client support query: "
                    + ComparableMatch.getStringEquivalent(match));
        }
    }

    /**
     * Shared by all five queries, so every returned order list goes through the same validation
     * and notifier.
     */
    private List sanitizeOrders(List orders) {
        return WorklistOrderValidationUtilities.validateOrders(orders, mNotifier);
    }
}
