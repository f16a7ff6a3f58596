package com.syrobex.rwl.integration.radwhere.bidirectional.filtering;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.rwl.integration.radwhere.bidirectional.com32server.RadWhereDictation;

/**
 * Lets IV tell apart callbacks for its own open and close calls from events the user started.
 */
public interface RadWhereEventFilter {

    /**
     * Returns true if an open report event is a result of IV having already opened the workflow item. Can be false
     * positives and negatives based on whether their is a match (or not) according to the particular implementation.
     * See {@link RadWhereEvent} for specifics.
     *
     * @param receivedDictation
     *
     * @return true if the open event should be ignored.
     */
    boolean shouldIgnoreOpenEvent(RadWhereDictation receivedDictation);

    /**
     * Returns true if the close event that was just received should be ignored based on the previous calls by IV.
     *
     * @return true if the close event should be ignored.
     */
    boolean shouldIgnoreCloseEvent();

    /**
     * Register the open report call.
     *
     * @param workflowItemId
     *        the dictation item that was opened.
     */
    void registerOpenReportCall(UniversalWorkflowItemId workflowItemId);

    /**
     * Register the close report call.
     */
    void registerCloseReportCall();

}
