/*
 * Defines the newer application protocol as a singleton, built the same way as
 * CriticalResultProtocol1 but with a wider set of types. Its constructor maps ResultCommunication
 * to the second version of its transfer object, adds two more exception types, and registers
 * transfer classes for findings, field labels and priority levels. It reports
 * CriticalResultServices2 as its API, with minor version "1", and CriticalResultClient lists it
 * ahead of CriticalResultProtocol1.
 */
package com.syrobex.criticalresultservice.lib;

import com.syrobex.criticalresultservice.lib.exception.CriticalResultException;
import com.syrobex.criticalresultservice.lib.exception.DuplicateCriticalResultServiceException;
import com.syrobex.criticalresultservice.lib.exception.OutdatedCriticalResultServiceException;
import com.syrobex.datamodels.reportworkflow.CommunicationFollowup;
import com.syrobex.datamodels.reportworkflow.ResultCommunication;
import com.syrobex.datamodels.reportworkflow.ResultFieldLabel;
import com.syrobex.datamodels.reportworkflow.ResultFinding;
import com.syrobex.datamodels.reportworkflow.ResultPriorityLevel;
import com.syrobex.datamodels.reportworkflow.transferobject.CommunicationFollowupTransferObject1;
import com.syrobex.datamodels.reportworkflow.transferobject.ResultCommunicationTransferObject2;
import com.syrobex.datamodels.reportworkflow.transferobject.ResultFieldLabelTransferObject1;
import com.syrobex.datamodels.reportworkflow.transferobject.ResultFindingTransferObject1;
import com.syrobex.datamodels.reportworkflow.transferobject.ResultPriorityLevelTransferObject1;
import com.syrobex.datamodels.user.BasicUser;
import com.syrobex.datamodels.user.transferobject.BasicUserTransferObject1;
import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;

public class CriticalResultProtocol2 extends AbstractApplicationProtocol {
    private static final String MINOR_VERSION = "1";
    private static final CriticalResultProtocol2 mInstance = new CriticalResultProtocol2();

    private CriticalResultProtocol2() {
        super();
        addTransferClass(CommunicationFollowup.class, CommunicationFollowupTransferObject1.class);
        // The two protocols differ on this shared domain class: here ResultCommunication travels
        // as ResultCommunicationTransferObject2 rather than ResultCommunicationTransferObject1.
        addTransferClass(ResultCommunication.class, ResultCommunicationTransferObject2.class);
        addTransferClass(BasicUser.class, BasicUserTransferObject1.class);
        setNewClassName(BasicUserTransferObject1.class, "DataModels.UserModels.transferobject.BasicUserTransferObject1");
        addException(CriticalResultException.class);
        // Both added types extend CriticalResultException, yet each exception class the protocol
        // carries is registered on its own.
        addException(OutdatedCriticalResultServiceException.class);
        addException(DuplicateCriticalResultServiceException.class);

        // These three transfer classes have no counterpart in CriticalResultProtocol1.
        addTransferClass(ResultFinding.class, ResultFindingTransferObject1.class);
        addTransferClass(ResultFieldLabel.class, ResultFieldLabelTransferObject1.class);
        addTransferClass(ResultPriorityLevel.class, ResultPriorityLevelTransferObject1.class);
    }

    public Class getServiceApi() {
        return CriticalResultServices2.class;
    }

    public String getMinorVersion() {
        return MINOR_VERSION;
    }

    public static CriticalResultProtocol2 getInstance() {
        return mInstance;
    }
}
