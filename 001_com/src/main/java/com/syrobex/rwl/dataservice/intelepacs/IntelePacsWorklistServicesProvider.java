/*
 * Supplies worklist service clients for the current session. Each getWorklistServices call builds
 * a new client from the base URL, username and session id the provider returns at that moment, so
 * a refreshed session is used without rebuilding this object.
 */
package com.syrobex.rwl.dataservice.intelepacs;

import com.google.common.base.Preconditions;
import com.syrobex.lib.desktoputilities.session.SessionInfoProvider;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.rwl.dataservice.WorklistServicesProvider;
import com.syrobex.worklistservice.lib.WorklistClient;
import com.syrobex.worklistservice.lib.WorklistServices5;

public class IntelePacsWorklistServicesProvider implements WorklistServicesProvider {

    private final SessionInfoProvider mSessionInfoProvider;

    public IntelePacsWorklistServicesProvider(final SessionInfoProvider sessionInfoProvider) {

        // A null provider is refused here with NullPointerException rather than at first use.
        mSessionInfoProvider = Preconditions.checkNotNull(sessionInfoProvider);

    }

    @Override
    public WorklistServices5 getWorklistServices() throws ServiceException {
        return WorklistClient.createWorklistClient(
                mSessionInfoProvider.getBaseUrl(),
                mSessionInfoProvider.getUsername(),
                mSessionInfoProvider.getSessionId()
        );
    }

}
