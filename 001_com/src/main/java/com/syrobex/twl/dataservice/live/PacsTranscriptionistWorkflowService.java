/*
 * Adapts the remote transcription workflow protocol to the TranscriptionistWorkflowServices3
 * interface, opening a new client from the session provider's base URL, username and session id
 * for every call. The static factory probes the server once and records which protocol versions
 * are available: 1 always, and 2 or 3 when the returned client implements those interfaces. It
 * also caches the transcribing users at that moment. Calls that need version 2 or 3 cast a fresh
 * client and fail with UnsupportedProtocolException when it lacks that interface, so callers can
 * check supportsMajorVersion first.
 */
package com.syrobex.twl.dataservice.live;

import com.google.common.collect.Sets;
import com.syrobex.datamodels.transcriptionistworklist.Transcriptionist;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistAudio;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistItemId;
import com.syrobex.lib.desktoputilities.session.SessionInfoProvider;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.lib.serialization.exception.UnsupportedProtocolException;
import com.syrobex.transcriptionistworklistservice.lib.Report;
import com.syrobex.transcriptionistworklistservice.lib.TranscriptionistWorkflowClient;
import com.syrobex.transcriptionistworklistservice.lib.TranscriptionistWorkflowServices1;
import com.syrobex.transcriptionistworklistservice.lib.TranscriptionistWorkflowServices2;
import com.syrobex.transcriptionistworklistservice.lib.TranscriptionistWorkflowServices3;

import java.net.URL;
import java.util.Date;
import java.util.List;
import java.util.Set;

public class PacsTranscriptionistWorkflowService implements TranscriptionistWorkflowServices3 {

    private static final String RESTART_IV_WARNING = "\nAdditionally, these features " +
        "will be unavailable until IV is restarted irrespective of whether TranscriptionistWorklistServices eventually " +
        "become available or not.";

    // Set of major versions of this service that are supported.
    private final Set mSupportedVersions;
    
    // Providers of data required in order to contact the server.
    private final SessionInfoProvider mSessionInfoProvider;

    /**
     * Null when version 2 is absent, when reservation for others is disabled, or when the fetch
     * failed at creation; it is never refreshed afterwards.
     */
    private final List mTranscribingUsers; // List of Transcriptionist

    /**
     * Creates a new PacsTranscriptionistWorkflowService.
     * 
     * @param inSessionInfoProvider The responsibility of providing the information required
     *                              for the client to contact the Pacs server.
     * @param inSupportedVersions A set of supported versions of this service. Prevents
     *                            IV from even attempting to call a version of this service that
     *                            the server does not support.
     *                              
     * @see #supportsMajorVersion
     */
    private PacsTranscriptionistWorkflowService(final SessionInfoProvider inSessionInfoProvider,
                                                final Set inSupportedVersions,
                                                final List inTranscribingUsers) {
        
        // The provider is kept rather than a client, so each call reads the current session id and
        // URL.
        mSessionInfoProvider = inSessionInfoProvider;
        mSupportedVersions = inSupportedVersions;
        mTranscribingUsers = inTranscribingUsers;
    }
    
    @Override
    public TranscriptionistAudio getAudioFile(final TranscriptionistItemId inItemId) throws ServiceException {
        // A new client is made per call; a ServiceException from creating it propagates to the
        // caller.
        return createWorkflowClient().getAudioFile(inItemId);
    }

    @Override
    public TranscriptionistAudio getDictationData(TranscriptionistItemId inItemId) throws ServiceException {
        // Needs version 3; against a server exposing only versions 1 and 2, this throws
        // UnsupportedProtocolException before any request for dictation data is sent.
        return createWorkflowClient3().getDictationData(inItemId);
    }

    @Override
    public void startTranscription(final TranscriptionistItemId inWorklistItemId) throws ServiceException {
        createWorkflowClient().startTranscription(inWorklistItemId);
    }

    @Override
    public void cancelTranscription(final TranscriptionistItemId inWorklistItemId) throws ServiceException {
        createWorkflowClient().cancelTranscription(inWorklistItemId);
    }

    @Override
    public void finishTranscription(final TranscriptionistItemId inItemId,
                                    final Date inSignatureDateStamp,
                                    final Report inReport) throws ServiceException {

        createWorkflowClient().finishTranscription(inItemId, inSignatureDateStamp, inReport);
    }
    
    public boolean supportsMajorVersion(final int inMajorVersion) {
        // The set holds boxed Integers, so the int argument is autoboxed for contains; for a
        // server with versions {1, 2}, supportsMajorVersion(3) returns false.
        return mSupportedVersions.contains(inMajorVersion);
    } 
   
    @Override
    public void reserveForTranscription(final List /* List[TranscriptionistItemId] */ inItemIds) throws ServiceException {
        
        // Reservation calls go through the version 2 cast and fail with
        // UnsupportedProtocolException on a server that offers only version 1.
        createWorkflowClient2().reserveForTranscription(inItemIds);
    }

    @Override
    public void unreserveForTranscription(final List /* List[TranscriptionistItemId] */ inItemIds) throws ServiceException {
        
        createWorkflowClient2().unreserveForTranscription(inItemIds);    
    }

    @Override
    public void reserveForTranscriptionByUser(final Transcriptionist inUser,
                                              final List /* List[TranscriptionistItemId] */ inItemIds)
            throws ServiceException {

        createWorkflowClient2().reserveForTranscriptionByUser(inUser, inItemIds);
    }

