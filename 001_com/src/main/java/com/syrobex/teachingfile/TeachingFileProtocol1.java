package com.syrobex.teachingfile;

import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;

/**
 * Singleton protocol whose service API is TeachingFileServices.
 */
public class TeachingFileProtocol1 extends AbstractApplicationProtocol {

    private static final TeachingFileProtocol1 mInstance = new TeachingFileProtocol1();
    private static final String MINOR_VERSION = "0";

    private TeachingFileProtocol1() {

    }

    @Override
    public Class getServiceApi() {
        return TeachingFileServices.class;
    }

    @Override
    public String getMinorVersion() {
        return MINOR_VERSION;
    }

    public static TeachingFileProtocol1 getInstance() {
        return mInstance;
    }
}
