/*
 * Immutable description of one order's load, carrying its id, load type, patient name and the
 * callbacks for lock errors and last-tab closing. The id is required. A null patient name is
 * logged and replaced by an empty string, and every other part is stored as given, so it may be
 * null.
 */
package com.syrobex.worklist.workflow;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.logging.DebugManager;

/**
 * Describes an order that is loaded, made current, backgrounded or closed.
 * It is passed to both the <code>WorkflowMediatorListener</code> and the
 * <code>WorkflowViewerListener</code>.
 */
public class OrderEvent {
    private final WorklistLockingErrorHandler mWorklistLockErrorHandler;
    private final OrderClosingTabListener mOrderCloseTabListener;
    private final UniversalWorkflowItemId mId;
    private final WorklistLoadType mLoadType;
    private final String mPatientName;

    public OrderEvent(UniversalWorkflowItemId id, WorklistLoadType loadType,
            WorklistLockingErrorHandler worklistLockErrorHandler, OrderClosingTabListener orderCloseTabListener,
            String patientName) {
        if (id == null) {
            // Rejected up front, since toString dereferences the id.
            throw new IllegalArgumentException("UniversalWorkflowItemId cannot be null !");
        }
        mId = id;
        mLoadType = loadType;
        mWorklistLockErrorHandler = worklistLockErrorHandler;
        mOrderCloseTabListener = orderCloseTabListener;

        if (patientName == null) {
            // make sure this does not happen
            DebugManager.getDefault().printException(
                    "patientName shouldn't be null. Correcting this error "
                            + "and continuing as normal. Also printing a stack trace.",
                            new NullPointerException("patientName should not be null"));
            // Substituting an empty string keeps getPatientName non-null for listeners, while the
            // logged exception's stack trace shows the calling path.
            patientName = "";
        }

        mPatientName = patientName;
    }

    /**
     * Id-only event, so the load type, lock handler and tab listener getters return null.
     */
    public OrderEvent(UniversalWorkflowItemId id) {
        this(id, null, null, null, "");
    }

    public WorklistLockingErrorHandler getWorklistLockErrorHandler() {
        return mWorklistLockErrorHandler;
    }

    public OrderClosingTabListener getOrderClosingTabListener() {
        return mOrderCloseTabListener;
    }

    public UniversalWorkflowItemId getLoadedItemId() {
        return mId;
    }

    public WorklistLoadType getLoadType() {
        return mLoadType;
    }

    public String getPatientName() {
        return mPatientName;
    }

    @Override
    public String toString() {
        // For a VIEW load this prints the id followed by " loadType[View]", the enum's display
        // name. A null load type prints "loadType[null]".
        return mId.toString() + " loadType[" + mLoadType + "]";
    }
}
