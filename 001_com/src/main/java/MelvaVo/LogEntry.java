/*
 * Holds one timestamped message to the user together with acknowledged and resolved flags and an
 * optional subject and context. describe renders it as a single line of text.
 */
package MelvaVo;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/*
* Some record of a message to the user
*/
class LogEntry {

    /**
     * Shared by every entry; it formats the creation time as hours, minutes, seconds, milliseconds
     * and time zone.
     */
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss:SSS zzz");

    private String message;
    private String context;
    private String subject;
    private Date timestamp;
    private boolean acknowledged;
    private boolean resolved;

    LogEntry(String text) {
        message = text;
        timestamp = new Date();
        resolved = false;
    }

    /**
     * The subject and context part is added only when context is set. For example, subject "Load"
     * with context "CT" gives "10:15:02:041 UTC (Load - CT): text"; with context null this becomes
     * "10:15:02:041 UTC: text".
     */
    String describe() {
        StringBuffer buffer = new StringBuffer(timeFormat.format(timestamp));
        if (context != null) {
            // If subject is null while context is set, MessageFormat writes the word null in its
            // place.
            buffer.append(MessageFormat.format(" ({0} - {1})", subject, context));
        }
        buffer.append(": ");
        buffer.append(message);
        return buffer.toString();
    }

    boolean isAcknowledged() {
        return acknowledged;
    }

    void setAcknowledged(boolean b) {
        acknowledged = b;
    }

    boolean isResolved() {
        return resolved;
    }

    void setResolved(boolean b) {
        resolved = b;
    }

    void setSubject(String value) {
        subject = value;
    }

    void setContext(String value) {
        context = value;
    }
}
