/*
 * Hook points through which a feature extends a patient record panel: the table structure, the
 * description display and the per-order displays. It also carries lifecycle calls for init, order
 * updates, refresh, closing, activation and backgrounding. NULL_INSTANCE is an implementation that
 * does nothing, for use where no feature extends the panel.
 */
package com.syrobex.rwl.feature;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.rwl.todo.previewpanel.PatientOrderTableInterface;
import com.syrobex.rwl.todo.previewpanel.PatientOrderTableStructure;

import java.util.List;

public interface PatientRecordPanelExtender
{
    PatientRecordPanelExtender NULL_INSTANCE = new NullPatientRecordPanelExtender();

    void init(UniversalWorkflowItemId itemId, PatientOrderTableInterface patientOrderTable);

    void extendPatientOrderTableStructure(PatientOrderTableStructure tableStructure);

    void extendPatientDescriptionDisplay(
            String previewPanelId,
            Optional currentLinkedOrderId,
            PatientDescriptionDisplayContainer patientDescriptionDisplayContainer);

    void extendPatientOrderDisplay(
            WorklistOrder order,
            boolean isInitiallyHidden,
            boolean isReadOnly,
            OrderDisplayContainer orderComponentContainer);

    void initWithOrder(Optional<WorklistOrder> rootLinkedOrderId);

    void patientOrdersUpdated(List newOrders);

    void refresh();

    /**
     * The composite concatenates these lists from every extender with ImmutableList.Builder, which
     * throws on a null list or a null element, so return an empty list when there is nothing to
     * report.
     */
    ImmutableList confirmClosing();

    void close();

    void patientRecordActivated();
    void patientRecordBackgrounded();
}
