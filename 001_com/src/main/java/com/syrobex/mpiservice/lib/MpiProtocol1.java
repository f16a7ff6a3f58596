/*
 * Eager singleton that declares MpiServices1 as the service API, "0" as the minor version, and the
 * transfer objects used for its result types.
 */
package com.syrobex.mpiservice.lib;

import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;
import com.syrobex.mpiservice.lib.transferobject.CandidatePatientInfoTransferObject1;
import com.syrobex.mpiservice.lib.transferobject.CandidatePatientResultsTransferObject1;

/**
 * Singleton protocol whose service API is MpiServices1.
 */
public class MpiProtocol1 extends AbstractApplicationProtocol {

    private static final MpiProtocol1 mInstance = new MpiProtocol1();
    private static final String MINOR_VERSION = "0";

    private MpiProtocol1() {
        // Each domain class is paired with the transfer class that carries it, so a new result
        // type needs its pair added here.
        addTransferClass(CandidatePatientInfo.class, CandidatePatientInfoTransferObject1.class);
        addTransferClass(CandidatePatientResults.class, CandidatePatientResultsTransferObject1.class);
    }

    @Override
    public Class getServiceApi() {
        return MpiServices1.class;
    }

    @Override
    public String getMinorVersion() {
        return MINOR_VERSION;
    }

    public static MpiProtocol1 getInstance() {
        return mInstance;
    }
}
