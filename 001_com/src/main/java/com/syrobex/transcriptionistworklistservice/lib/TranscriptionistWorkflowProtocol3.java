/*
 * Describes the third version of the transcriptionist workflow application protocol: one eagerly
 * built instance records which domain class travels as which transfer-object class and which
 * exception types may be carried. It also reports its minor version and the service interface it
 * serves. Its mappings match those in TranscriptionistWorkflowProtocol2; only getServiceApi
 * differs, pointing at the interface that adds getDictationData.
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

public class TranscriptionistWorkflowProtocol3 extends AbstractApplicationProtocol
{
    /**
     * Created at class initialization, so the registrations in the constructor are complete before
     * getInstance returns it.
     */
    private static final TranscriptionistWorkflowProtocol3 mInstance = new TranscriptionistWorkflowProtocol3();

    /**
     * Private, so mInstance stays the single instance; every transfer object registered here is
     * the version-1 one.
     */
    private TranscriptionistWorkflowProtocol3()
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
     * A compile-time constant, so it already holds "0" while mInstance is being built above it; a
     * computed initializer would not be set yet at that point.
     */
    private static final String MINOR_VERSION = "0";

    @Override
    public String getMinorVersion()
    {
        return MINOR_VERSION;
    }

    @Override
    public Class getServiceApi()
    {
        // Selects TranscriptionistWorkflowServices3, the widest workflow interface, which includes
        // all version-1 and version-2 calls.
        return TranscriptionistWorkflowServices3.class;
    }

    public static TranscriptionistWorkflowProtocol3 getInstance()
    {
        return mInstance;
    }
}
