/*
 * Defines version 1 of the break glass access application protocol as one shared instance created
 * when the class loads. Its constructor maps Study, Series and Patient to their version 1 transfer
 * objects and registers BreakGlassAccessException. The overrides name BreakGlassAccessService1 as
 * the service interface and "0" as the minor version.
 */
package com.syrobex.ivservice.protocol.breakglassaccess;

import DataModels.PatientModels.Patient;
import DataModels.PatientModels.Series;
import DataModels.PatientModels.Study;

import com.syrobex.datamodels.patient.transferobject.PatientTransferObject1;
import com.syrobex.datamodels.patient.transferobject.SeriesTransferObject1;
import com.syrobex.datamodels.patient.transferobject.StudyTransferObject1;
import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;

public class BreakGlassAccessProtocol1 extends AbstractApplicationProtocol {
    private final static BreakGlassAccessProtocol1 INSTANCE = new BreakGlassAccessProtocol1();
    private static final String MINOR_VERSION = "0";

    private BreakGlassAccessProtocol1() {
        addTransferClass(Study.class, StudyTransferObject1.class);
        addTransferClass(Series.class, SeriesTransferObject1.class);
        addTransferClass(Patient.class, PatientTransferObject1.class);
        
        addException(BreakGlassAccessException.class);
    }

    @Override
    public Class getServiceApi() {
        return BreakGlassAccessService1.class;
    }

    @Override
    public String getMinorVersion() {
        return MINOR_VERSION;
    }

    /**
     * Returns the same instance on every call.
     */
    public static BreakGlassAccessProtocol1 getInstance() {
        return INSTANCE;
    }
}
