/*
 * Routes calls between a worklist, a viewer, a dictation system and a patient record system. init
 * registers control objects with the worklist, dictation system and patient record system that
 * forward their requests to the viewer, except dictation lock requests, which go to the dictation
 * system. It also registers a viewer listener whose events about orders closed, made current,
 * backgrounded or asked to close are broadcast to every registered WorkflowMediatorListener.
 * getWorkflowMediatorControl offers the same viewer forwarding to other callers. Build the object,
 * then call init before events flow; listeners added later still take part in broadcasts.
 */
package com.syrobex.rwl.workflow.mediator;

import com.google.common.collect.Lists;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.worklist.workflow.DictationLockStatus;
import com.syrobex.worklist.workflow.OrderClosingTabListener;
import com.syrobex.worklist.workflow.OrderEvent;
import com.syrobex.worklist.workflow.WorkflowDictationControl;
import com.syrobex.worklist.workflow.WorkflowDictationSystem;
import com.syrobex.worklist.workflow.WorkflowMediatorControl;
import com.syrobex.worklist.workflow.WorkflowMediatorListener;
import com.syrobex.worklist.workflow.WorkflowPatientRecordControl;
import com.syrobex.worklist.workflow.WorkflowPatientRecordSystem;
import com.syrobex.worklist.workflow.WorkflowViewer;
import com.syrobex.worklist.workflow.WorkflowViewerListener;
import com.syrobex.worklist.workflow.WorkflowWorklist;
import com.syrobex.worklist.workflow.WorkflowWorklistControl;
import com.syrobex.worklist.workflow.WorklistLockingErrorHandler;

import java.util.Iterator;
import java.util.List;

public class WorkflowMediator {
    private final WorkflowWorklist mWorklist;
    final WorkflowViewer mWorkflowViewer;
    final WorkflowDictationSystem mDictationSystem;
    private final WorkflowPatientRecordSystem mPatientRecordSystem;
    /**
     * Broadcast order is registration order: listeners added before init first, then the worklist,
     * dictation and patient record systems, then the contract verifier, then any added after init.
     */
    private final List mWorkflowMediatorListeners = Lists.newArrayList();

    
    public WorkflowMediator(WorkflowWorklist worklist, WorkflowViewer workflowViewer, WorkflowDictationSystem dictationSystem, WorkflowPatientRecordSystem patientRecordSystem) {
        mWorklist = worklist;
        mWorkflowViewer = workflowViewer;
        mDictationSystem = dictationSystem;
        mPatientRecordSystem = patientRecordSystem;
    }
    
    public void init() {
        // The three systems are passed in as listeners, so each also hears every viewer event the
        // mediator rebroadcasts.
        addWorkflowMediatorListener(mWorklist);
        addWorkflowMediatorListener(mDictationSystem);
        addWorkflowMediatorListener(mPatientRecordSystem);
        
        registerWorklistControl();
        registerViewerListener();
        registerPatientRecordControl();
        registerDictationControl();
        
        // Added after the other three systems, so during init's registrations it sees each event
        // after them; listeners added after init still come after it.
        addWorkflowMediatorListener(new WorkflowMediatorContractVerifier());
        
    }

    public void addWorkflowMediatorListener(WorkflowMediatorListener workflowMediatorListener) {
        mWorkflowMediatorListeners.add(workflowMediatorListener);
    }
    
    public WorkflowMediatorControl getWorkflowMediatorControl() {
        // Returns a new stateless control on each call; each of its methods forwards straight to
        // the viewer.
        return new WorkflowMediatorControl() {

            @Override
            public void viewOrder(UniversalWorkflowItemId order, String callingContext, OrderClosingTabListener orderClosingTabListener) {
                mWorkflowViewer.viewOrder(order, callingContext, orderClosingTabListener);
            }

            @Override
            public void closeOrder(UniversalWorkflowItemId order) {
                mWorkflowViewer.closeOrder(order);
            }

            @Override
            public List confirmClosing(UniversalWorkflowItemId orderId) {
                return mWorkflowViewer.confirmClosing(orderId);
            }
            
        };
    }
    
