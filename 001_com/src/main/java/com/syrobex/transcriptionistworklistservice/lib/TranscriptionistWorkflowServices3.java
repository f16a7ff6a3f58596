/*
 * Adds one lookup to the version-2 workflow calls: getDictationData, which returns a
 * TranscriptionistAudio for an item, as getAudioFile does.
 */
package com.syrobex.transcriptionistworklistservice.lib;

import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistAudio;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistItemId;
import com.syrobex.lib.serialization.exception.ServiceException;

public interface TranscriptionistWorkflowServices3 extends TranscriptionistWorkflowServices2
{
    public TranscriptionistAudio getDictationData(TranscriptionistItemId itemId) throws ServiceException;
}
