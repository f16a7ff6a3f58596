/*
 * Gives the worklist workflow protocol a single entry point. Each operation logs a trace line,
 * builds a fresh client from the session's current base URL, username and session id, and forwards
 * its arguments unchanged. Operations from later protocol revisions first check that the built
 * client implements the matching interface, and throw UnsupportedProtocolException if it does not.
 * The set of supported major versions is consulted only by supportsMajorVersion and by the
 * empty-addendum check in addAddendum. The dictating-user list is stored at construction and
 * handed back as is, without asking the service.
 */
package com.syrobex.rwl.dataservice.intelepacs;

import DataStructures.CollectionUtilities;

import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistAudio;
import com.syrobex.datamodels.worklist.WorklistAudioData;
import com.syrobex.datamodels.worklist.WorklistAudioId;
import com.syrobex.datamodels.worklist.WorklistDraft;
import com.syrobex.datamodels.worklist.WorklistDraftData;
import com.syrobex.datamodels.worklist.WorklistImpression;
import com.syrobex.datamodels.worklist.WorklistUser;
import com.syrobex.lib.desktoputilities.session.SessionInfoProvider;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.lib.serialization.exception.UnsupportedProtocolException;
import com.syrobex.worklistservice.lib.WorkflowClient;
import com.syrobex.worklistservice.lib.WorkflowServices1;
import com.syrobex.worklistservice.lib.WorkflowServices2;
import com.syrobex.worklistservice.lib.WorkflowServices4;
import com.syrobex.worklistservice.lib.WorkflowServices5;
import com.syrobex.worklistservice.lib.WorkflowServices6;
import com.syrobex.worklistservice.lib.WorkflowServices7;

import java.net.URL;
import java.util.Date;
import java.util.List;
import java.util.Set;

public final class IntelePacsWorkflowServices implements WorkflowServices7 {

    /**
     * Read again on every client creation, so a session or server change made after construction
     * is used by the next call.
     */
    private final SessionInfoProvider mSessionInfoProvider;
    /**
     * Major protocol versions the server supports. supportsMajorVersion matches these against
     * boxed Integer values.
     */
    private final Set mSupportedVersions;
    /**
     * May be null. In that case getDictatingUsers throws a ServiceException instead of returning
     * it.
     */
    private final List mDictatingUsers;
    /**
     * The only source of clients in this class; it is asked once per forwarded operation.
     */
    private final WorkflowServicesFactory mWorkflowServicesFactory;

    /**
     * Uses DefaultWorkflowServicesFactory, so clients come from
     * WorkflowClient.createWorkflowClient.
     */
    IntelePacsWorkflowServices(
            final SessionInfoProvider sessionInfoProvider,
            final Set supportedVersions,
            final List dictatingUsers) {

        this(sessionInfoProvider, supportedVersions, dictatingUsers, new DefaultWorkflowServicesFactory());

    }

    /**
     * Takes the factory as a parameter, so a client source other than the default can be supplied
     * in its place.
     */
    IntelePacsWorkflowServices(
            final SessionInfoProvider sessionInfoProvider,
            final Set supportedVersions,
            final List dictatingUsers,
            final WorkflowServicesFactory workflowServicesFactory) {

        mSessionInfoProvider = sessionInfoProvider;
        mDictatingUsers = dictatingUsers;
        mWorkflowServicesFactory = workflowServicesFactory;

        // Only the versions set goes through CollectionUtilities.finalSet. The user list is stored
        // as the very reference passed in.
        mSupportedVersions = CollectionUtilities.finalSet(supportedVersions);
    }

    @Override
    public WorklistAudioId addAddendum(
            final WorkflowItemId workflowItemId, final Date reportingStartTime, final WorklistAudioData data)
            throws ServiceException {

        DebugUtilities.printTrace("Adding addendum to order: " + workflowItemId);

        // When an addendum has no audio and the server lacks version 3, the call ends here and
        // returns null without contacting the service. Callers must therefore accept a null audio
        // id.
        if (!supportsEmptyAddendum(workflowItemId, data)) {
            return null;
        }

        // A new client is built for this single call; no client is kept between operations.
        return createWorkflowClient().addAddendum(workflowItemId, reportingStartTime, data);

    }

