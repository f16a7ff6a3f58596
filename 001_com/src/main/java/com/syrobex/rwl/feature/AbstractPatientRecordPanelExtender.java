/*
 * No-op base implementation of PatientRecordPanelExtender, so a subclass overrides only the hooks
 * it needs. Every method is empty except confirmClosing, which returns an empty list.
 */
package com.syrobex.rwl.feature;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.rwl.todo.previewpanel.PatientOrderTableInterface;
import com.syrobex.rwl.todo.previewpanel.PatientOrderTableStructure;

import java.util.List;

public abstract class AbstractPatientRecordPanelExtender implements PatientRecordPanelExtender {

    @Override
    public void extendPatientOrderTableStructure(PatientOrderTableStructure patientOrderTableStructure) {
    }

    @Override
    public void extendPatientDescriptionDisplay(String columnName, Optional order,
            PatientDescriptionDisplayContainer displayContainer) {
    }

    @Override
    public void extendPatientOrderDisplay(WorklistOrder worklistOrder, boolean isSelectedOrder, boolean isEditableDocumentOpen,
            OrderDisplayContainer orderContainer) {
    }

    /**
     * init and initWithOrder are separate hooks: one receives the patient id and order table, the
     * other an optional order. The base class ignores both.
     */
    @Override
    public void init(UniversalWorkflowItemId patientId, PatientOrderTableInterface patientOrderTable) {
    }

    @Override
    public void close() {
    }

    @Override
    public void refresh() {
    }

    /**
     * An empty immutable list means this extender adds nothing for the caller to confirm when the
     * record closes.
     */
    @Override
    public ImmutableList confirmClosing() {
        return ImmutableList.of();
    }

    @Override
    public void patientOrdersUpdated(List worklistOrders) {
    }

    @Override
    public void initWithOrder(Optional<WorklistOrder> worklistOrder) {
    }

    @Override
    public void patientRecordActivated() {
    }

    @Override
    public void patientRecordBackgrounded() {
    }
}
