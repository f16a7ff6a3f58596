/*
 * Defines version 3 of the break glass access application protocol as one shared instance created
 * when the class loads. It registers the same Study, Series and Patient transfer mappings and the
 * same exception as versions 1 and 2. It differs only in naming BreakGlassAccessService3, which
 * adds isDicomAccessGranted, as its service interface, with minor version "0".
 */
package com.syrobex.ivservice.protocol.breakglassaccess;

import DataModels.PatientModels.Patient;
import DataModels.PatientModels.Series;
import DataModels.PatientModels.Study;

import com.syrobex.datamodels.patient.transferobject.PatientTransferObject1;
import com.syrobex.datamodels.patient.transferobject.SeriesTransferObject1;
import com.syrobex.datamodels.patient.transferobject.StudyTransferObject1;
import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;

public class BreakGlassAccessProtocol3 extends AbstractApplicationProtocol {
    private final static BreakGlassAccessProtocol3 INSTANCE = new BreakGlassAccessProtocol3();
    private static final String MINOR_VERSION = "0";

    private BreakGlassAccessProtocol3() {
        addTransferClass(Study.class, StudyTransferObject1.class);
        addTransferClass(Series.class, SeriesTransferObject1.class);
        addTransferClass(Patient.class, PatientTransferObject1.class);

        addException(BreakGlassAccessException.class);
    }

    @Override
    public Class getServiceApi() {
        return BreakGlassAccessService3.class;
    }

    @Override
    public String getMinorVersion() {
        return MINOR_VERSION;
    }

    public static BreakGlassAccessProtocol3 getInstance() {
        return INSTANCE;
    }
}
