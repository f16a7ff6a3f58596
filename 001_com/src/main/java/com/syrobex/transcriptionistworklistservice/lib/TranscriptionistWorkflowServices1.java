/*
 * Declares the first set of remote transcription workflow calls: fetching an item's audio, then
 * starting, cancelling or finishing its transcription, the last with a print date and a Report;
 * every call may throw ServiceException.
 */
package com.syrobex.transcriptionistworklistservice.lib;

import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistAudio;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistItemId;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.util.Date;

public interface TranscriptionistWorkflowServices1
{
    public TranscriptionistAudio getAudioFile(TranscriptionistItemId itemId) throws ServiceException;
    public void startTranscription(TranscriptionistItemId itemId) throws ServiceException;
    public void cancelTranscription(TranscriptionistItemId itemId) throws ServiceException;
    public void finishTranscription(TranscriptionistItemId itemId, Date datePrinted, Report report)
            throws ServiceException;

}
