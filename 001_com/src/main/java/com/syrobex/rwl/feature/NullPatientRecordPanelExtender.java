/*
 * Implements PatientRecordPanelExtender with every method doing nothing, so a panel can call any
 * hook without checking for null; PatientRecordPanelExtender.NULL_INSTANCE is an instance of it.
 */
package com.syrobex.rwl.feature;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.rwl.todo.previewpanel.PatientOrderTableInterface;
import com.syrobex.rwl.todo.previewpanel.PatientOrderTableStructure;

import java.util.List;

public class NullPatientRecordPanelExtender implements PatientRecordPanelExtender
{
    @Override
    public void extendPatientOrderTableStructure(PatientOrderTableStructure tableStructure)
    {
        // do nothing
    }

    @Override
    public void extendPatientDescriptionDisplay(
            String previewPanelId,
            Optional currentLinkedOrderId,
            PatientDescriptionDisplayContainer patientDescriptionDisplayContainer)
    {
        // do nothing
    }

    /**
     * Adds no components, so the order display gets nothing from this extender.
     */
    @Override
    public void extendPatientOrderDisplay(WorklistOrder order, boolean isInitiallyHidden, boolean isReadOnly,
            OrderDisplayContainer orderComponentContainer)
    {
        // do nothing
    }

    /**
     * Keeps no reference to the item or the table, so the later hooks have nothing to act on.
     */
    @Override
    public void init(UniversalWorkflowItemId itemId, PatientOrderTableInterface patientOrderTable)
    {
        // do nothing
    }

    @Override
    public void close()
    {
        //nothing
    }

    @Override
    public void refresh()
    {
        //nothing
    }

    @Override
    public ImmutableList confirmClosing()
    {
        // Returns an empty immutable list instead of null, so PatientRecordPanelExtenderList can
        // pass the result to addAll without a check.
        return ImmutableList.of();
    }

    @Override
    public void patientOrdersUpdated(List newOrders)
    {
        // do nothing
    }

    @Override
    public void initWithOrder(Optional rootLinkedOrderId)
    {
        // do nothing
    }

    @Override
    public void patientRecordActivated()
    {
        // do nothing
    }

    @Override
    public void patientRecordBackgrounded()
    {
        // do nothing
    }
}
