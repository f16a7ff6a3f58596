/*
 * Composite PatientRecordPanelExtender that passes each call, with the same arguments, to every
 * extender in its list, in list order. Each element is cast to PatientRecordPanelExtender only
 * when it is used, so a list holding another type throws ClassCastException at the first hook call
 * and not at construction. confirmClosing is the only method that combines results, and it does so
 * by concatenating each extender's list. With an empty list every call does nothing and
 * confirmClosing returns an empty list.
 */
package com.syrobex.rwl.feature;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.rwl.todo.previewpanel.PatientOrderTableInterface;
import com.syrobex.rwl.todo.previewpanel.PatientOrderTableStructure;

import java.util.Iterator;
import java.util.List;

public class PatientRecordPanelExtenderList implements PatientRecordPanelExtender
{
    /**
     * Stored as given: the constructor neither copies nor checks the list, so a null list only
     * fails, with NullPointerException, at the first hook call.
     */
    private final ImmutableList mExtenders;

    public PatientRecordPanelExtenderList(ImmutableList extenders)
    {
        mExtenders = extenders;
    }

    @Override
    public void extendPatientOrderTableStructure(PatientOrderTableStructure tableStructure)
    {
        // All extenders edit the same table structure one after another, so each later extender
        // sees the changes made by the earlier ones.
        for (Iterator i = mExtenders.iterator(); i.hasNext(); ) {
            PatientRecordPanelExtender extender = (PatientRecordPanelExtender) i.next();
            extender.extendPatientOrderTableStructure(tableStructure);
        }
    }

    @Override
    public void extendPatientDescriptionDisplay(
            String previewPanelId,
            Optional currentLinkedOrderId,
            PatientDescriptionDisplayContainer patientDescriptionDisplayContainer)
    {
        for (Iterator i = mExtenders.iterator(); i.hasNext(); ) {
            PatientRecordPanelExtender extender = (PatientRecordPanelExtender) i.next();
            extender.extendPatientDescriptionDisplay(
                    previewPanelId,
                    currentLinkedOrderId,
                    patientDescriptionDisplayContainer);
        }
    }

    @Override
    public void extendPatientOrderDisplay(WorklistOrder order, boolean isInitiallyHidden, boolean isReadOnly, OrderDisplayContainer orderComponentContainer)
    {
        // Every extender gets the same container, so components are offered to it in extender
        // order.
        for (Iterator i = mExtenders.iterator(); i.hasNext(); ) {
            PatientRecordPanelExtender extender = (PatientRecordPanelExtender) i.next();
            extender.extendPatientOrderDisplay(order, isInitiallyHidden, isReadOnly, orderComponentContainer);
        }
    }

    @Override
    public void init(UniversalWorkflowItemId itemId, PatientOrderTableInterface patientOrderTable)
    {
        // Calls go out in list order, and an exception from one extender ends the loop, so the
        // extenders after it are not initialised.
        for (Iterator iterator = mExtenders.iterator(); iterator.hasNext();) {
            PatientRecordPanelExtender extender = (PatientRecordPanelExtender) iterator.next();
            extender.init(itemId, patientOrderTable);
        }
    }

    @Override
    public void close()
    {
        // Follows the same rule as init: if one close throws, the extenders after it are not
        // closed.
        for (Iterator iterator = mExtenders.iterator(); iterator.hasNext();) {
            PatientRecordPanelExtender extender = (PatientRecordPanelExtender) iterator.next();
            extender.close();
        }
    }

    @Override
    public void refresh()
    {
        for (Iterator iterator = mExtenders.iterator(); iterator.hasNext();) {
            PatientRecordPanelExtender extender = (PatientRecordPanelExtender) iterator.next();
            extender.refresh();
        }
    }

    @Override
    public ImmutableList confirmClosing()
    {
        // Example: extenders returning [a], [] and [b, c] give [a, b, c]; a null list or a null
        // element from any extender throws NullPointerException.
        ImmutableList.Builder confirmations = ImmutableList.builder();
        for (Iterator i = mExtenders.iterator(); i.hasNext(); ) {
            PatientRecordPanelExtender extender = (PatientRecordPanelExtender) i.next();
            confirmations.addAll(extender.confirmClosing());
        }
        return confirmations.build();
    }

    @Override
    public void patientOrdersUpdated(List newOrders)
    {
        for (Iterator iterator = mExtenders.iterator(); iterator.hasNext();) {
            PatientRecordPanelExtender extender = (PatientRecordPanelExtender) iterator.next();
            // Every extender receives the same list object.
            extender.patientOrdersUpdated(newOrders);
        }
    }

    @Override
    public void initWithOrder(Optional rootLinkedOrderId)
    {
        for (Iterator iterator = mExtenders.iterator(); iterator.hasNext();) {
            PatientRecordPanelExtender extender = (PatientRecordPanelExtender) iterator.next();
            // The Optional may be absent, and it is passed on unchanged for each extender to
            // handle.
            extender.initWithOrder(rootLinkedOrderId);
        }
    }

    @Override
    public void patientRecordActivated()
    {
        // Activation and backgrounding are passed on in list order, the same way as every other
        // hook.
        for (Iterator iterator = mExtenders.iterator(); iterator.hasNext();) {
            PatientRecordPanelExtender extender = (PatientRecordPanelExtender) iterator.next();
            extender.patientRecordActivated();
        }
    }

    @Override
    public void patientRecordBackgrounded()
    {
        for (Iterator iterator = mExtenders.iterator(); iterator.hasNext();) {
            PatientRecordPanelExtender extender = (PatientRecordPanelExtender) iterator.next();
            extender.patientRecordBackgrounded();
        }
    }
}
