/*
 * Drives the refresh chain with a single callback instance. It is submitted to the views editor,
 * then resubmitted to the steps editor and the protocols editor in turn as each one completes.
 * steps[0] is the shared current stage; it moves forward before each resubmission, so it always
 * names the stage whose result arrives next. A cancelled stage ends the chain silently, and a
 * failed stage logs which stage failed and ends it.
 */
package com.syrobex.viewer.layout.protocol.manager;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.concurrent.CancellationException;
import com.syrobex.tools.lib.concurrent.ExecutionException;
import com.syrobex.tools.lib.concurrent.easyasync.AsyncResult;
import com.syrobex.tools.lib.concurrent.easyasync.AsyncReturn;

/**
 * Refreshes the views, steps and protocols editors one after another, after the editors of a modality have been
 * (re)created.
 */
class RefreshCallback implements AsyncReturn {
    final RefreshStep[] steps;
    final ProtocolManagerController controller;

    RefreshCallback(ProtocolManagerController controller, RefreshStep[] steps) {
        this.controller = controller;
        this.steps = steps;
    }

    @Override
    public void set(AsyncResult sourceResult) {
        try {
            // get throws if the finished stage was cancelled or failed, so the switch below only
            // runs after a success.
            sourceResult.get();

            switch (steps[0]) {
            case REFRESH_VIEWS:
                // Advanced before submitting, so a later failure is reported against the steps
                // stage.
                this.steps[0] = RefreshStep.REFRESH_STEPS;
                // Continue by loading the step descriptions
                DebugUtilities.printTrace("Refreshed view descriptions. Refreshing step definitions.");
                // Reads the controller's current editor field at this moment, so the editor used
                // is whatever the last rebuild installed.
                this.controller.stepsEditor.submitResult(this);
                break;
            case REFRESH_STEPS:
                this.steps[0] = RefreshStep.REFRESH_PROTOCOLS;
                // Continue by loading the protocol descriptions
                DebugUtilities.printTrace("Refreshed step definitions. Refreshing protocols.");
                this.controller.protocolsEditor.submitResult(this);
                break;
            case REFRESH_PROTOCOLS:
                // The final stage submits nothing further, which ends the chain.
                DebugUtilities.printTrace("Synchronized refresh of protocols, steps and views successful.");
                break;
            default:
                throw new UnsupportedOperationException("Unknown RefreshStep: " + this.steps[0]);
            }
        } catch (CancellationException e) {
            // Task has been cancelled - do nothing
        } catch (ExecutionException e) {
            String errorMessage = "Synchronized refresh of protocols, steps and views failed when refreshing ";
            // steps[0] still names the stage that failed. A failure while refreshing steps, for
            // example, ends the message with "steps.".
            switch (this.steps[0]) {
            case REFRESH_VIEWS:
                errorMessage += " views.";
                break;
            case REFRESH_STEPS:
                errorMessage += " steps.";
                break;
            case REFRESH_PROTOCOLS:
                errorMessage += " protocols.";
                break;
            default:
                throw new UnsupportedOperationException("Unknown RefreshStep: " + this.steps[0]);
            }
            DebugUtilities.printError(errorMessage);
        }
    }
}
