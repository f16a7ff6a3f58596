/*
 * Looks up which volume rendering service locations can serve one series. Each call fetches a
 * fresh session id from the shared parameters, asks the lookup service for the series, logs the
 * returned locations and returns them. A missing series location, a null response or a
 * ServiceException each yields an empty list. Other exceptions propagate to the caller.
 */
package com.syrobex.volumerendering.lib.client;

import com.syrobex.ivservice.protocol.volumerenderinglookup.VolumeRenderingLookupClient;
import com.syrobex.ivservice.protocol.volumerenderinglookup.VolumeRenderingLookupService1;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.volumerendering.lib.logging.Logger;
import com.syrobex.volumerendering.lib.logging.VolumeLoadMessage;
import com.syrobex.volumerendering.lib.lookup.VolumeRenderingLookupParameters;
import com.syrobex.volumerendering.lib.lookup.VolumeRenderingLookupResponse;
import com.syrobex.volumerendering.lib.lookup.VolumeRenderingServiceLocation;

import java.net.URL;
import java.util.Collections;
import java.util.List;

/**
 * One finder is bound to a single series, identified by its instance UID and location. The
 * connection settings come from a parameter object that several finders can share.
 */
public class VrsListFinder implements VolumeLoadOperationManager.VrsListFinder {
    private final VrsListParams mVrsListParams;
    private final String mSeriesInsUid;
    private final String mSeriesLocation;

    public VrsListFinder(VrsListParams vrsListParams, String seriesLocation, String seriesInsUid) {
        mVrsListParams = vrsListParams;
        mSeriesLocation = seriesLocation;
        mSeriesInsUid = seriesInsUid;
    }

    @Override
    public List<VolumeRenderingServiceLocation> call() throws Exception {
        // The session id is read at every call rather than stored, so each lookup uses whatever
        // session the provider currently reports.
        String sessionId = mVrsListParams.mSessionIdProvider.getSessionId();
        try {
            VolumeRenderingLookupService1 volumeRenderingLookupService = VolumeRenderingLookupClient
                    .createVolumeRenderingLookupClient(
                            mVrsListParams.mBaseUrl,
                            mVrsListParams.mUsername,
                            sessionId);

            VolumeRenderingLookupParameters volumeRenderingLookupPrameters = new VolumeRenderingLookupParameters();

            // With no series location there is nothing to look up, so an empty list is returned
            // before the lookup is made or anything is logged.
            if (mSeriesLocation == null) {
                return Collections.emptyList();
            }

            VolumeRenderingLookupResponse vrLookupResponse = volumeRenderingLookupService.lookupVolumeRenderingLocations(mSeriesInsUid, mSeriesLocation, volumeRenderingLookupPrameters);
            List<VolumeRenderingServiceLocation> vrsLocations;
            
            String vrsListString = "";
            // A null response is logged as "Empty" and treated as no available locations.
            if (vrLookupResponse == null) {
            	vrsListString = "Empty";
            	vrsLocations = Collections.emptyList();
            } else {
            	vrsLocations = vrLookupResponse.getAvailableServiceLocations();
            }
            // Each location is appended on its own line, so locations "a" and "b" give the logged
            // text "\na\nb".
            for (VolumeRenderingServiceLocation vrs : vrsLocations) {
            	vrsListString += "\n" + vrs.getLocation();
            }

            Logger.getGlobalLogger().log("de09566e-44a4-40f2-9a2d-f79abb7885fc", VolumeLoadMessage.VRS_LIST, sessionId, mSeriesInsUid, mSeriesLocation, vrsListString);
            
            return vrsLocations;
        } catch (ServiceException e) {
            Logger.getGlobalLogger().log("76b4c661-8f8a-4376-8a3b-1f71e7d4eb40", VolumeLoadMessage.IVS_EXCEPTION, e, sessionId, mSeriesInsUid, mSeriesLocation, e.getMessage());

            return Collections.emptyList();
        }
    }

    /**
     * Holds the base URL, username and session id provider used to reach the lookup service. The
     * fields are package-private and are read directly by the finder.
     */
    public static class VrsListParams {
        final URL mBaseUrl;
        final String mUsername;
        final ServiceChooser.SessionIdProvider mSessionIdProvider;

        public VrsListParams(URL baseUrl, String username, ServiceChooser.SessionIdProvider sessionIdProvider) {
            mBaseUrl = baseUrl;
            mUsername = username;
            mSessionIdProvider = sessionIdProvider;
        }
    }

}