    @Override
    public List getTranscribingUsers() throws ServiceException {
        // Turns the cached null into a ServiceException, so callers get a failure instead of a
        // null list; no server call is made here.
        if (mTranscribingUsers == null) {
            throw new ServiceException("Couldn't get the transcribing users.");
        }
        return mTranscribingUsers;
    }

    /**
     * Will return null if there is an error.
     * 
     * @param inSessionInfoProvider
     * @param inIsReserveTranscriptionEnabled
     */
    public static PacsTranscriptionistWorkflowService createPacsTranscriptionistWorkflowService(final SessionInfoProvider inSessionInfoProvider,
            final boolean inIsReserveTranscriptionEnabled) {
        
        DebugUtilities.printTrace("Creating the Transcriptionist Workflow service");
        final URL baseUrl = inSessionInfoProvider.getBaseUrl();
        final String username = inSessionInfoProvider.getUsername();
        final String sessionId = inSessionInfoProvider.getSessionId();

        final TranscriptionistWorkflowServices1 workflowClient;
        try {
            // This probe client is only used to detect which interfaces the server supports and to
            // fetch users; later calls build their own clients.
            workflowClient = TranscriptionistWorkflowClient.createWorkflowClient(baseUrl, username, sessionId);
        } catch (ServiceException e) {
            //Distinguish between there being no TranscriptionistWorkflowServices available and there being some other
            //problem.
            DebugUtilities.printError("Server does not support the TranscriptionistWorkflowServices");
            // The utility inspects the exception to decide whether to warn about the service
            // state; the factory then returns null, as its javadoc states.
            PacsTranscriptionistDataServiceUtils.checkAndWarnIfServiceIsRunning(e);
            return null;
        }
        
        final Set supportedVersions = Sets.newHashSet();
        // Version 1 is assumed once a client could be created at all.
        supportedVersions.add(1);
        
        final List users;
        if (workflowClient instanceof TranscriptionistWorkflowServices2) {
            supportedVersions.add(2);
            // Users are fetched only here, once, so the list reflects the server at creation time.
            users = extractTranscriptionists((TranscriptionistWorkflowServices2) workflowClient,
                    inIsReserveTranscriptionEnabled);
        } else {
            users = null;

            DebugUtilities.printTrace("TranscriptionistWorkflowServices version 2 is not " +
                "available on this server. Reserve transcription will not be available.");
        }
        
        // Checked independently of version 2, so a client implementing version 3 gets 3 added even
        // when the version 2 branch did not run.
        if (workflowClient instanceof TranscriptionistWorkflowServices3) {
            supportedVersions.add(3);
        } else {    
            DebugUtilities.printTrace("TranscriptionistWorkflowServices version 3 is not " + 
                "available on this server. The server will only provide the audio");
        }

        return new PacsTranscriptionistWorkflowService(inSessionInfoProvider, supportedVersions, users);
    }

    private TranscriptionistWorkflowServices3 createWorkflowClient3() throws ServiceException {

        final TranscriptionistWorkflowServices1 workflowClient = createWorkflowClient();
        // Each call reconnects and rechecks the interface rather than consulting
        // mSupportedVersions, so the result follows what the server returns now, not at creation.
        if (workflowClient instanceof TranscriptionistWorkflowServices3) {
            return (TranscriptionistWorkflowServices3) workflowClient;
        }

        // UnsupportedProtocolException is thrown through the ServiceException signature, so
        // callers catching ServiceException also see protocol mismatches.
        throw new UnsupportedProtocolException("Protocol " + TranscriptionistWorkflowServices3.class.getSimpleName() + " is not supported.");
    }

    private TranscriptionistWorkflowServices2 createWorkflowClient2() throws ServiceException {

        final TranscriptionistWorkflowServices1 workflowClient = createWorkflowClient();
        if (workflowClient instanceof TranscriptionistWorkflowServices2) {
            return (TranscriptionistWorkflowServices2) workflowClient;    
        }

        throw new UnsupportedProtocolException("Protocol " + TranscriptionistWorkflowServices2.class.getSimpleName() + " is not supported.");
    }
    
    private TranscriptionistWorkflowServices1 createWorkflowClient() throws ServiceException {
        
        // Read on every call, so a changed session id on the provider is picked up.
        final URL baseUrl = mSessionInfoProvider.getBaseUrl();
        final String username = mSessionInfoProvider.getUsername();
        final String sessionId = mSessionInfoProvider.getSessionId();    

        return TranscriptionistWorkflowClient.createWorkflowClient(baseUrl, username, sessionId);    
    }
    
    private static List extractTranscriptionists(final TranscriptionistWorkflowServices2 inWorkflowClient,
            final boolean inIsReserveTranscriptionEnabled) {

        // Example: a version 2 server with the flag false yields null users, so
        // getTranscribingUsers later throws while reserveForTranscriptionByUser can still be
        // called.
        if (!inIsReserveTranscriptionEnabled) {
            DebugUtilities.printTrace("User does not have the privilege to get the list of transcribing users. The list won't be available.");
            return null;
        }

        try {
            return inWorkflowClient.getTranscribingUsers();
        } catch (ServiceException e) {
            // Swallowed so that creation still succeeds; only the user list is lost, and it stays
            // null for the life of the service object.
            DebugUtilities.printException("Unable to get the transcribing users from the service. " + 
                    "Reservation for other transcriptionists will not be available.\n" + 
                    "Additionally, these features will be unavailable until IV is restarted irrespective of whether TranscriptionistWorklistServices eventually " +
                    "become available or not.", e);
        }
        return null;
    }
}
