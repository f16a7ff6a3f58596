/*
 * Forwards every critical results call to a new client from CriticalResultClient, built for that
 * call from the base URL, the user name and the session id read at that moment. Version-1 methods
 * go straight to that client. Version-2 methods first check that the client implements
 * CriticalResultServices2 and fail with a ServiceException otherwise. getSupportedApis probes the
 * same way, so callers can learn which versions they may use. No client is kept between calls.
 */
package com.syrobex.rwl.criticalresult;

import com.google.common.collect.ImmutableList;
import com.syrobex.criticalresultservice.lib.CriticalResultClient;
import com.syrobex.criticalresultservice.lib.CriticalResultServices1;
import com.syrobex.criticalresultservice.lib.CriticalResultServices2;
import com.syrobex.datamodels.reportworkflow.ResultCommunication;
import com.syrobex.datamodels.user.SessionIdProvider;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.net.URL;
import java.util.List;

/**
 * Calls the critical results service of the PACS with the user's current session; each call
 * opens a client for the newest service version the PACS speaks.
 */
public class CriticalResultServiceWrapper implements CriticalResultServices2 {

    /**
     * The class objects that getSupportedApis reports, so callers can test the returned list with
     * contains before using version-2 calls.
     */
    public static final Class CRITICAL_RESULTS_SERVICE1_API = CriticalResultServices1.class;
    public static final Class CRITICAL_RESULTS_SERVICE2_API = CriticalResultServices2.class;

    private final URL mBaseUrl;
    private final String mUsername;
    private final SessionIdProvider mSessionIdProvider;

    public CriticalResultServiceWrapper(URL baseUrl, String username, SessionIdProvider sessionIdProvider) {
        mBaseUrl = baseUrl;
        mUsername = username;
        mSessionIdProvider = sessionIdProvider;
    }

    /**
     * The service versions the PACS supports; empty when it cannot be reached.
     */
    public List getSupportedApis() {
        try {
            CriticalResultServices1 service = createService();
            // The type of the created client decides. One implementing CriticalResultServices2
            // gives both classes and any other gives only the first, so a version-1 PACS yields a
            // one-element list.
            return service instanceof CriticalResultServices2
                    ? ImmutableList.of(CRITICAL_RESULTS_SERVICE1_API, CRITICAL_RESULTS_SERVICE2_API)
                    : ImmutableList.of(CRITICAL_RESULTS_SERVICE1_API);
        } catch (ServiceException e) {
            // The exception is logged, not rethrown; the caller only sees the empty list.
            DebugUtilities.printException("Could not reach the critical results service.", e);
            return ImmutableList.of();
        }
    }

    @Override
    public List getCriticalResults(String clientId) throws ServiceException {
        // Version-1 calls work with any client, since createService always returns at least a
        // CriticalResultServices1.
        return createService().getCriticalResults(clientId);
    }

    @Override
    public ResultCommunication submitCriticalResult(ResultCommunication result) throws ServiceException {
        return createService().submitCriticalResult(result);
    }

    @Override
    public ResultCommunication submitCriticalResultAsDone(ResultCommunication result, String followupUserId)
            throws ServiceException {
        return createService().submitCriticalResultAsDone(result, followupUserId);
    }

    @Override
    public ResultCommunication updateCriticalResultAsDone(ResultCommunication result, String followupUserId)
            throws ServiceException {
        return createService().updateCriticalResultAsDone(result, followupUserId);
    }

    @Override
    public List getCriticalResultsForUser(String username) throws ServiceException {
        // Version-2 calls go through createService2, so against a version-1 PACS each of them
        // throws a ServiceException before anything is sent.
        return createService2().getCriticalResultsForUser(username);
    }

    @Override
    public ResultCommunication getCriticalResultById(String resultId) throws ServiceException {
        return createService2().getCriticalResultById(resultId);
    }

    @Override
    public List getCriticalResultsByAccNums(List accNums) throws ServiceException {
        return createService2().getCriticalResultsByAccNums(accNums);
    }

    @Override
    public ResultCommunication getCriticalResultByAccNum(String accNum) throws ServiceException {
        return createService2().getCriticalResultByAccNum(accNum);
    }

    @Override
    public ResultCommunication submitAndAssignToMyself(ResultCommunication result) throws ServiceException {
        return createService2().submitAndAssignToMyself(result);
    }

    @Override
    public ResultCommunication updateCriticalResult(ResultCommunication result, boolean doneAsWell)
            throws ServiceException {
        return createService2().updateCriticalResult(result, doneAsWell);
    }

    @Override
    public List getAvailablePriorityLevels() throws ServiceException {
        return createService2().getAvailablePriorityLevels();
    }

    @Override
    public List getAvailableResultFindings() throws ServiceException {
        return createService2().getAvailableResultFindings();
    }

    private CriticalResultServices1 createService() throws ServiceException {
        // The session id is fetched on every call, so a renewed session is picked up without
        // rebuilding the wrapper. Any ServiceException from creating the client reaches the
        // caller.
        return CriticalResultClient.createCriticalResultClient(mBaseUrl, mUsername, mSessionIdProvider.getSessionId());
    }

    /**
     * Fails with a ServiceException when the PACS only speaks the first version.
     */
    private CriticalResultServices2 createService2() throws ServiceException {
        CriticalResultServices1 service = createService();
        // Checked on each call because the client is created anew each time.
        if (!(service instanceof CriticalResultServices2)) {
            throw new ServiceException("The PACS does not support version 2 of the critical results service.");
        }
        return (CriticalResultServices2) service;
    }
}
