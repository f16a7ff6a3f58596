/*
 * Records an info event, under a fixed message ID, saying a reply was sent for a request. The
 * event carries the request UUID, the command class name and the time between two instants.
 */
package com.syrobex.core.ipc.lib;

import com.syrobex.core.eventrecording.lib.DomainValue;
import com.syrobex.core.eventrecording.lib.EventRecorder;
import com.syrobex.core.eventrecording.lib.InfrastructureDomain;
import com.syrobex.core.eventrecording.lib.UnitValue;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.time.Duration;
import javax.time.Instant;

public class ReplySentEventRecord {
    public static final String REPLY_SENT_MESSAGE_UUID = "c77bcea7-8bad-47ef-a84c-91e107484480";

    private static DomainValue<UnitValue<TimeUnit>> duration(EventRecorder eventRecorder, Instant start, Instant end) {
        // The elapsed time is taken in whole milliseconds and tagged with MILLISECONDS. For
        // example, a start at 10.000 s and an end at 10.250 s give 250.
        long elapsed = Duration.between(start, end).toMillisLong();
        return eventRecorder.newArgument(InfrastructureDomain.duration, elapsed, TimeUnit.MILLISECONDS);
    }

    public static void recordEvent(EventRecorder er, UUID uuid, String commandClassName, Instant start, Instant end) {
        er.info(REPLY_SENT_MESSAGE_UUID, "Reply sent for request having command ID {1} " +
                                         "of class {2} after {3} ms",
                er.newArgument(InfrastructureDomain.requestUuid, uuid),
                er.newArgument(InfrastructureDomain.remoteCommandClassName, commandClassName),
                duration(er, start, end));
    }
}
