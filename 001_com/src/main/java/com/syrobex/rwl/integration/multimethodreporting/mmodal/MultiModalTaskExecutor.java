package com.syrobex.rwl.integration.multimethodreporting.mmodal;

import com.syrobex.lib.mmodal.MultiModalCommunicationException;

import java.util.concurrent.Callable;

/**
 * Interface used to decouple task execution on M*Modal code.
 */
public interface MultiModalTaskExecutor {
    /**
     * A {@code MultiModalTaskExecutor.MultiModalTask} is a task that will be run using this executor.
     */
    public static interface MultiModalTask<P> {
        /**
         * Execute the task
         *
         * @param parameter that will be passed to the task.
         * @return The results of the task
         * @throws Exception if the task could not complete
         */
        public Object execute(P parameter) throws Exception;
    }

    /**
     * Execute the task on this executor
     *
     * @param task to execute
     * @param parameter available to the task
     * @return The results of the task
     */
    public Object execute(MultiModalTask task, Object parameter) throws MultiModalCommunicationException;

    /**
     * Execute the task on this executor
     *
     * @param toExecute to execute
     * @return The results of the task
     */
    public <T> T execute(Callable<T> toExecute) throws MultiModalCommunicationException;
}