    /**
     * Decides whether addAddendum may go ahead. Any non-null audio passes, and null audio passes
     * only when major version 3 is supported. For example, versions {1, 2} with null data log a
     * warning and return false, while versions {1, 2, 3} with null data return true.
     */
    boolean supportsEmptyAddendum(
            final WorkflowItemId workflowItemId, final WorklistAudioData data) {

        if (data != null) {
            return true;
        } else {
            // The check uses the supported-versions set only, not the runtime type of the client.
            if (!supportsMajorVersion(3)) {
                DebugUtilities.printWarning(
                        "The WorklistService does not support creating addendum "
                        + " without an audio file. The service will not be notified of the "
                        + " creation of the addendum for " + workflowItemId
                );
                return false;
            } else {
                return true;
            }
        }
    }

    @Override
    public void addEmergencyImpression(final WorkflowItemId workflowItem,
            final WorklistImpression impression) throws ServiceException {
        createWorkflowClient().addEmergencyImpression(workflowItem, impression);
    }

    @Override
    public void cancelDictation(final WorkflowItemId workflowItemId)
            throws ServiceException {

        DebugUtilities.printTrace("Cancelling dictation for order: " + workflowItemId);

        createWorkflowClient().cancelDictation(workflowItemId);

    }

    @Override
    public void extendDictation(final WorkflowItemId workflowItem)
            throws ServiceException {

        DebugUtilities.printTrace("Extending dictation lock for order: " + workflowItem);

        createWorkflowClient().extendDictation(workflowItem);

    }

    @Override
    public WorklistAudioId finishDictation(
            final WorkflowItemId workflowItemId, final Date reportingStartTime, final WorklistAudioData data)
            throws ServiceException {

        // Goes through the base WorkflowServices1 client, so no protocol-interface check applies;
        // the single-order operations in this class all work this way.
        return createWorkflowClient().finishDictation(workflowItemId, reportingStartTime, data);

    }

    @Override
    public WorklistAudio getAudioFile(final WorklistAudioId audioId)
            throws ServiceException {

        DebugUtilities.printTrace("Get audio file: " + audioId);

        return createWorkflowClient().getAudioFile(audioId);

    }

    @Override
    public boolean isDegraded()
            throws ServiceException {

        // Because each call builds a new client, the answer reflects the server at the moment of
        // the call.
        return createWorkflowClient().isDegraded();

    }

    @Override
    public void modifyPriority(final WorkflowItemId workflowItemId, final String priority)
            throws ServiceException {

        DebugUtilities.printTrace("Modified priority of order: " + workflowItemId);

        createWorkflowClient().modifyPriority(workflowItemId, priority);

    }

    @Override
    public void reserveForDictation(final WorkflowItemId workflowItemId)
            throws ServiceException {

        DebugUtilities.printTrace("Reserved for dictation order: " + workflowItemId);

        createWorkflowClient().reserveForDictation(workflowItemId);

    }

    @Override
    public void startDictation(final WorkflowItemId workflowItemId)
            throws ServiceException {

        DebugUtilities.printTrace("Starting dictation for order: " + workflowItemId);

        createWorkflowClient().startDictation(workflowItemId);

    }

    @Override
    public void unreserveForDictation(final WorkflowItemId workflowItemId)
            throws ServiceException {

        DebugUtilities.printTrace("Releasing reserved for dictation status for order: " + workflowItemId);

        createWorkflowClient().unreserveForDictation(workflowItemId);

    }

    @Override
    public List getDictatingUsers()
            throws ServiceException {
        // A null list fails with ServiceException. Otherwise every call returns the same list
        // object, so a change made to it by one caller is seen by later callers.
        if (null == mDictatingUsers) {
            throw new ServiceException("Couldn't get the dictating users.");
        }
        return mDictatingUsers;
    }

    @Override
    public void reserveForDictationByUser(final WorklistUser user, final WorkflowItemId workflowItemId)
            throws ServiceException {

        DebugUtilities.printTrace("Reserved for dictation order: " + workflowItemId + " by user: " + user);

        // Needs a client that implements WorkflowServices2. Otherwise UnsupportedProtocolException
        // is thrown before anything reaches the server.
        createWorkflowClient2().reserveForDictationByUser(user, workflowItemId);
    }

