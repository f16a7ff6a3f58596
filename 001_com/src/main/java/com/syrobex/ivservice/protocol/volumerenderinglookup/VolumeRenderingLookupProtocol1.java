/*
 * Defines the application protocol of the volume rendering lookup. Its one instance, created when
 * the class loads, names VolumeRenderingLookupService1 as the service API and reports minor
 * version "0".
 */
package com.syrobex.ivservice.protocol.volumerenderinglookup;

import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;
import com.syrobex.volumerendering.lib.lookup.VolumeRenderingLookupParameters;
import com.syrobex.volumerendering.lib.lookup.VolumeRenderingLookupResponse;
import com.syrobex.volumerendering.lib.lookup.VolumeRenderingServiceLocation;

/**
 * Singleton protocol for VolumeRenderingLookupService1; its classes travel as themselves.
 */
public class VolumeRenderingLookupProtocol1 extends AbstractApplicationProtocol {
    private static final VolumeRenderingLookupProtocol1 INSTANCE = new VolumeRenderingLookupProtocol1();
    private static final String MINOR_VERSION = "0";

    /**
     * Each of the three lookup classes is registered as its own transfer type. Parameters,
     * responses and service locations therefore go over the wire without a separate transfer
     * object, unlike UserLocation in MelvaVoUserServiceProtocol1.
     */
    private VolumeRenderingLookupProtocol1() {
        addTransferClass(VolumeRenderingLookupParameters.class, VolumeRenderingLookupParameters.class);
        addTransferClass(VolumeRenderingLookupResponse.class, VolumeRenderingLookupResponse.class);
        addTransferClass(VolumeRenderingServiceLocation.class, VolumeRenderingServiceLocation.class);
    }

    @Override
    public Class getServiceApi() {
        return VolumeRenderingLookupService1.class;
    }

    @Override
    public String getMinorVersion() {
        return MINOR_VERSION;
    }

    public static VolumeRenderingLookupProtocol1 getInstance() {
        return INSTANCE;
    }
}
