/*
 * Default LogEventPolicy that lets every statement through, ignoring level, arguments and MDC.
 */
package com.syrobex.core.eventrecording.lib;

public class PrintEverythingEventRecorderPolicy implements LogEventPolicy {

    @Override
    public boolean evaluateOutputPolicy(int level, Object[] eventArguments, EventRecordingMdc mdc) {
        return true;
    }
}
