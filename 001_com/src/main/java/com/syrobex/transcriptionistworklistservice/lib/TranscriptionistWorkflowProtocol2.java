/*
 * Describes the second version of the transcriptionist workflow application protocol: one eagerly
 * built instance records which domain class travels as which transfer-object class and which
 * exception types may be carried. It also reports its minor version and the service interface it
 * serves. Its mappings match those in TranscriptionistWorkflowProtocol3; the two differ only in
 * the interface that getServiceApi returns.
 */
package com.syrobex.transcriptionistworklistservice.lib;

import com.syrobex.datamodels.transcriptionistworklist.PacsTranscriptionistItemId;
import com.syrobex.datamodels.transcriptionistworklist.Transcriptionist;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistAudio;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistAudioData;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistAudioInfo;
import com.syrobex.datamodels.transcriptionistworklist.transferobject.PacsTranscriptionistItemIdTransferObject1;
import com.syrobex.datamodels.transcriptionistworklist.transferobject.TranscriptionistAudioDataTransferObject1;
import com.syrobex.datamodels.transcriptionistworklist.transferobject.TranscriptionistAudioInfoTransferObject1;
import com.syrobex.datamodels.transcriptionistworklist.transferobject.TranscriptionistAudioTransferObject1;
import com.syrobex.datamodels.transcriptionistworklist.transferobject.TranscriptionistTransferObject1;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;
import com.syrobex.datamodels.worklistcommon.transferobject.WorklistPersonNameTransferObject1;
import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;
import com.syrobex.transcriptionistworklistservice.lib.exception.TranscriptionistWorkflowException;
import com.syrobex.transcriptionistworklistservice.lib.exception.TranscriptionistWorkflowLockingException;
import com.syrobex.transcriptionistworklistservice.lib.transferobject.ReportTransferObject1;

public class TranscriptionistWorkflowProtocol2 extends AbstractApplicationProtocol
{
    /**
     * Built during class initialization, so the constructor's registrations have run once before
     * getInstance can hand it out.
     */
    private static final TranscriptionistWorkflowProtocol2 mInstance = new TranscriptionistWorkflowProtocol2();

    /**
     * Private, so mInstance is the only instance; each domain class here is paired with its
     * version-1 transfer object.
     */
    private TranscriptionistWorkflowProtocol2()
    {
        addTransferClass(PacsTranscriptionistItemId.class, PacsTranscriptionistItemIdTransferObject1.class);
        addTransferClass(Transcriptionist.class, TranscriptionistTransferObject1.class);
        addTransferClass(TranscriptionistAudio.class, TranscriptionistAudioTransferObject1.class);
        addTransferClass(TranscriptionistAudioInfo.class, TranscriptionistAudioInfoTransferObject1.class);
        addTransferClass(TranscriptionistAudioData.class, TranscriptionistAudioDataTransferObject1.class);
        addTransferClass(Report.class, ReportTransferObject1.class);
        addTransferClass(WorklistPersonName.class, WorklistPersonNameTransferObject1.class);
        addException(TranscriptionistWorkflowLockingException.class);
        addException(TranscriptionistWorkflowException.class);
    }

    /**
     * Being a compile-time constant, this is set before mInstance is constructed even though it is
     * declared after it; a non-constant initializer would still be null while the constructor
     * runs.
     */
    private static final String MINOR_VERSION = "0";

    @Override
    public String getMinorVersion()
    {
        return MINOR_VERSION;
    }

    /**
     * Ties this protocol to TranscriptionistWorkflowServices2, which adds the reservation calls to
     * the version-1 workflow calls.
     */
    @Override
    public Class getServiceApi()
    {
        return TranscriptionistWorkflowServices2.class;
    }

    public static TranscriptionistWorkflowProtocol2 getInstance()
    {
        return mInstance;
    }
}