    @Override
    public void signDictationReport(final WorkflowItemId workflowItemId,
                                    final Date reportingStartTime,
                                    final String reportHash)
            throws ServiceException {

        DebugUtilities.printTrace("Signing report for order: " + workflowItemId);

        // Needs a client that implements WorkflowServices4; signAddendumReport below follows the
        // same rule.
        createWorkflowClient4().signDictationReport(workflowItemId, reportingStartTime, reportHash);
    }

    @Override
    public void signAddendumReport(final WorkflowItemId workflowItemId,
            final Date reportingStartTime, final String reportHash)
            throws ServiceException {

        DebugUtilities.printTrace("Signing addendum for order: " + workflowItemId);

        createWorkflowClient4().signAddendumReport(workflowItemId, reportingStartTime, reportHash);
    }

    @Override
    public boolean isWorklistAssignmentSuspended() throws ServiceException {
        // The WorkflowServices7 check applies to the built client, even though this class itself
        // implements WorkflowServices7.
        return createWorkflowClient7().isWorklistAssignmentSuspended();
    }

    @Override
    public void setWorklistAssignmentSuspended(final boolean isAssignmentSuspended) throws ServiceException {
        createWorkflowClient7().setWorklistAssignmentSuspended(isAssignmentSuspended);
    }

    /**
     * The int is autoboxed to Integer before the lookup. With a set of {1, 2, 3}, calling with 3
     * gives true and with 4 gives false. Entries of another boxed type, such as Long, never match.
     * The answer comes from the set alone and says nothing about which interfaces a built client
     * implements.
     */
    public boolean supportsMajorVersion(final int majorVersion) {
        return mSupportedVersions.contains(majorVersion);
    }

    /**
     * Builds a client and narrows it to WorkflowServices4. The test is on the client's runtime
     * type and is independent of mSupportedVersions. On failure it throws before the requested
     * operation is sent.
     */
    private WorkflowServices4 createWorkflowClient4() throws ServiceException {
        final WorkflowServices1 service = createWorkflowClient();
        if (service instanceof WorkflowServices4) {
            return (WorkflowServices4) service;
        } else {
            throw new UnsupportedProtocolException("Protocol WorkflowServices4 is not supported.");
        }
    }

    /**
     * Same narrowing for WorkflowServices5, which carries the draft operations and the list-based
     * batched or linked operations.
     */
    private WorkflowServices5 createWorkflowClient5() throws ServiceException {
        final WorkflowServices1 service = createWorkflowClient();
        if (service instanceof WorkflowServices5) {
            return (WorkflowServices5) service;
        } else {
            throw new UnsupportedProtocolException("Protocol WorkflowServices5 is not supported.");
        }
    }

    /**
     * Same narrowing for WorkflowServices6, used only by finishDictationsWithReport and
     * addAddendaWithReport.
     */
    private WorkflowServices6 createWorkflowClient6() throws ServiceException {
        final WorkflowServices1 service = createWorkflowClient();
        if (service instanceof WorkflowServices6) {
            return (WorkflowServices6) service;
        } else {
            throw new UnsupportedProtocolException("Protocol WorkflowServices6 is not supported.");
        }
    }

    /**
     * Same narrowing for WorkflowServices7, used only by the two worklist-assignment-suspension
     * calls.
     */
    private WorkflowServices7 createWorkflowClient7() throws ServiceException {
        final WorkflowServices1 service = createWorkflowClient();
        if (service instanceof WorkflowServices7) {
            return (WorkflowServices7) service;
        } else {
            throw new UnsupportedProtocolException("Protocol WorkflowServices7 is not supported.");
        }
    }

    /**
     * Same narrowing for WorkflowServices2, used only by reserveForDictationByUser.
     */
    private WorkflowServices2 createWorkflowClient2() throws ServiceException {
        final WorkflowServices1 service = createWorkflowClient();
        if (service instanceof WorkflowServices2) {
            return (WorkflowServices2) service;
        } else {
            throw new UnsupportedProtocolException("Protocol WorkflowServices2 is not supported.");
        }
    }

