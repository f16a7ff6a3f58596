/*
 * Client for the break-glass access service that logs a trace around each call and delegates to a
 * protocol client. Every public call builds a new protocol client with the session id the provider
 * returns at that moment. Newer operations check by instanceof whether that client implements
 * version 2 or 3 of the service. A missing version raises UnsupportedProtocolException.
 * supportsDicomAccessCheck reports from the version set instead of throwing.
 */
package MelvaVo;

import DataModels.PatientModels.Patient;

import com.google.common.collect.Sets;
import com.syrobex.datamodels.user.SessionIdProvider;
import com.syrobex.ivservice.protocol.breakglassaccess.BreakGlassAccessClient;
import com.syrobex.ivservice.protocol.breakglassaccess.BreakGlassAccessService1;
import com.syrobex.ivservice.protocol.breakglassaccess.BreakGlassAccessService2;
import com.syrobex.ivservice.protocol.breakglassaccess.BreakGlassAccessService3;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.lib.serialization.exception.UnsupportedProtocolException;

import java.net.URL;
import java.util.HashSet;
import java.util.List;

public class BreakGlassAccessServiceClient implements BreakGlassAccessService3 {
    public BreakGlassAccessServiceClient(URL url, String path, SessionIdProvider sessionIdProvider) {
        this.serviceUrl = url;
        this.serviceName = path;
        this.sessionIdProvider = sessionIdProvider;
    }

    @Override
    public Patient findPatientUnrestricted(String patientId) throws ServiceException {
        DebugUtilities.printTrace("Calling into the BreakGlassAccessService to perform an unrestricted search for patientId: "
                + patientId);
        Patient result = createClient().findPatientUnrestricted(patientId);
        DebugUtilities.printTrace("the BreakGlassAccessService returned "
                + (result == null ? "no matching patient" : "a matching patient") + " for patientId: " + patientId);
        return result;
    }

    @Override
    public List findPatientsUnrestricted(String patientName, String patientDateOfBirth) throws ServiceException {
        DebugUtilities.printTrace("Calling into the BreakGlassAccessService to perform an unrestricted search for patientName: "
                + patientName + ", and patientDateOfBirth: " + patientDateOfBirth);
        // Throws UnsupportedProtocolException before any search if the server's client lacks
        // version 2. The size checks below need a non-null list, or they throw
        // NullPointerException.
        List result = getService2().findPatientsUnrestricted(patientName, patientDateOfBirth);

        // The wording tracks the count: 0 gives "no matching patient", 1 gives "a matching
        // patient", 3 gives "3 matching patients".
        String number = "no matching patient";
        if (result.isEmpty()) {
            number = "no matching patient";
        } else if (result.size() == 1) {
            number = "a matching patient";
        } else {
            number = result.size() + " matching patients";
        }
        DebugUtilities.printTrace("The BreakGlassAccessService returned " + number + " for patientName: " + patientName
                + ", and patientDateOfBirth: " + patientDateOfBirth);

        return result;
    }

    @Override
    public void selfGrantAccessToPatient(String patientId) throws ServiceException {
        DebugUtilities.printTrace("About to grant break glass access to patientId: " + patientId);
        createClient().selfGrantAccessToPatient(patientId);
    }

    public boolean supportsDicomAccessCheck() {
        // True only when version 3 is in the set. If the client cannot be created, the set is
        // empty, so this returns false instead of throwing.
        boolean supported = getSupportedVersions().contains(DICOM_ACCESS_VERSION);
        DebugUtilities.printTrace("The BreakGlassAccessService returned that the dicom access granted check "
                + (supported ? "is" : "is not") + " supported in this version.");
        return supported;
    }

    @Override
    public boolean isDicomAccessGranted(String patientId) throws ServiceException {
        boolean hasAccess = getService3().isDicomAccessGranted(patientId);
        DebugUtilities.printTrace("The BreakGlassAccessService returned that break glass access "
                + (hasAccess ? "has" : "has not") + " been granted for patientId: " + patientId);
        return hasAccess;
    }

    /**
     * A fresh client per call means each request uses the session id current at that time.
     * Creation failures surface as ServiceException.
     */
    private BreakGlassAccessService1 createClient() throws ServiceException {
        return BreakGlassAccessClient.createBreakGlassAccessClient(serviceUrl, serviceName, sessionIdProvider
                .getSessionId());
    }

    private BreakGlassAccessService2 getService2() throws ServiceException {
        BreakGlassAccessService1 client = createClient();
        // The feature check is the runtime type of the created client. A version 1 only client
        // fails here.
        if (client instanceof BreakGlassAccessService2) {
            return (BreakGlassAccessService2) client;
        }
        throw new UnsupportedProtocolException(UNSUPPORTED_FEATURE_MESSAGE);
    }

    private BreakGlassAccessService3 getService3() throws ServiceException {
        BreakGlassAccessService1 client = createClient();
        if (client instanceof BreakGlassAccessService3) {
            return (BreakGlassAccessService3) client;
        }
        throw new UnsupportedProtocolException(UNSUPPORTED_FEATURE_MESSAGE);
    }

    /**
     * Version 1 is always added once a client exists. For example, a client implementing version 2
     * but not version 3 yields {1, 2}, plus a trace for the missing version 3. A creation failure
     * is logged and returns an empty set.
     */
    private HashSet getSupportedVersions() {
        BreakGlassAccessService1 service;
        try {
            service = createClient();
        } catch (ServiceException e) {
            DebugUtilities.printException(VERSION_ERROR_MESSAGE, e);
            return Sets.newHashSet();
        }

        HashSet versions = new HashSet();
        versions.add(1);

        if (service instanceof BreakGlassAccessService2) {
            versions.add(2);
        } else {
            DebugUtilities
                    .printTrace("BreakGlassAccessService version 2 is not available on this server. Searching for patients by patient name and date of birth will not be available.");
        }

        if (service instanceof BreakGlassAccessService3) {
            versions.add(3);
        } else {
            DebugUtilities
                    .printTrace("BreakGlassAccessService version 3 is not available on this server. Confirming that break glass access has been granted for a given "
                            + " patient will not be available.");
        }
        return versions;
    }

    private static final String VERSION_ERROR_MESSAGE = "There was a problem determining the version of the protocol supported by the PACS.";
    private static final String UNSUPPORTED_FEATURE_MESSAGE = "This version of the PACS does not support the requested break glass access feature.";
    /**
     * Boxed so contains compares it by equals against the autoboxed ints added in
     * getSupportedVersions.
     */
    private static final Integer DICOM_ACCESS_VERSION = 3;

    private final URL serviceUrl;
    private final String serviceName;
    private final SessionIdProvider sessionIdProvider;
}
