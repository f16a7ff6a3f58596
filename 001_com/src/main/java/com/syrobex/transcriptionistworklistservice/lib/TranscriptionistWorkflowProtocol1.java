/*
 * Version 1 of the transcriptionist workflow application protocol. Its constructor registers the
 * domain classes that can be exchanged, each paired with its version-1 transfer object class, and
 * the workflow exceptions. It reports minor version "0" and TranscriptionistWorkflowServices1 as
 * its service API. A single eagerly created instance is reached through getInstance, and
 * TranscriptionistWorkflowClient lists it among its supported protocols.
 */
package com.syrobex.transcriptionistworklistservice.lib;

import com.syrobex.datamodels.transcriptionistworklist.PacsTranscriptionistItemId;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistAudio;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistAudioData;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistAudioInfo;
import com.syrobex.datamodels.transcriptionistworklist.transferobject.PacsTranscriptionistItemIdTransferObject1;
import com.syrobex.datamodels.transcriptionistworklist.transferobject.TranscriptionistAudioDataTransferObject1;
import com.syrobex.datamodels.transcriptionistworklist.transferobject.TranscriptionistAudioInfoTransferObject1;
import com.syrobex.datamodels.transcriptionistworklist.transferobject.TranscriptionistAudioTransferObject1;
import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;
import com.syrobex.transcriptionistworklistservice.lib.exception.TranscriptionistWorkflowException;
import com.syrobex.transcriptionistworklistservice.lib.exception.TranscriptionistWorkflowLockingException;
import com.syrobex.transcriptionistworklistservice.lib.transferobject.ReportTransferObject1;

public class TranscriptionistWorkflowProtocol1 extends AbstractApplicationProtocol {
    /**
     * Built when the class loads, so the registrations in the constructor run once.
     */
    private static final TranscriptionistWorkflowProtocol1 mInstance = new TranscriptionistWorkflowProtocol1();

    private static final String MINOR_VERSION = "0";

    private TranscriptionistWorkflowProtocol1() {

        // Each call pairs a domain class with the transfer object class used for it under this
        // protocol version, for example Report with ReportTransferObject1.
        addTransferClass(PacsTranscriptionistItemId.class, PacsTranscriptionistItemIdTransferObject1.class);
        addTransferClass(TranscriptionistAudio.class, TranscriptionistAudioTransferObject1.class);
        addTransferClass(TranscriptionistAudioInfo.class, TranscriptionistAudioInfoTransferObject1.class);
        addTransferClass(TranscriptionistAudioData.class, TranscriptionistAudioDataTransferObject1.class);
        addTransferClass(Report.class, ReportTransferObject1.class);

        // Registers the workflow exception types for this protocol: the locking exception and the
        // general workflow exception.
        addException(TranscriptionistWorkflowLockingException.class);
        addException(TranscriptionistWorkflowException.class);
    }

    @Override
    public String getMinorVersion() {
        return MINOR_VERSION;
    }

    @Override
    public Class getServiceApi() {
        // The interface that clients built with this protocol are cast to in
        // TranscriptionistWorkflowClient.createWorkflowClient.
        return TranscriptionistWorkflowServices1.class;
    }

    public static TranscriptionistWorkflowProtocol1 getInstance() {
        return mInstance;
    }
}
