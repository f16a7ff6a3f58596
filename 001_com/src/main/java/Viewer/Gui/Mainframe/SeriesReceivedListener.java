package Viewer.Gui.Mainframe;

import GuiUtilities.Event.EventListener;

import MelvaVo.Series2;
import MelvaVo.PatientRecord;

import Viewer.Event.SimpleEvent;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.syrobex.worklist.integration.OrderId;

import java.util.EventObject;
import java.util.Iterator;
import java.util.Set;

class SeriesReceivedListener implements EventListener {
    final LoadLifetimeManager manager;

    SeriesReceivedListener(LoadLifetimeManager manager) {
        this.manager = manager;
    }

    @Override
    public void eventReceived(final EventObject event)
    {
        // Unchecked cast: any event that is not a SimpleEvent throws ClassCastException here.
        SimpleEvent se = (SimpleEvent) event;

        // Checked before the registry lookup, so series belonging to other patients are never
        // touched.
        if (!isRelevantEvent(se))
        {
            return;
        }

        final Series2 series = manager.frame.getSession().getDatasetStore().getSeries(se.getUid());
        if (series == null)
        {
            return;
        }

        try
        {
            manager.frame.getStackingSession().getItemList().add(series);
            // Series from related orders are loaded into the layout at once; others are only added
            // to the provider.
            if (isOrderLoaded(se.getOrderId()))
            {
                manager.loadPendingSeries(ImmutableList.of(series));
            }
        }
        finally
        {
            // The view reference is released in finally so it is dropped even if adding or loading
            // the series throws.
            series.removeViewReference();
        }

    }

    /**
     *
     * @param se
     *            event to check
     * @return true if this event should be processed by this frame
     */
    private boolean isRelevantEvent(SimpleEvent se)
    {
        if (!ViewerFrameUtils.isActiveWorkflowItem(manager.getWorkflowItemId()))
        {
            return false; // we're not bound to a patient
        }
        final String patientId = se.getPatientId();

        // The patient id is checked against both loaded patients and candidate ids. The set of
        // loaded patients is rebuilt on every event.
        return getLoadedSeriesIds().contains(patientId) || getCandidatePatientIds().contains(patientId);
    }

    /**
     * Returns the set of patient ids of the patients known to the frame's series provider.
     */
    private ImmutableSet getLoadedSeriesIds()
    {
        ImmutableSet.Builder builder = ImmutableSet.builder();

        Iterator it = manager.frame.getStackingSession().getItemList().getStudies().iterator();
        while (it.hasNext())
        {
            PatientRecord record = (PatientRecord) it.next();
            builder.add(record.getPatientId());
        }

        return builder.build();
    }

    private ImmutableSet getCandidatePatientIds()
    {
        // Reaches the volatile field directly. The isActiveWorkflowItem guard above is relied on
        // to mean a prior manager is bound.
        Set candidates = manager.relevantPriorManager.getCandidatePatientIdManager().getCandidatePatientIds();
        if (candidates != null)
        {
            return ImmutableSet.copyOf(candidates);
        }
        else
        {
            return ImmutableSet.of();
        }

    }

    /**
     * Figures out whether an order is loaded within the frame.
     * @param orderId
     * @return whether the given order maps to an order we are displaying.
     */
    private boolean isOrderLoaded(OrderId orderId)
    {
        return PriorOrderUtilities.getRelatedOrderIds(manager.getWorkflowItemId()).contains(orderId);
    }

}
