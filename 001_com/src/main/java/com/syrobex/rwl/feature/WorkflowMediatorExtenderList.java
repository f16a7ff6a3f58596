/*
 * Merges several workflow mediator extenders into one. Each call is passed on to every extender in
 * list order. The listeners those extenders create are wrapped in a nested composite listener,
 * which passes each order event on to all of them. The extender list is held as given. The
 * listener list is copied into an immutable list when the wrapper is built, so later changes to
 * the caller's list do not reach it.
 */
package com.syrobex.rwl.feature;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.worklist.workflow.OrderEvent;
import com.syrobex.worklist.workflow.WorkflowMediatorControl;
import com.syrobex.worklist.workflow.WorkflowMediatorListener;

import java.util.Iterator;
import java.util.List;

public class WorkflowMediatorExtenderList implements WorkflowMediatorExtender {

    /**
     * Raw-typed list; each element is cast to WorkflowMediatorExtender only while iterating, so a
     * non-extender element fails with ClassCastException when a method is called, not at
     * construction.
     */
    private final ImmutableList mExtenders;

    public WorkflowMediatorExtenderList(ImmutableList extenders) {
        mExtenders = extenders;
    }

    public WorkflowMediatorListener createWorkflowMediatorListener() {
        // Each call asks every extender for a new listener and wraps them in a new composite, so
        // two calls give two independent listener sets.
        List listeners = Lists.newArrayList();
        for (Iterator iterator = mExtenders.iterator(); iterator.hasNext();) {
            WorkflowMediatorExtender ext = (WorkflowMediatorExtender) iterator.next();
            listeners.add(ext.createWorkflowMediatorListener());
        }

        return new WorkflowMediatorListenerList(listeners);
    }

    public void setWorkflowMediatorControl(WorkflowMediatorControl mediatorControl) {
        for (Iterator iterator = mExtenders.iterator(); iterator.hasNext();) {
            WorkflowMediatorExtender ext = (WorkflowMediatorExtender) iterator.next();
            // Every extender gets the same control instance, in list order.
            ext.setWorkflowMediatorControl(mediatorControl);
        }
    }

    static class WorkflowMediatorListenerList implements WorkflowMediatorListener {

        private final List mListeners;

        public WorkflowMediatorListenerList(List listeners) {
            mListeners = ImmutableList.copyOf(listeners);
        }

        public void flagOrderAsParked(OrderEvent orderEvent) {
            WorkflowMediatorListener listener;
            // The update clause notifies the listener that the body just took, so each listener is
            // called once, in list order; an exception from one listener stops the remaining ones.
            for (Iterator iterator = mListeners.iterator(); iterator.hasNext(); listener.flagOrderAsParked(orderEvent)) {
                listener = (WorkflowMediatorListener) iterator.next();
            }

        }

        public void flagOrderAsCurrent(OrderEvent orderEvent) {
            WorkflowMediatorListener listener;
            for (Iterator iterator = mListeners.iterator(); iterator.hasNext(); listener.flagOrderAsCurrent(orderEvent)) {
                listener = (WorkflowMediatorListener) iterator.next();
            }

        }

        public void flagOrderAsClosed(OrderEvent orderEvent) {
            WorkflowMediatorListener listener;
            for (Iterator iterator = mListeners.iterator(); iterator.hasNext(); listener.flagOrderAsClosed(orderEvent)) {
                listener = (WorkflowMediatorListener) iterator.next();
            }

        }

        /**
         * Concatenates every listener's confirmations in list order; with no listeners the result
         * is an empty mutable list.
         */
        public List confirmClosing(UniversalWorkflowItemId orderKey) {
            List confirmations = Lists.newArrayList();
            WorkflowMediatorListener listener;
            for (Iterator iterator = mListeners.iterator(); iterator.hasNext(); confirmations.addAll(listener.confirmClosing(orderKey))) {
                listener = (WorkflowMediatorListener) iterator.next();
            }

            return confirmations;
        }
    }
}
