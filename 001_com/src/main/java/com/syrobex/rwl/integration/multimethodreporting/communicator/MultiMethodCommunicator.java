package com.syrobex.rwl.integration.multimethodreporting.communicator;

import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemInitializationException;
import com.syrobex.rwl.integration.multimethodreporting.MultiMethodReportingInterface;
import com.syrobex.rwl.integration.multimethodreporting.external.communication.IvCommunicator;

/**
 * Connection to the Multi-Method Reporting external application: call init first, then
 * getMultiMethodReportingInterface, then close.
 */
public interface MultiMethodCommunicator {
    /**
     * Initialize this {@link MultiMethodCommunicator} with the supplied {@link IvCommunicator}
     *
     * @param ivCommunicator
     * @throws DictationSystemInitializationException
     */
    void init(IvCommunicator ivCommunicator) throws DictationSystemInitializationException;

    /**
     * Get a reference to the Multi-Method Reporting external application's communication interface.
     *
     * @return MultiMethodReportingInterface
     * @throws MultiMethodCommunicatorException
     */
    MultiMethodReportingInterface getMultiMethodReportingInterface() throws MultiMethodCommunicatorException;

    /**
     * Close this {@link MultiMethodCommunicator}.
     */
    void close();
}
