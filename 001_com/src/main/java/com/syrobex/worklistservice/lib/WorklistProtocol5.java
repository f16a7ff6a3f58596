/*
 * Builds the single shared protocol description for WorklistServices5, with minor version "0".
 * When the class loads, the private constructor registers domain and transfer object pairs, search
 * framework classes and four exception classes. Among the protocol classes shown, only this one
 * registers WorklistId and the exceptions WorklistServiceException and
 * UnsupportedWorklistServiceException. It omits the lock status, impressions and image count
 * exceptions registered by WorklistProtocol3 and WorklistProtocol4. getInstance returns the single
 * instance; getServiceApi and getMinorVersion return constants.
 */
package com.syrobex.worklistservice.lib;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.MatchResult;
import DataModels.SearchFramework.Term;

import com.syrobex.datamodels.search.transferobject.ClauseTransferObject1;
import com.syrobex.datamodels.search.transferobject.MatchResultTransferObject1;
import com.syrobex.datamodels.search.transferobject.MatchTransferObject1;
import com.syrobex.datamodels.search.transferobject.TermTransferObject1;
import com.syrobex.datamodels.worklist.PacsAudioId;
import com.syrobex.datamodels.worklist.WorklistAudioInfo;
import com.syrobex.datamodels.worklist.WorklistImpression;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistPatient;
import com.syrobex.datamodels.worklist.WorklistReport;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.datamodels.worklist.WorklistScheduledProcedureStep;
import com.syrobex.datamodels.worklist.WorklistUser;
import com.syrobex.datamodels.worklist.transferobject.PacsAudioIdTransferObject1;
import com.syrobex.datamodels.worklist.transferobject.WorklistAudioInfoTransferObject1;
import com.syrobex.datamodels.worklist.transferobject.WorklistImpressionTransferObject1;
import com.syrobex.datamodels.worklist.transferobject.WorklistOrderTransferObject1;
import com.syrobex.datamodels.worklist.transferobject.WorklistPatientTransferObject1;
import com.syrobex.datamodels.worklist.transferobject.WorklistReportTransferObject1;
import com.syrobex.datamodels.worklist.transferobject.WorklistRequestedProcedureTransferObject1;
import com.syrobex.datamodels.worklist.transferobject.WorklistScheduledProcedureStepTransferObject1;
import com.syrobex.datamodels.worklist.transferobject.WorklistUserTransferObject1;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;
import com.syrobex.datamodels.worklistcommon.transferobject.WorklistPersonNameTransferObject1;
import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;
import com.syrobex.worklistservice.lib.exception.UnsupportedQueryServiceException;
import com.syrobex.worklistservice.lib.exception.UnsupportedWorklistServiceException;
import com.syrobex.worklistservice.lib.exception.WorklistQueryServiceException;
import com.syrobex.worklistservice.lib.exception.WorklistServiceException;
import com.syrobex.worklistservice.lib.transferobject.WorklistIdTransferObject1;
import com.syrobex.worklistservice.lib.transferobject.WorklistQueryResultTransferObject1;

/**
 * This is a Singleton to define the Worklist Service protocol.
 * 
 * @component Worklist Lib
 */
public class WorklistProtocol5 extends AbstractApplicationProtocol {

    /**
     * Built once during class initialization. Since the constructor is private and called only
     * here, this is the only instance.
     */
    private static final WorklistProtocol5 mInstance = new WorklistProtocol5();
    /**
     * A compile-time constant, set independently of the mInstance initializer that runs before it.
     */
    private static final String MINOR_VERSION = "0";

    /**
     * Runs exactly once, from the mInstance initializer, and fills the registrations that this
     * singleton carries.
     */
    private WorklistProtocol5() {
		
        //domain objects
        addTransferClass(WorklistQueryResult.class, WorklistQueryResultTransferObject1.class);
        // Pairs each domain class with its TransferObject1 class. WorklistQueryResult, registered
        // above, is a class in this package, so it needs no import.
        addTransferClass(WorklistOrder.class, WorklistOrderTransferObject1.class);
        addTransferClass(WorklistPatient.class, WorklistPatientTransferObject1.class);
        addTransferClass(WorklistRequestedProcedure.class, WorklistRequestedProcedureTransferObject1.class);
        addTransferClass(WorklistScheduledProcedureStep.class, WorklistScheduledProcedureStepTransferObject1.class);
        addTransferClass(WorklistReport.class, WorklistReportTransferObject1.class);
        addTransferClass(WorklistImpression.class, WorklistImpressionTransferObject1.class);
        addTransferClass(WorklistPersonName.class, WorklistPersonNameTransferObject1.class);
        // Maps the person name transfer class, imported from worklistcommon.transferobject, to a
        // name string in worklist.transferobject. It comes right after that class's pair.
        setNewClassName(WorklistPersonNameTransferObject1.class, "com.syrobex.datamodels.worklist.transferobject.WorklistPersonNameTransferObject1");
        addTransferClass(WorklistAudioInfo.class, WorklistAudioInfoTransferObject1.class);
        addTransferClass(WorklistUser.class, WorklistUserTransferObject1.class);
        // WorklistId is the first parameter of queryOrdersWithoutReports and queryOrderCounts in
        // WorklistServices5.
        addTransferClass(WorklistId.class, WorklistIdTransferObject1.class);
        addTransferClass(PacsAudioId.class, PacsAudioIdTransferObject1.class);

        //search domain objects
        addTransferClass(Term.class, TermTransferObject1.class);
        // Search framework classes; Term is registered above. queryOrdersWithoutReports takes a
        // Match and returns a MatchResult.
        addTransferClass(Clause.class, ClauseTransferObject1.class);
        addTransferClass(Match.class, MatchTransferObject1.class);
        addTransferClass(MatchResult.class, MatchResultTransferObject1.class);
		
        //exceptions
        addException(WorklistServiceException.class);
        // With WorklistServiceException registered above, four exception classes are registered
        // here. Every method in WorklistServices5 declares ServiceException.
        addException(WorklistQueryServiceException.class);
        addException(UnsupportedQueryServiceException.class);
        addException(UnsupportedWorklistServiceException.class);
    }

    /**
     * The main service API associated with this protocol.
     * 
     * @return WorklistServices5.class
     * 
     * @see com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol#getServiceApi()
     */
    @Override
    public Class getServiceApi() {
        // WorklistServices5 extends only ServicePropertyProvider and not WorklistServices4. So
        // query, getOrderCount and queryWithoutReports are not part of this API. Its methods
        // instead take a WorklistId or lists of accession numbers or patient ids.
        return WorklistServices5.class;
    } 
	
    /**
     * Reports the minor version constant for this protocol.
     */
    @Override
    public String getMinorVersion() {
        return MINOR_VERSION;		
    }
	
    /**
     * This method returns a singleton instance of the protocol
     * 
     * @return WorklistProtocol5
     */
    public static WorklistProtocol5 getInstance() {
        // Returns the eagerly built singleton, which needs no locking because class initialization
        // completes first.
        return mInstance;
    }
}
