package com.syrobex.core.eventrecording.lib;

import com.google.inject.ImplementedBy;

/**
 * Decides per log statement whether it reaches the output; every statement does unless an
 * application binds another policy.
 */
@ImplementedBy(PrintEverythingEventRecorderPolicy.class)
public interface LogEventPolicy {
    /**
     * Evaluates on each log statement.  If this policy returns true, the log statement is allowed to proceed to
     * the output stream (though it may still be affected by logging configuration settings).
     *
     * @param level what level (hint) was the event logged at?
     * @param eventArguments arguments of the request (for example the argument array from slf4j)
     * @param mdc current mappedDiagnosticContext to use for evaluating if it fits the policy.
     *
     * @return true if the logging statement should continue through to file
     */
    boolean evaluateOutputPolicy(int level, Object[] eventArguments, EventRecordingMdc mdc);
}
