package com.syrobex.datamodels.transcriptionistworklist;

import com.syrobex.datamodels.worklist.WorklistByteArrayData;

/**
 * Bytes of the transcriptionist worklist with their content type, held as worklist byte data.
 */
public class TranscriptionistByteArrayData extends WorklistByteArrayData {
    public TranscriptionistByteArrayData(String contentType, byte[] content) {
        super(contentType, content);
    }
}
