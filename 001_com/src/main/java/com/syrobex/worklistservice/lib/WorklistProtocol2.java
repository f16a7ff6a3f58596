/*
 * Defines the second worklist application protocol as a singleton. Its constructor registers the
 * same model-to-transfer-object mappings and the same five service exceptions as
 * WorklistProtocol1. It differs by reporting minor version "10" and WorklistServices2 as the
 * service interface it serves. The single instance is created when the class loads and is returned
 * by getInstance.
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
import com.syrobex.worklistservice.lib.exception.ImageCountNotFoundServiceException;
import com.syrobex.worklistservice.lib.exception.ImpressionsNotFoundServiceException;
import com.syrobex.worklistservice.lib.exception.LockStatusNotFoundServiceException;
import com.syrobex.worklistservice.lib.exception.UnsupportedQueryServiceException;
import com.syrobex.worklistservice.lib.exception.WorklistQueryServiceException;
import com.syrobex.worklistservice.lib.transferobject.WorklistQueryResultTransferObject1;

public class WorklistProtocol2 extends AbstractApplicationProtocol
{
    /**
     * Created eagerly at class load; with the private constructor this stays the only instance.
     */
    private static final WorklistProtocol2 mInstance = new WorklistProtocol2();
    /**
     * Constant minor version reported by getMinorVersion.
     */
    private static final String MINOR_VERSION = "10"; 

    private WorklistProtocol2()
    {
        // Query results and the order hierarchy (order, patient, requested procedure, scheduled
        // step) come first, then reports, impressions, person names, audio info, users and PACS
        // audio ids, and finally the search terms, clauses, matches and match results.
        addTransferClass(WorklistQueryResult.class, WorklistQueryResultTransferObject1.class);
        addTransferClass(WorklistOrder.class, WorklistOrderTransferObject1.class);
        addTransferClass(WorklistPatient.class, WorklistPatientTransferObject1.class);
        addTransferClass(WorklistRequestedProcedure.class, WorklistRequestedProcedureTransferObject1.class);
        addTransferClass(WorklistScheduledProcedureStep.class, WorklistScheduledProcedureStepTransferObject1.class);
        addTransferClass(WorklistReport.class, WorklistReportTransferObject1.class);
        addTransferClass(WorklistImpression.class, WorklistImpressionTransferObject1.class);
        addTransferClass(WorklistPersonName.class, WorklistPersonNameTransferObject1.class);
        // The person-name transfer class lives in a worklistcommon package; setNewClassName is
        // given an alternate fully qualified name for it under the worklist transferobject
        // package.
        setNewClassName(WorklistPersonNameTransferObject1.class, "com.syrobex.datamodels.worklist.transferobject.WorklistPersonNameTransferObject1");
        addTransferClass(WorklistAudioInfo.class, WorklistAudioInfoTransferObject1.class);
        addTransferClass(WorklistUser.class, WorklistUserTransferObject1.class);
        addTransferClass(PacsAudioId.class, PacsAudioIdTransferObject1.class);
        addTransferClass(Term.class, TermTransferObject1.class);
        addTransferClass(Clause.class, ClauseTransferObject1.class);
        addTransferClass(Match.class, MatchTransferObject1.class);
        addTransferClass(MatchResult.class, MatchResultTransferObject1.class);

        // Registers the five service exceptions this protocol can carry.
        addException(WorklistQueryServiceException.class);
        addException(UnsupportedQueryServiceException.class);
        addException(LockStatusNotFoundServiceException.class);
        addException(ImpressionsNotFoundServiceException.class);
        addException(ImageCountNotFoundServiceException.class);
    }
    
    /**
     * Names WorklistServices2 as the remote interface this protocol serves.
     */
    @Override
    public Class getServiceApi()
    {
        return WorklistServices2.class;
    }

    @Override
    public String getMinorVersion()
    {
        return MINOR_VERSION;
    }

    /**
     * Returns the shared instance; callers use it because the constructor is private.
     */
    public static WorklistProtocol2 getInstance()
    {
        return mInstance;
    }
}
