/*
 * Holds the one process-wide link to the Pro Medicus COM object and runs every call on it through
 * a single shared BoundedExecutor, blocking the caller until the call finishes. connect must
 * succeed before any call does work: while disconnected, executeOnWorker returns null without
 * running the callable. The callables read the static communicator field directly.
 */
package com.syrobex.viewer.integration.promedicus;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.concurrent.BoundedExecutor;
import com.syrobex.tools.lib.concurrent.CallableUtilities;

import ezjcom.JComException;

import java.util.concurrent.Callable;

public class PromedicusCommunicator {
    static ProMedicusComObject communicator = null;
    private static boolean connected = false;
    private static final BoundedExecutor executor = new BoundedExecutor(1);

    public static void connect() {
        // A failed connect leaves connected false, so the next connect creates a new COM object
        // and tries again.
        if (!connected) {
            DebugManager.getDefault().printTrace("Load of PromedicusCommunicator.");
            communicator = new ProMedicusComObject();
            try {
                communicator.connectToActiveInstance();
                connected = true;
            } catch (JComException ex) {
                DebugManager.getDefault().printException("PromedicusCommunicator failed to connect to Com32Server.",
                        ex);
            }
        }
    }

    public static void disconnect() {
        // If disconnect throws, the object and the connected flag are kept as they were.
        if (connected) {
            DebugManager.getDefault().printTrace("Unload of PromedicusCommunicator.");
            try {
                communicator.disconnect();
                communicator = null;
                connected = false;
            } catch (JComException ex) {
                DebugManager.getDefault().printException("SpeechMikeController failed to disconnect from Com32Server.",
                        ex);
            }
        }
    }

    public static boolean isReady() throws PromedicusException {
        return (Boolean) executeOnWorker(new IsReadyCallable());
    }

    public static boolean isConnected() {
        return connected;
    }

    public static void setPatientId(String patientId) throws PromedicusException {
        // The patient id goes into SetAccessionNumberCallable, whose call passes it to the COM
        // object's setPatientId.
        executeOnWorker(new SetAccessionNumberCallable(patientId));
    }

    public static void setAccessionNumber(String accessionNumber) throws PromedicusException {
        // The accession number goes into SetPatientIdCallable, whose call passes it to the COM
        // object's setAccessionNumber.
        executeOnWorker(new SetPatientIdCallable(accessionNumber));
    }

    public static void doRisAction(String actionName, String param1, String param2, String param3)
            throws PromedicusException {
        executeOnWorker(new DoRisActionCallable(actionName, param1, param2, param3));
    }

    /**
     * Waits on get, so anything thrown while submitting or waiting, including a failure inside the
     * callable, comes back as a PromedicusException with the cause attached.
     */
    private static Object executeOnWorker(Callable task) throws PromedicusException {
        if (!connected) {
            return null;
        }
        try {
            return CallableUtilities.execute(task, executor).get();
        } catch (Throwable ex) {
            throw new PromedicusException("Cannot Communicate Pro Medicus: ", ex);
        }
    }

}
