package Notification;

import java.util.Locale;

/**
 * How serious a notification is.
 */
public enum NotificationSeverity {
    MINOR, MAJOR, CRITICAL;

    public String getName() {
        return name();
    }

    /**
     * Returns the severity of the given name, in any case, or null when there is none.
     */
    public static NotificationSeverity getInstance(String name) {
        for (NotificationSeverity severity : values()) {
            if (severity.name().equals(name == null ? null : name.toUpperCase(Locale.ENGLISH))) {
                return severity;
            }
        }
        return null;
    }
}
