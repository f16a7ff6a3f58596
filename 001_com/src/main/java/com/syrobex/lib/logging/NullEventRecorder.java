/*
 * Discards every info, warn and error call and inherits the base class's no-op hooks, so threads
 * from newThreadFactory just run their tasks with nothing logged.
 */
package com.syrobex.lib.logging;

import com.syrobex.core.eventrecording.lib.EmitterArgument;
import com.syrobex.core.eventrecording.lib.EventRecorder;
import com.syrobex.core.eventrecording.lib.EventTag;

public class NullEventRecorder extends AbstractEventRecorder {
    /**
     * The recorder holds no state that tags could change, so tagging returns this same instance
     * rather than a new one.
     */
    @Override
    public EventRecorder tag(EventTag... eventTags) {
        return this;
    }

    @Override
    public void info(String msgId, String format, EmitterArgument... args) {
        // do nothing
    }

    @Override
    public void info(String msgId, Throwable e, String format, EmitterArgument... args) {
        // do nothing
    }

    @Override
    public void error(String msgId, String format, EmitterArgument... args) {
        // do nothing
    }

    @Override
    public void error(String msgId, Throwable e, String format, EmitterArgument... args) {
        // do nothing
    }

    @Override
    public void warn(String msgId, String format, EmitterArgument... args) {
        // do nothing
    }

    @Override
    public void warn(String msgId, Throwable e, String format, EmitterArgument... args) {
        // do nothing
    }
}