    /**
     * Reads base URL, username and session id from the provider at this moment and passes them to
     * the factory. Any ServiceException from the factory reaches the caller of the operation.
     */
    private WorkflowServices1 createWorkflowClient() throws ServiceException {
        final WorkflowServices1 workflowServices = mWorkflowServicesFactory.createWorkflowClient(
                mSessionInfoProvider.getBaseUrl(),
                mSessionInfoProvider.getUsername(),
                mSessionInfoProvider.getSessionId()
        );

        return workflowServices;
    }

    @Override
    public WorklistDraft startOrGetAddendumDraft(List workflowItemIds, boolean isLinked) throws ServiceException {
        DebugUtilities.printTrace("Calling WorkflowService5 to start or resume addendum for order(s) " + workflowItemIds + " isLinked=" + isLinked);
        // The isLinked flag is passed through unchanged; this class gives linked and batched calls
        // no different handling apart from the log text.
        return createWorkflowClient5().startOrGetAddendumDraft(workflowItemIds, isLinked);
    }

    @Override
    public void saveDictationDrafts(List workflowItemIds,
                                    WorklistDraftData worklistDraftData,
                                    boolean isLinked)
            throws ServiceException {
        DebugUtilities.printTrace("Calling WorkflowService5 to save dictation draft for order: " + workflowItemIds + " isLinked=" + isLinked);
        createWorkflowClient5().saveDictationDrafts(workflowItemIds, worklistDraftData, isLinked);
    }

    @Override
    public void saveAddendumDrafts(List workflowItemIds,
                                   WorklistDraftData worklistDraftData,
                                   boolean isLinked)
            throws ServiceException {
        DebugUtilities.printTrace("Calling WorkflowService5 to save addendum draft for order(s) " + workflowItemIds + " isLinked=" + isLinked);
        createWorkflowClient5().saveAddendumDrafts(workflowItemIds, worklistDraftData, isLinked);
    }

    @Override
    public void resumeDictationDrafts(List workflowItemIds, boolean isLinked) throws ServiceException {
        DebugUtilities.printTrace("Calling WorkflowService5 to acknowledge that dictation was resumed draft for order: " + workflowItemIds + " isLinked=" + isLinked);
        createWorkflowClient5().resumeDictationDrafts(workflowItemIds, isLinked);
    }

    @Override
    public void resumeAddendumDrafts(List workflowItemIds, boolean isLinked) throws ServiceException {
        DebugUtilities.printTrace("Calling WorkflowService5 resumedAddendumDraft for order(s) " + workflowItemIds + " isLinked=" + isLinked);
        createWorkflowClient5().resumeAddendumDrafts(workflowItemIds, isLinked);
    }

    @Override
    public void cancelAddenda(List workflowItemIds, boolean isLinked) throws ServiceException {
        DebugUtilities.printTrace("Calling WorkflowService5 cancelAddendum for " + workflowItemIds + " isLinked=" + isLinked);
        createWorkflowClient5().cancelAddenda(workflowItemIds, isLinked);
    }

    @Override
    public WorklistDraft startOrGetDictationDraft(List dictatingOrderIds, boolean isLinked) throws ServiceException {
        DebugUtilities.printTrace("Calling WorkflowService5 startOrResumeDictation for order: " + dictatingOrderIds + " isLinked=" + isLinked);
        return createWorkflowClient5().startOrGetDictationDraft(dictatingOrderIds, isLinked);
    }

    @Override
    public void signDictationReports(List workflowItemIds,
                                     Date reportingStartTime,
                                     String brokenSignature,
                                     boolean isLinked)
            throws ServiceException {
        // The helper only shapes the log text; the same isLinked value is also passed separately
        // to the service.
        DebugUtilities.printTrace("Calling WorkflowServices5 signDictationReports for " + createLogMessageForLinkedOrders(workflowItemIds, isLinked) + " isLinked=" + isLinked);
        createWorkflowClient5().signDictationReports(workflowItemIds, reportingStartTime, brokenSignature, isLinked);
    }

    @Override
    public void signAddendumReports(List workflowItemIds,
                                    Date reportingStartTime,
                                    String brokenSignature,
                                    boolean isLinked)
            throws ServiceException {
        DebugUtilities.printTrace("Calling WorkflowServices5 signAddendumReports for " + createLogMessageForLinkedOrders(workflowItemIds, isLinked) + " isLinked=" + isLinked);
        createWorkflowClient5().signAddendumReports(workflowItemIds, reportingStartTime, brokenSignature, isLinked);
    }

