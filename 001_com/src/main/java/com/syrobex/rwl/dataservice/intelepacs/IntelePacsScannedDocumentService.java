/*
 * Offers scanned document queries, file fetches and conversions under protocol versions 1 and 2,
 * with the version set passed in at construction deciding which versions the accessors hand out.
 * Both accessors return the same ScannedDocumentServiceImpl, which keeps the session provider and
 * version set and builds a new client from base URL, username and session id on each call. If
 * version 1 is absent from the set, getScannedDocumentService1 throws; if version 2 is absent,
 * getScannedDocumentService2 returns null.
 */
package com.syrobex.rwl.dataservice.intelepacs;

import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.scanneddocument.ScannedDocumentConversionParameters;
import com.syrobex.datamodels.scanneddocument.ScannedFileContent;
import com.syrobex.datamodels.scanneddocument.ScannedFileId;
import com.syrobex.lib.desktoputilities.session.SessionInfoProvider;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.lib.serialization.exception.UnsupportedProtocolException;
import com.syrobex.rwl.dataservice.ScannedDocumentService;
import com.syrobex.scanneddocservice.lib.ScannedDocumentClient;
import com.syrobex.scanneddocservice.lib.ScannedDocumentQueryResult;
import com.syrobex.scanneddocservice.lib.ScannedDocumentService1;
import com.syrobex.scanneddocservice.lib.ScannedDocumentService2;

import java.io.InputStream;
import java.util.List;
import java.util.Set;

public class IntelePacsScannedDocumentService implements ScannedDocumentService {

    private final ScannedDocumentServiceImpl mLiveService;

    public IntelePacsScannedDocumentService (final SessionInfoProvider sessionInfoProvider,
                                             final ImmutableSet supportedVersions) {
        mLiveService = new ScannedDocumentServiceImpl(sessionInfoProvider, supportedVersions);
    }

    @Override
    public ScannedDocumentService1 getScannedDocumentService1 () {
        // Treated as a broken setup rather than a normal case: a set lacking 1, for example {2},
        // throws IllegalStateException instead of returning null as the version 2 accessor does.
        if (!mLiveService.supportsMajorVersion(1)) {
            throw new IllegalStateException("We should at least support version 1 of the ScannedDocumentProtocol.");
        }
        return mLiveService;
    }

    @Override
    public ScannedDocumentService2 getScannedDocumentService2 () {
        return mLiveService.supportsMajorVersion(2) ? mLiveService : null;
    }

    /**
     * Implementation of the scanned document service that creates a new scanned document
     * client from the session information for every call.
     */
    static class ScannedDocumentServiceImpl implements ScannedDocumentService2 {
        private final SessionInfoProvider mSessionInfoProvider;
        /**
         * Held as given by the caller; membership is tested with autoboxed Integer values, so only
         * elements equal to Integer 1 or 2 count as those versions.
         */
        private final Set mSupportedVersions;

        public ScannedDocumentServiceImpl (final SessionInfoProvider sessionInfoProvider,
                                           final Set supportedVersions) {
            DebugUtilities.printTrace("ScannedDocumentService versions supported by server: " + supportedVersions);
            mSessionInfoProvider = sessionInfoProvider;
            mSupportedVersions = supportedVersions;
        }

        @Override
        public ScannedDocumentQueryResult queryByOrder (final String accession,
                                                        final String patientId) throws ServiceException {
            final ScannedDocumentService1 client = createScannedDocClient();
            return client.queryByOrder(accession, patientId);
        }

        @Override
        public ScannedFileContent fetch (final ScannedFileId fileId) throws ServiceException {
            final ScannedDocumentService1 client = createScannedDocClient();
            return client.fetch(fileId);
        }
        
        @Override
        public InputStream convertAndFetch(final ScannedFileId fileId, final List emptyRanges,
                                           final ScannedDocumentConversionParameters params) throws ServiceException {
            // Does not consult the version set: even with version 2 listed, this throws
            // UnsupportedProtocolException when the new client is only version 1.
            final ScannedDocumentService2 client = createScannedDocClient2();
            return client.convertAndFetch(fileId, emptyRanges, params);
        }

        public boolean supportsMajorVersion (final int version) {
            return mSupportedVersions.contains(version);
        }

        /**
         * Builds an ordinary client and narrows it by runtime type, so version 2 availability is
         * decided on each call by whatever client the factory returns.
         */
        private ScannedDocumentService2 createScannedDocClient2() throws ServiceException {
            final ScannedDocumentService1 sd1 = createScannedDocClient();
            if (sd1 instanceof ScannedDocumentService2) {
                return (ScannedDocumentService2) sd1;
            }
            throw new UnsupportedProtocolException("Protocol ScannedDocumentService2 is not supported.");
        }
        
        /**
         * Session values are read at each call, so every query, fetch or conversion uses the
         * current session id.
         */
        private ScannedDocumentService1 createScannedDocClient () throws ServiceException {
            return ScannedDocumentClient.createScannedDocumentServiceClient(mSessionInfoProvider.getBaseUrl(),
                                                                            mSessionInfoProvider.getUsername(),
                                                                            mSessionInfoProvider.getSessionId());
        }
    }

}
