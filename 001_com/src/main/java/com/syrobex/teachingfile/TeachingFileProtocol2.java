package com.syrobex.teachingfile;

import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;

/**
 * Singleton protocol whose service API is TeachingFileServices2.
 */
public class TeachingFileProtocol2 extends AbstractApplicationProtocol {

    private static final TeachingFileProtocol2 mInstance = new TeachingFileProtocol2();
    private static final String MINOR_VERSION = "0";

    private TeachingFileProtocol2() {

    }

    @Override
    public Class getServiceApi() {
        return TeachingFileServices2.class;
    }

    @Override
    public String getMinorVersion() {
        return MINOR_VERSION;
    }

    public static TeachingFileProtocol2 getInstance() {
        return mInstance;
    }
}
