package com.syrobex.rwl.integration.multimethodreporting;

import com.syrobex.tools.lib.concurrent.TaskController;

/**
 * <p>Meta data and control structure for calls registered on the {@link com.syrobex.tools.lib.concurrent.Executor}
 * used internally by the WorkflowCallableSerializer.</p>
 *
 * <p>This includes the type of the call - how it must be handled by the serializer -
 * the id of the call, and the controller used for tracking and cancelling the call.</p>
 *
 * @see Type
 * @see WorkflowCallableSerializer
 */
public class WorkflowCallableInfo {

    /**
     * <p>Types of calls that can be registered on an {@link com.syrobex.rwl.integration.multimethodreporting.WorkflowCallableSerializer} </p>
     *
     * <ul>
     *   <li>NORMAL: A normal call, which must be executed in order.</li>
     *   <li>COALESCE: A coalesceable call, allowing to cancel older calls that have not yet been processed
     *   in favor of a newer call.</li>
     * </ul>
     *
     *
     * @see WorkflowCallableSerializer
     */
    enum Type {
        /**
         * Only COALESCE entries are ever cancelled by cleanCurrentDictationCallableList(); NORMAL
         * entries act as barriers between groups of them.
         */
        NORMAL, COALESCE
    }

    private final Type mType;
    private final Object mId;
    /**
     * The controller comes from CallableUtilities.execute, and the serializer reads its done and
     * cancelled state to prune entries.
     */
    private final TaskController mTaskController;

    public WorkflowCallableInfo(final Type type, final Object id, final TaskController taskController) {
        mType = type;
        mId = id;
        mTaskController = taskController;
    }

    public Object getId() {
        return mId;
    }

    public Type getType() {
        return mType;
    }

    public TaskController getTaskController() {
        return mTaskController;
    }

    @Override
    public String toString() {
        // Used in the serializer's debug traces, for example "COALESCE - null" when the call was
        // registered without an id.
        return mType + " - " + mId;
    }
}
