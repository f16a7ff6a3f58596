/*
 * Defines the study classifier application protocol as one instance, built when the class is
 * initialized and reached through getInstance. It pairs UniformStudyDescriptor with its version 1
 * transfer class, ties the protocol to StudyClassifierServices1 and reports minor version "0".
 */
package com.syrobex.studyclassifierservice.lib;

import com.syrobex.datamodels.studyclassifier.UniformStudyDescriptor;
import com.syrobex.datamodels.studyclassifier.transferobject.UniformStudyDescriptorTransferObject1;
import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;

/**
 * Singleton protocol whose service API is StudyClassifierServices1.
 */
public class StudyClassifierProtocol1 extends AbstractApplicationProtocol {

    private static final StudyClassifierProtocol1 mInstance = new StudyClassifierProtocol1();
    private static final String MINOR_VERSION = "0";

    private StudyClassifierProtocol1() {
        // The only pairing, so UniformStudyDescriptor is the one model type with a transfer class
        // in this protocol.
        addTransferClass(UniformStudyDescriptor.class, UniformStudyDescriptorTransferObject1.class);
    }

    @Override
    public Class getServiceApi() {
        return StudyClassifierServices1.class;
    }

    @Override
    public String getMinorVersion() {
        return MINOR_VERSION;
    }

    public static StudyClassifierProtocol1 getInstance() {
        return mInstance;
    }
}
