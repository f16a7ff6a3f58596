/*
 * Innermost service layer, built from a WorklistServicesProvider plus a fixed map of service
 * properties. It answers getServiceProperties itself, refuses version checks, and accepts the data
 * service without storing it.
 */
package com.syrobex.rwl.dataservice;

import DataStructures.CollectionUtilities;

import com.google.common.base.Preconditions;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.util.Map;

public class EnhancedWorklistServicesImpl extends WorklistServicesDelegate implements EnhancedWorklistServices {

    private final Map mServiceProperties;

    public EnhancedWorklistServicesImpl(WorklistServicesProvider worklistServicesProvider, Map serviceProperties) {
        super(worklistServicesProvider);
        // A null map fails here at construction rather than on a later getServiceProperties call.
        mServiceProperties = CollectionUtilities.finalMap(Preconditions.checkNotNull(serviceProperties));
    }

    @Override
    public Map getServiceProperties() throws ServiceException {
        return mServiceProperties;
    }

    @Override
    public boolean isVersionSupported(int version) {
        // Always throws, so no decorator may forward isVersionSupported down to this layer.
        throw new UnsupportedOperationException("Required only when adding WorklistServices6");
    }

    /**
     * No reference is kept, so registration must be done by a layer above this one.
     */
    @Override
    public void setWorklistDataService(WorklistDataService worklistDataService) {
        // Does nothing.
    }

}
