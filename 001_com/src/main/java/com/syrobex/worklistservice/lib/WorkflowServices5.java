/*
 * Declares the list form of the workflow calls. Each call takes a List of orders and an isLinked
 * flag, and several mirror a single-order call of WorkflowServices1 or WorkflowServices4. The List
 * parameters are raw, so the compiler accepts a list with any element type.
 */
package com.syrobex.worklistservice.lib;

import com.syrobex.datamodels.worklist.WorklistAudioData;
import com.syrobex.datamodels.worklist.WorklistAudioId;
import com.syrobex.datamodels.worklist.WorklistDraft;
import com.syrobex.datamodels.worklist.WorklistDraftData;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.util.Date;
import java.util.List;

/**
 * Version 5 works on several orders at once, linked into one report or batched, and keeps drafts
 * of dictations and addenda on the server.
 */
public interface WorkflowServices5 extends WorkflowServices4 {
    /**
     * Returns one WorklistDraft for the whole list, not one per order.
     */
    public WorklistDraft startOrGetDictationDraft(List workflowItemIds, boolean isLinked) throws ServiceException;
    public WorklistDraft startOrGetAddendumDraft(List workflowItemIds, boolean isLinked) throws ServiceException;
    /**
     * Takes a single WorklistDraftData for all orders in the list.
     */
    public void saveDictationDrafts(List workflowItemIds, WorklistDraftData worklistDraftData, boolean isLinked)
            throws ServiceException;
    public void saveAddendumDrafts(List workflowItemIds, WorklistDraftData worklistDraftData, boolean isLinked)
            throws ServiceException;
    public void resumeDictationDrafts(List workflowItemIds, boolean isLinked) throws ServiceException;
    public void resumeAddendumDrafts(List workflowItemIds, boolean isLinked) throws ServiceException;
    /**
     * These are the list forms of cancelDictation and extendDictation. cancelAddenda and the
     * resume calls have no single-order form.
     */
    public void cancelDictations(List workflowItemIds, boolean isLinked) throws ServiceException;
    public void cancelAddenda(List workflowItemIds, boolean isLinked) throws ServiceException;
    public void extendDictations(List workflowItemIds, boolean isLinked) throws ServiceException;
    /**
     * Works like finishDictation and addAddendum, but returns a single WorklistAudioId for the
     * whole list.
     */
    public WorklistAudioId finishDictations(List workflowItemIds, Date reportingStartTime,
            WorklistAudioData worklistAudioData, boolean isLinked) throws ServiceException;
    public WorklistAudioId addAddenda(List workflowItemIds, Date reportingStartTime,
            WorklistAudioData worklistAudioData, boolean isLinked) throws ServiceException;
    /**
     * These are the list forms of signDictationReport and signAddendumReport. One reporting start
     * time and one signature string serve every order in the list.
     */
    public void signDictationReports(List workflowItemIds, Date reportingStartTime, String brokenSignature,
            boolean isLinked) throws ServiceException;
    public void signAddendumReports(List workflowItemIds, Date reportingStartTime, String brokenSignature,
            boolean isLinked) throws ServiceException;
}
