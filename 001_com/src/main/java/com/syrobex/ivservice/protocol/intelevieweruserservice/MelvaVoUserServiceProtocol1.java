/*
 * Defines the application protocol of the viewer user service. Its one instance, built when the
 * class loads, names MelvaVoUserService1 as the service API, reports minor version "0" and maps
 * UserLocation to UserLocationTransferObject1 for transfer.
 */
package com.syrobex.ivservice.protocol.intelevieweruserservice;

import com.syrobex.ivservice.protocol.intelevieweruserservice.models.UserLocation;
import com.syrobex.ivservice.protocol.intelevieweruserservice.models.transferobject.UserLocationTransferObject1;
import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;

/**
 * Singleton protocol whose service API is MelvaVoUserService1.
 */
public class MelvaVoUserServiceProtocol1 extends AbstractApplicationProtocol {

    private static final MelvaVoUserServiceProtocol1 mInstance = new MelvaVoUserServiceProtocol1();
    private static final String MINOR_VERSION = "0";

    private MelvaVoUserServiceProtocol1() {
        // Registers the transfer type, so a UserLocation argument goes over the wire as its
        // transfer object.
        addTransferClass(UserLocation.class, UserLocationTransferObject1.class);
    }

    @Override
    public Class getServiceApi() {
        return MelvaVoUserService1.class;
    }

    @Override
    public String getMinorVersion() {
        return MINOR_VERSION;
    }

    public static MelvaVoUserServiceProtocol1 getInstance() {
        return mInstance;
    }
}