    private void registerPatientRecordControl() {
        // Every request from the patient record system is forwarded to the viewer unchanged.
        mPatientRecordSystem.addWorkflowPatientRecordControl(new WorkflowPatientRecordControl() {
            
            @Override
            public void closeOrder(UniversalWorkflowItemId order) {
                mWorkflowViewer.closeOrder(order);
            }

            @Override
            public void makeCurrent(UniversalWorkflowItemId order) {
                mWorkflowViewer.makeCurrent(order);
            }

            @Override
            public void refreshOrder(UniversalWorkflowItemId order) {
                mWorkflowViewer.refreshOrder(order);
            }

            @Override
            public List confirmClosing(UniversalWorkflowItemId orderId) {
                return mWorkflowViewer.confirmClosing(orderId);
            }
        });
    }

    private void registerViewerListener() {
        mWorkflowViewer.setViewerListener(new WorkflowViewerListener() {
            // Shared by all four callbacks of this one listener: it is true while an event is
            // being broadcast, so a callback that arrives during a broadcast, for example a
            // listener opening an order while another closes, logs a warning but still proceeds.
            private boolean mRecursionDetected = false;
            
            @Override
            public void orderClosed(OrderEvent orderEvent) {
                // The check runs before the flag is set, so a first, non-nested call never warns.
                checkRecursion();
                mRecursionDetected = true;
                try {
                    flagOrderAsClosed(orderEvent); 
                } finally {
                    // Cleared in finally so that a listener throwing does not leave later,
                    // unrelated events flagged as nested.
                    mRecursionDetected = false;
                }
            }

            @Override
            public void orderCurrent(OrderEvent orderEvent) {
                checkRecursion();
                mRecursionDetected = true;
                try {
                    flagOrderAsCurrent(orderEvent); 
                } finally {
                    mRecursionDetected = false;
                }
            }

            @Override
            public void orderBackgrounded(OrderEvent event) {
                checkRecursion();
                mRecursionDetected = true;
                try {
                    flagOrderAsParked(event); 
                } finally {
                    mRecursionDetected = false;
                }
            }

            @Override
            public List confirmClosing(UniversalWorkflowItemId orderId) {
                checkRecursion();
                mRecursionDetected = true;
                try {
                    // Returns the merged list gathered from all listeners by flagOrderAsClosing.
                    return flagOrderAsClosing(orderId); 
                } finally {
                    mRecursionDetected = false;
                }
            }
            
            private void checkRecursion() {
                if (mRecursionDetected) {
                    DebugUtilities.printWarning("WorkflowMediator has been called from within the WorkflowMediator." + 
                            " eg: opening an order while closing an order. This can have unpredictable results and should" +
                            "be avoided.");
                }
            }
        });
    }

    /**
     * Registers to the worklist, so that it can know when a user wants to view,
     * dictate or close an order.
     */
    private void registerWorklistControl() {
        // Worklist requests to view, dictate, close, make current or open in unknown mode all go
        // to the viewer; only acquireDictationLock is answered by the dictation system.
        mWorklist.setWorklistControl(new WorkflowWorklistControl() {
            @Override
            public void startViewRequest(UniversalWorkflowItemId order, String callingContext, OrderClosingTabListener orderClosingTabListener) {
                mWorkflowViewer.viewOrder(order, callingContext, orderClosingTabListener);
            }

            @Override
            public void startDictationRequest(UniversalWorkflowItemId order, String callingContext, WorklistLockingErrorHandler worklistLockingErrorHandler, OrderClosingTabListener orderClosingTabListener) {
                mWorkflowViewer.dictateOrder(order, callingContext, worklistLockingErrorHandler, orderClosingTabListener);
            }

            @Override
            public void closeOrderRequest(UniversalWorkflowItemId orderId) {
                mWorkflowViewer.closeOrder(orderId);
            }

            @Override
            public DictationLockStatus acquireDictationLock(UniversalWorkflowItemId orderId) {
                return mDictationSystem.acquireDictationLock(orderId);
            }

            @Override
            public void startUnknownModeRequest(UniversalWorkflowItemId orderId, String callingContext, OrderClosingTabListener orderClosingTabListener, boolean retry) {
                // The retry flag from the worklist is passed through unchanged to the viewer.
                mWorkflowViewer.openOrderInUnknownMode(orderId, callingContext, orderClosingTabListener, retry);                
            }

            @Override
            public void makeCurrent(UniversalWorkflowItemId order) {
                mWorkflowViewer.makeCurrent(order);
            }
            
        });        
    }

