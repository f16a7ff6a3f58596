/*
 * Extends the version-1 workflow calls with reserving and unreserving lists of items, reserving
 * them for a given Transcriptionist, and a call returning transcribing users; all lists are raw,
 * so their element types are unchecked.
 */
package com.syrobex.transcriptionistworklistservice.lib;

import com.syrobex.datamodels.transcriptionistworklist.Transcriptionist;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.util.List;

public interface TranscriptionistWorkflowServices2 extends TranscriptionistWorkflowServices1
{
    public void reserveForTranscription(List items) throws ServiceException;
    public void unreserveForTranscription(List items) throws ServiceException;
    public void reserveForTranscriptionByUser(Transcriptionist transcriptionist, List items)
            throws ServiceException;
    public List getTranscribingUsers() throws ServiceException;
}