    @Override
    public WorklistAudioId finishDictations(List workflowItemIds,
                                            Date reportingStartTime,
                                            WorklistAudioData worklistAudioData,
                                            boolean isLinked)
            throws ServiceException {
        DebugUtilities.printTrace("Calling WorkflowServices5 finishDictation for " + createLogMessageForLinkedOrders(workflowItemIds, isLinked) + " isLinked=" + isLinked);
        return createWorkflowClient5().finishDictations(workflowItemIds, reportingStartTime, worklistAudioData, isLinked);
    }

    @Override
    public WorklistAudioId finishDictationsWithReport(final List workflowItemIds,
                                            final Date reportingStartTime,
                                            final WorklistAudioData worklistAudioData,
                                            final boolean isLinked)
            throws ServiceException {
        DebugUtilities.printTrace("Calling WorkflowServices6 finishDictationsWithReport for " + createLogMessageForLinkedOrders(workflowItemIds, isLinked) + " isLinked=" + isLinked);
        return createWorkflowClient6().finishDictationsWithReport(
                workflowItemIds,
                reportingStartTime,
                worklistAudioData,
                isLinked
        );
    }

    /**
     * Builds the log text for list operations. For example, with isLinked false and a list that
     * prints as [A1, A2], the result is "batched orders: [A1, A2]"; with isLinked true it starts
     * with "linked ".
     */
    private static String createLogMessageForLinkedOrders(final List workflowItemIds, final boolean isLinked) {
        return (isLinked ? "linked " : "batched ") + "orders: " + workflowItemIds;
    }

    @Override
    public void cancelDictations(List workflowItemIds, boolean isLinked)
            throws ServiceException {
        DebugUtilities.printTrace("Calling WorkflowServices5 cancelDictations for " + createLogMessageForLinkedOrders(workflowItemIds, isLinked) + " isLinked=" + isLinked);
        createWorkflowClient5().cancelDictations(workflowItemIds, isLinked);
    }

    @Override
    public void extendDictations(List workflowItemIds, boolean isLinked)
            throws ServiceException {
        DebugUtilities.printTrace("Calling WorkflowServices5 extendDictations for " + createLogMessageForLinkedOrders(workflowItemIds, isLinked) + " isLinked=" + isLinked);
        createWorkflowClient5().extendDictations(workflowItemIds, isLinked);
    }

    @Override
    public WorklistAudioId addAddenda(List workflowItemIds,
                                      Date reportingStartTime,
                                      WorklistAudioData worklistAudioData,
                                      boolean isLinked)
            throws ServiceException {
        DebugUtilities.printTrace("Calling WorkflowServices5 addAddendums for " + createLogMessageForLinkedOrders(workflowItemIds, isLinked) + " isLinked=" + isLinked);
        return createWorkflowClient5().addAddenda(workflowItemIds, reportingStartTime, worklistAudioData, isLinked);
    }

    @Override
    public WorklistAudioId addAddendaWithReport(List workflowItemIds,
                                                Date reportingStartTime,
                                                WorklistAudioData worklistAudioData,
                                                boolean isLinked)
            throws ServiceException {
        DebugUtilities.printTrace("Calling WorkflowServices6 addAddendums with report for " + createLogMessageForLinkedOrders(workflowItemIds, isLinked) + " isLinked=" + isLinked);
        return createWorkflowClient6().addAddendaWithReport(workflowItemIds, reportingStartTime, worklistAudioData, isLinked);
    }

    /**
     * Source of clients for this class. It is called once for each forwarded operation, with the
     * session values read at that moment.
     */
    interface WorkflowServicesFactory {

        WorkflowServices1 createWorkflowClient(
                final URL baseUrl, final String username, final String sessionId) throws ServiceException;

    }

    /**
     * Default source; it hands the three session values straight to
     * WorkflowClient.createWorkflowClient.
     */
    private static class DefaultWorkflowServicesFactory implements WorkflowServicesFactory {

        @Override
        public WorkflowServices1 createWorkflowClient(
                final URL baseUrl, final String username, final String sessionId) throws ServiceException {

            return WorkflowClient.createWorkflowClient(baseUrl, username, sessionId);

        }

    }
}
