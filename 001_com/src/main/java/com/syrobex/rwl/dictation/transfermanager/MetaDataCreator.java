/*
 * Builds the metadata for an audio transfer from the metadata of the matching report. The leading
 * item's accession number is used to look up the current worklist order through the worklist
 * service. The user, PACS, date, addendum and linked values are copied unchanged. If no order
 * matches, the OrderNotFoundException is wrapped in a TransferException.
 */
package com.syrobex.rwl.dictation.transfermanager;

import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.dataservice.WorklistServiceQueryUtils;
import com.syrobex.rwl.util.OrderNotFoundException;

class MetaDataCreator
{
    public MetaDataCreator(WorklistDataService worklistDataService)
    {
        mWorklistDataService = worklistDataService;
    }
    
    public TransferMetaData createAudioMetaData(TransferMetaData reportMetaData) throws TransferException
    {
        try
        {
            // Only the order is refreshed from the worklist service; every other argument is taken
            // as is from reportMetaData, so the audio metadata matches the report's user, date and
            // flags.
            return TransferMetaData.createInstance(
                retrieveAssociatedOrder(reportMetaData.getBasicMetaData().getLeadingItemId()),
                reportMetaData.getPacsUserName(),
                reportMetaData.getUserPersonName(),
                reportMetaData.getUserRisId(),
                reportMetaData.getPacsIdentifier(),
                reportMetaData.getCreationDate(),
                reportMetaData.isAddendum(),
                reportMetaData.isLinked());
        }
        catch (OrderNotFoundException e)
        {
            throw new TransferException("Unable to retrieve the order information", e);
        }
    }
    
    private WorklistOrder retrieveAssociatedOrder(WorkflowItemId workflowItemId) throws OrderNotFoundException
    {
        final WorklistOrder order = WorklistServiceQueryUtils.queryWorklistOrderWithoutReports(mWorklistDataService.getWorklistService(), workflowItemId.getAccessionNumber());
        // A null result from the query means no order has that accession number; it is turned into
        // OrderNotFoundException so that createAudioMetaData can wrap it.
        if (order == null)
        {
            throw new OrderNotFoundException(workflowItemId.getAccessionNumber(), "No order found for " + workflowItemId);
        }
        return order;
    }
    
    private final WorklistDataService mWorklistDataService;
}
