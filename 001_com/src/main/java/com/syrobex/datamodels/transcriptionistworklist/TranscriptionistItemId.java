package com.syrobex.datamodels.transcriptionistworklist;

/**
 * Identifies a dictation on the transcriptionist worklist.
 */
public interface TranscriptionistItemId {
}
