/*
 * Helpers shared by third-party integrations: writing messages for the external program off the
 * caller's thread, and reporting failed synchronization to the user.
 */
package com.syrobex.rwl.integration;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.concurrent.BoundedExecutor;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.file.MessageWriter;

import javax.swing.JOptionPane;
import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public class ThirdPartyIntegrationUtilities {
    /**
     * A single executor built with a bound of one and shared by every writeMessage call.
     */
    private static final Executor EXECUTOR = new BoundedExecutor(1);

    public static void writeMessage(final File file, final DictationMessageFactory factory, CallListener listener) {
        // The message is created inside the task, so factory.createMessage runs on the executor
        // rather than on the caller's thread. Results and failures reach the listener through the
        // event-thread invoker.
        CallableUtilities.executeAsync(new Callable() {
            public Void call() throws Exception {
                MessageWriter.writeMessage(file, factory.createMessage());
                return null;
            }
        }, listener, Invoker.EVENT_THREAD_INVOKER, EXECUTOR);
    }

    public static CallAdapter createDefaultOpenMessageListener(final UniversalWorkflowItemId itemId,
            final String dictationSystemName) {
        return new CallAdapter() {
            // Only the failure path is handled: the user sees a dialog naming the external system
            // and the order's accession number, and the exception is logged afterwards.
            public void handleException(Exception e) {
                String message =
                        "Could not synchronize with " + dictationSystemName + " to open order "
                                + itemId.getAccessionNumber()
                                + "\nBefore dictating, make sure MelvaVo and " + dictationSystemName
                                + " are showing the same order.";
                showErrorMessage(message);

                DebugManager
                    .getDefault().printException("Failed to send message to " + dictationSystemName + ".", e);
            }
        };
    }

    public static void showErrorMessage(String message) {
        // A null parent with the default option gives a one-button error dialog titled
        // Communication Error.
        MultiMonitorOptionDialog.showConfirmDialog(null, message, "Communication Error",
                JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
    }
}
