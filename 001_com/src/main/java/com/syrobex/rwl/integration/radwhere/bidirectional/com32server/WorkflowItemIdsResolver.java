/*
 * Turns an accession-number string into per-position resolved workflow item ids.
 */
package com.syrobex.rwl.integration.radwhere.bidirectional.com32server;

interface WorkflowItemIdsResolver
{

    public abstract WorkflowItemIdResolutionResult resolveWorkflowItemIds(String s);
}
