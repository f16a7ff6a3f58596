/*
 * Supplies a version-1 worklist service client built from the current session's base URL, username
 * and session id. The client factory is called on every request, so each call reads the session
 * values as they stand at that moment.
 */
package com.syrobex.rwl.dataservice.intelepacs;

import com.google.common.base.Preconditions;
import com.syrobex.lib.desktoputilities.session.SessionInfoProvider;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.rwl.dataservice.legacy.LegacyWorklistServicesProvider;
import com.syrobex.worklistservice.lib.LegacyWorklistClient;
import com.syrobex.worklistservice.lib.WorklistServices1;

public class LegacyIntelePacsWorklistServicesProvider implements LegacyWorklistServicesProvider {

    private final SessionInfoProvider mSessionInfoProvider;

    public LegacyIntelePacsWorklistServicesProvider(SessionInfoProvider sessionInfoProvider) {
        // A null session provider fails here at construction, not later at the first service
        // request.
        mSessionInfoProvider = Preconditions.checkNotNull(sessionInfoProvider);
    }

    @Override
    public WorklistServices1 getWorklistServices() throws ServiceException {
        return LegacyWorklistClient.createWorklistClient(mSessionInfoProvider.getBaseUrl(),
                mSessionInfoProvider.getUsername(), mSessionInfoProvider.getSessionId());
    }
}
