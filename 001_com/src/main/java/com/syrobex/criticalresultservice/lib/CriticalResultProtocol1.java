/*
 * Defines the older application protocol as a singleton. Its constructor registers which transfer
 * object class carries each domain class, plus the exceptions the protocol may carry, and it
 * reports CriticalResultServices1 as its API with minor version "3".
 */
package com.syrobex.criticalresultservice.lib;

import com.syrobex.criticalresultservice.lib.exception.CriticalResultException;
import com.syrobex.datamodels.reportworkflow.CommunicationFollowup;
import com.syrobex.datamodels.reportworkflow.ResultCommunication;
import com.syrobex.datamodels.reportworkflow.transferobject.CommunicationFollowupTransferObject1;
import com.syrobex.datamodels.reportworkflow.transferobject.ResultCommunicationTransferObject1;
import com.syrobex.datamodels.user.BasicUser;
import com.syrobex.datamodels.user.transferobject.BasicUserTransferObject1;
import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;

public class CriticalResultProtocol1 extends AbstractApplicationProtocol {
    private static final String MINOR_VERSION = "3";
    /**
     * Created during class initialization, so every caller of getInstance shares the registrations
     * made once in the constructor.
     */
    private static final CriticalResultProtocol1 mInstance = new CriticalResultProtocol1();

    private CriticalResultProtocol1() {
        super();
        addTransferClass(CommunicationFollowup.class, CommunicationFollowupTransferObject1.class);
        addTransferClass(ResultCommunication.class, ResultCommunicationTransferObject1.class);
        addTransferClass(BasicUser.class, BasicUserTransferObject1.class);
        // Associates BasicUserTransferObject1 with the given class name string;
        // CriticalResultProtocol2 makes the same call, so both protocols treat that transfer class
        // alike.
        setNewClassName(BasicUserTransferObject1.class, "DataModels.UserModels.transferobject.BasicUserTransferObject1");
        addException(CriticalResultException.class);
    }

    public Class getServiceApi() {
        return CriticalResultServices1.class;
    }

    public String getMinorVersion() {
        return MINOR_VERSION;
    }

    public static CriticalResultProtocol1 getInstance() {
        return mInstance;
    }
}
