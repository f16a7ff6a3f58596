/*
 * Turns an accession string from the COM server, a universal workflow item id, or a list of
 * workflow item ids into a RadWhereAccessionNumber.
 */
package com.syrobex.rwl.integration.radwhere.bidirectional.com32server;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

import java.util.List;

interface RadWhereAccessionNumberBuilder {
   RadWhereAccessionNumber build(String radWhereAccessionString);

   RadWhereAccessionNumber build(UniversalWorkflowItemId universalId);

   RadWhereAccessionNumber build(List workflowItemIds);
}
