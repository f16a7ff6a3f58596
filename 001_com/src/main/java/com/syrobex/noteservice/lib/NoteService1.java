package com.syrobex.noteservice.lib;

import com.syrobex.datamodels.workflownote.WorkflowOrderNote;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.util.List;

/**
 * Remote API of the note service: the notes of an order and the latest note and alert of a patient.
 */
public interface NoteService1 {
    public WorkflowPatientNoteAndAlert getMostRecentPatientNoteAndAlert(String patientId) throws ServiceException;
    /**
     * The WorkflowOrderNote list of the order.
     */
    public List getOrderNotes(String orderId) throws ServiceException;
    /**
     * Returns the note as the server stored it, with its header filled in.
     */
    public WorkflowOrderNote addOrderNote(WorkflowOrderNote workflowOrderNote) throws ServiceException;
}
