package com.syrobex.worklistservice.lib;

import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistAudio;
import com.syrobex.datamodels.worklist.WorklistAudioData;
import com.syrobex.datamodels.worklist.WorklistAudioId;
import com.syrobex.datamodels.worklist.WorklistImpression;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.util.Date;

/**
 * Remote API of WorkflowProtocol1: the dictation life cycle of one order, its audio, its priority
 * and its emergency impressions.
 */
public interface WorkflowServices1 {
    public void reserveForDictation(WorkflowItemId workflowItemId) throws ServiceException;
    public void unreserveForDictation(WorkflowItemId workflowItemId) throws ServiceException;
    public void startDictation(WorkflowItemId workflowItemId) throws ServiceException;
    /**
     * Keeps the dictation lock of the order from expiring.
     */
    public void extendDictation(WorkflowItemId workflowItemId) throws ServiceException;
    public void cancelDictation(WorkflowItemId workflowItemId) throws ServiceException;
    public WorklistAudioId finishDictation(WorkflowItemId workflowItemId, Date reportingStartTime, WorklistAudioData data)
            throws ServiceException;
    public WorklistAudioId addAddendum(WorkflowItemId workflowItemId, Date reportingStartTime, WorklistAudioData data)
            throws ServiceException;
    public WorklistAudio getAudioFile(WorklistAudioId audioId) throws ServiceException;
    public void modifyPriority(WorkflowItemId workflowItemId, String priority) throws ServiceException;
    public void addEmergencyImpression(WorkflowItemId workflowItemId, WorklistImpression impression)
            throws ServiceException;
    /**
     * True while the service runs with some of its back ends unavailable.
     */
    public boolean isDegraded() throws ServiceException;
}