    /**
     * Registers to the dictation system, so that it can know when a dictation order is opened or completed.
     */
    private void registerDictationControl() {
        // Dictation events are turned into viewer actions: completion closes the order, and
        // opening shows it in unknown mode.
        mDictationSystem.setDictationControl(new WorkflowDictationControl() {

            @Override
            public void dictationCompleted(UniversalWorkflowItemId dictationOrderId) {
                mWorkflowViewer.closeOrder(dictationOrderId);
            }

            @Override
            public void dictationOpened(UniversalWorkflowItemId dictationOrderId, OrderClosingTabListener orderClosingTabListener) {
                // Uses an empty calling context and no retry, since the dictation system supplies
                // neither.
                mWorkflowViewer.openOrderInUnknownMode(dictationOrderId, "", orderClosingTabListener, false);
            }

            @Override
            public List confirmDictationClose(UniversalWorkflowItemId dictationOrderId) {
                return mWorkflowViewer.confirmClosing(dictationOrderId);
            }
        });        
    }

    final void flagOrderAsClosed(OrderEvent orderEvent) {
        // avoid ConcurrentModificationException
        for (Iterator iterator = Lists.newArrayList(mWorkflowMediatorListeners).iterator(); iterator.hasNext();) {
            WorkflowMediatorListener workflowEventListener = (WorkflowMediatorListener) iterator.next();
            workflowEventListener.flagOrderAsClosed(orderEvent);
        }
    }

    final void flagOrderAsCurrent(OrderEvent orderEvent) {
        // avoid ConcurrentModificationException
        for (Iterator iterator = Lists.newArrayList(mWorkflowMediatorListeners).iterator(); iterator.hasNext();) {
            // Each listener is told in registration order; an exception from one stops the rest
            // from hearing this event.
            WorkflowMediatorListener workflowEventListener = (WorkflowMediatorListener) iterator.next();
            workflowEventListener.flagOrderAsCurrent(orderEvent);
        }
    }
    
    final void flagOrderAsParked(OrderEvent orderEvent) {
        // avoid ConcurrentModificationException
        for (Iterator iterator = Lists.newArrayList(mWorkflowMediatorListeners).iterator(); iterator.hasNext();) {
            WorkflowMediatorListener workflowEventListener = (WorkflowMediatorListener) iterator.next();
            workflowEventListener.flagOrderAsParked(orderEvent);
        }
    }

    
    @SuppressWarnings("unchecked")
    final List flagOrderAsClosing(UniversalWorkflowItemId orderId) {
        // Concatenates each listener's answer in registration order: if the first returns [e1],
        // the second [] and the third [e2, e3], the result is [e1, e2, e3]; a listener must not
        // return null, or addAll throws.
        List orderEvents = Lists.newArrayList();
        // avoid ConcurrentModificationException
        for (Iterator iterator = Lists.newArrayList(mWorkflowMediatorListeners).iterator(); iterator.hasNext();) {
            WorkflowMediatorListener workflowEventListener = (WorkflowMediatorListener) iterator.next();
            orderEvents.addAll(workflowEventListener.confirmClosing(orderId));
        }
        return orderEvents;
    }
}
