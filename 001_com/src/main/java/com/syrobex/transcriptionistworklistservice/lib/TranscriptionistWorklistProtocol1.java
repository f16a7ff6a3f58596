/*
 * Defines version 1 of the transcriptionist worklist application protocol, which
 * TranscriptionistWorklistClient uses. Its single eagerly built instance maps worklist items,
 * order metadata, procedures, steps, transcription state, reports and person names, plus the
 * search-framework Clause, Match, MatchResult and Term types, to their version-1 transfer objects.
 * It also registers two worklist exception types. getServiceApi ties it to
 * TranscriptionistWorklistServices1, whose query and getItemCount calls exchange those search
 * types.
 */
package com.syrobex.transcriptionistworklistservice.lib;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.MatchResult;
import DataModels.SearchFramework.Term;

import com.syrobex.datamodels.search.transferobject.ClauseTransferObject1;
import com.syrobex.datamodels.search.transferobject.MatchResultTransferObject1;
import com.syrobex.datamodels.search.transferobject.MatchTransferObject1;
import com.syrobex.datamodels.search.transferobject.TermTransferObject1;
import com.syrobex.datamodels.transcriptionistworklist.PacsTranscriptionistItemId;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionState;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistOrderMetadata;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistProcedure;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistProcedureStep;
import com.syrobex.datamodels.transcriptionistworklist.transferobject.PacsTranscriptionistItemIdTransferObject1;
import com.syrobex.datamodels.transcriptionistworklist.transferobject.TranscriptionStateTransferObject1;
import com.syrobex.datamodels.transcriptionistworklist.transferobject.TranscriptionistOrderMetadataTransferObject1;
import com.syrobex.datamodels.transcriptionistworklist.transferobject.TranscriptionistWorklistItemTransferObject1;
import com.syrobex.datamodels.transcriptionistworklist.transferobject.TranscriptionistWorklistProcedureStepTransferObject1;
import com.syrobex.datamodels.transcriptionistworklist.transferobject.TranscriptionistWorklistProcedureTransferObject1;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationType;
import com.syrobex.datamodels.worklistcommon.dictationdata.transferobject.DictationTypeTransferObject1;
import com.syrobex.datamodels.worklistcommon.transferobject.WorklistPersonNameTransferObject1;
import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;
import com.syrobex.transcriptionistworklistservice.lib.exception.TranscriptionistUnsupportedQueryServiceException;
import com.syrobex.transcriptionistworklistservice.lib.exception.TranscriptionistWorklistServiceException;
import com.syrobex.transcriptionistworklistservice.lib.transferobject.ReportTransferObject1;
import com.syrobex.transcriptionistworklistservice.lib.transferobject.TranscriptionistQueryResultTransferObject1;

public class TranscriptionistWorklistProtocol1 extends AbstractApplicationProtocol
{

    /**
     * Created at class initialization, so the constructor's registrations are done before
     * TranscriptionistWorklistClient reads getInstance into its supported-protocol list.
     */
    private static final TranscriptionistWorklistProtocol1 mInstance = new TranscriptionistWorklistProtocol1();

    private TranscriptionistWorklistProtocol1()
    {
        // the dictation type transfer object is serialized under its former class name.
        addTransferClass(DictationType.class, DictationTypeTransferObject1.class);
        // The name given lies in the transcriptionistworklist transfer-object package, not in the
        // worklistcommon.dictationdata package the class is imported from; this call follows the
        // addTransferClass for the same class.
        setNewClassName(DictationTypeTransferObject1.class,
                        "com.syrobex.datamodels.transcriptionistworklist.transferobject.DictationTypeTransferObject1");

        addTransferClass(PacsTranscriptionistItemId.class, PacsTranscriptionistItemIdTransferObject1.class);
        addTransferClass(TranscriptionistOrderMetadata.class, TranscriptionistOrderMetadataTransferObject1.class);
        // TranscriptionistQueryResult is used without an import, so it is a type of this package.
        addTransferClass(TranscriptionistQueryResult.class, TranscriptionistQueryResultTransferObject1.class);
        addTransferClass(TranscriptionistWorklistItem.class, TranscriptionistWorklistItemTransferObject1.class);
        addTransferClass(TranscriptionistWorklistProcedure.class, TranscriptionistWorklistProcedureTransferObject1.class);
        addTransferClass(TranscriptionistWorklistProcedureStep.class,
                         TranscriptionistWorklistProcedureStepTransferObject1.class);
        addTransferClass(TranscriptionState.class, TranscriptionStateTransferObject1.class);
        addTransferClass(WorklistPersonName.class, WorklistPersonNameTransferObject1.class);
        addTransferClass(Report.class, ReportTransferObject1.class);
        // The search types are registered so that the Match arguments and MatchResult results of
        // TranscriptionistWorklistServices1 can be converted to transfer objects.
        addTransferClass(Clause.class, ClauseTransferObject1.class);
        addTransferClass(Match.class, MatchTransferObject1.class);
        addTransferClass(MatchResult.class, MatchResultTransferObject1.class);
        addTransferClass(Term.class, TermTransferObject1.class);

        addException(TranscriptionistUnsupportedQueryServiceException.class);
        addException(TranscriptionistWorklistServiceException.class);
    }

    /**
     * A compile-time constant, so it is set before mInstance is constructed despite being declared
     * after it; this protocol reports "3", while the workflow protocols report "0".
     */
    private static final String MINOR_VERSION = "3";

    @Override
    public String getMinorVersion()
    {
        return MINOR_VERSION;
    }

    @Override
    public Class getServiceApi()
    {
        // TranscriptionistWorklistClient casts its proxies to this same interface, so the two must
        // stay in step.
        return TranscriptionistWorklistServices1.class;
    }

    public static TranscriptionistWorklistProtocol1 getInstance()
    {
        return mInstance;
    }
}
