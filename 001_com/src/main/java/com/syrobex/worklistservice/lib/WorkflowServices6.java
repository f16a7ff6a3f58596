/*
 * Adds two calls with the same parameters and result as finishDictations and addAddenda.
 */
package com.syrobex.worklistservice.lib;

import com.syrobex.datamodels.worklist.WorklistAudioData;
import com.syrobex.datamodels.worklist.WorklistAudioId;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.util.Date;
import java.util.List;

/**
 * Version 6 sends the audio together with the report text, for a transcriptionist to finish.
 */
public interface WorkflowServices6 extends WorkflowServices5 {
    /**
     * The signature matches finishDictations exactly, so the compiler does not catch a caller that
     * picks the wrong one of the two.
     */
    public WorklistAudioId finishDictationsWithReport(List workflowItemIds, Date reportingStartTime,
            WorklistAudioData worklistAudioData, boolean isLinked) throws ServiceException;
    public WorklistAudioId addAddendaWithReport(List workflowItemIds, Date reportingStartTime,
            WorklistAudioData worklistAudioData, boolean isLinked) throws ServiceException;
}
