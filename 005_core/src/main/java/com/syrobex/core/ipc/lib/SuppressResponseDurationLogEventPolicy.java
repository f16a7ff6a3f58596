/*
 * A log policy that rejects any event whose second element equals a fixed event id and lets every
 * other event through; it ignores the log level and the MDC.
 */
package com.syrobex.core.ipc.lib;

import com.syrobex.core.eventrecording.lib.EventRecordingMdc;
import com.syrobex.core.eventrecording.lib.LogEventPolicy;

import java.util.UUID;

public class SuppressResponseDurationLogEventPolicy implements LogEventPolicy {
    
    private static final UUID DURATION_ID = 
            UUID.fromString("c77bcea7-8bad-47ef-a84c-91e107484480");

    @Override
    public boolean evaluateOutputPolicy(int logLevel, Object[] logEvent, EventRecordingMdc recorderMdc) {
        // If this is logging time, just have it suppress the message
        return !logEvent[1].equals(DURATION_ID);
    }


}
