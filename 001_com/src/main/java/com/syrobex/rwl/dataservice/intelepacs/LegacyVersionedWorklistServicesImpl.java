/*
 * Answers worklist queries, order counts and service property lookups by forwarding each one to a
 * client obtained from the injected provider on that call. Calls that need a newer interface check
 * at run time whether that client implements it. Which version numbers count as supported comes
 * only from the set passed in, not from the client, so the two can disagree.
 */
package com.syrobex.rwl.dataservice.intelepacs;

import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.MatchResult;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.rwl.dataservice.legacy.LegacyVersionedWorklistServices;
import com.syrobex.rwl.dataservice.legacy.LegacyWorklistServicesProvider;
import com.syrobex.worklistservice.lib.WorklistServices1;
import com.syrobex.worklistservice.lib.WorklistServices2;
import com.syrobex.worklistservice.lib.WorklistServices3;

import java.util.List;
import java.util.Map;

/**
 * Provides data services from the Radiology Worklist Server through the versioned {@link WorklistServices1} interfaces.
 * Services that need a newer interface than the server implements fail with an exception.
 */
public final class LegacyVersionedWorklistServicesImpl implements LegacyVersionedWorklistServices {

    /**
     * Version numbers reported as supported; isVersionSupported answers from this set without
     * contacting the server.
     */
    private final ImmutableSet mSupportedVersions;
    private final LegacyWorklistServicesProvider mServicesProvider;

    public LegacyVersionedWorklistServicesImpl(ImmutableSet supportedVersions, LegacyWorklistServicesProvider servicesProvider) {
        mSupportedVersions = Preconditions.checkNotNull(supportedVersions);
        mServicesProvider = Preconditions.checkNotNull(servicesProvider);
    }

    @Override
    public List getOrderCount(List studies) throws ServiceException {
        return getWorklistServices().getOrderCount(studies);
    }

    @Override
    public MatchResult query(Match match) throws ServiceException {
        return getWorklistServices().query(match);
    }

    @Override
    public MatchResult queryWithoutReports(Match match) throws ServiceException {
        // A client without version 3 fails here with IllegalStateException rather than the
        // ServiceException that getServiceProperties throws for a missing version 2. The provider
        // is asked once for the check and again for the call.
        Preconditions.checkState(getWorklistServices() instanceof WorklistServices3);
        return ((WorklistServices3) getWorklistServices()).queryWithoutReports(match);
    }

    @Override
    public Map getServiceProperties() throws ServiceException {
        // A client that does not implement version 2 is reported as a ServiceException, the same
        // checked type the other calls throw.
        if (!(getWorklistServices() instanceof WorklistServices2)) {
            throw new ServiceException("Service does not service properties");
        }
        return ((WorklistServices2) getWorklistServices()).getServiceProperties();
    }

    @Override
    public boolean isVersionSupported(int version) {
        // The int argument is boxed to Integer for the lookup, so the raw set must hold Integer
        // values for any version to match.
        return mSupportedVersions.contains(version);
    }

    /**
     * Asks the provider on every call, so this class never caches a client.
     */
    private WorklistServices1 getWorklistServices() throws ServiceException {
        return mServicesProvider.getWorklistServices();
    }
}
