/*
 * Tests Notifier through a subclass whose send records each call as one line of text, so the tests
 * can check which calls get through. One test checks that the only-once form drops a repeated key,
 * the other that severities are looked up by name.
 */
package Notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class NotifierTest
{
    /** Keeps what would be sent to the server. */
    static class RecordingNotifier extends Notifier
    {
        /**
         * Each entry joins severity, type, help ID and message with single spaces, so each
         * assertion compares one string per send.
         */
        final List<String> sent = new ArrayList<String>();

        @Override
        protected void send(NotificationSeverity severity, String message, NotificationType type, String helpId)
        {
            sent.add(severity + " " + type + " " + helpId + " " + message);
        }
    }

    @Test
    public void onlyOnceFormsDropRepeatedKeys()
    {
        RecordingNotifier notifier = new RecordingNotifier();
        notifier.notifyMinorOnlyOnce("java.io.IOException", "down", NotificationType.NETWORK, "IV_22");
        // Same key "java.io.IOException" as the call above, so this call is dropped although its
        // message differs.
        notifier.notifyMinorOnlyOnce("java.io.IOException", "down again", NotificationType.NETWORK, "IV_22");
        notifier.notifyMajor("died", NotificationType.INTERNAL, "IV_20");
        // notifyMajor takes no key, so both identical calls are sent: one minor plus two major
        // entries gives the count of 3, and the last major entry is at index 2.
        notifier.notifyMajor("died", NotificationType.INTERNAL, "IV_20");
        assertEquals(3, notifier.sent.size());
        assertEquals("MINOR NETWORK IV_22 down", notifier.sent.get(0));
        assertEquals("MAJOR INTERNAL IV_20 died", notifier.sent.get(2));
    }

    @Test
    public void severityIsFoundByNameInAnyCase()
    {
        assertSame(NotificationSeverity.MAJOR, NotificationSeverity.getInstance(NotificationSeverity.MAJOR.getName()));
        // The lookup ignores case, so "Critical" finds CRITICAL; an unknown name gives null, not
        // an exception.
        assertSame(NotificationSeverity.CRITICAL, NotificationSeverity.getInstance("Critical"));
        assertNull(NotificationSeverity.getInstance("unknown"));
    }
}
