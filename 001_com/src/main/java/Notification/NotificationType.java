package Notification;

/**
 * What part of the system a notification is about.
 */
public enum NotificationType {
    INTERNAL, CLIENT_CONFIGURATION, CONFIGURATION, PROTOCOL, NETWORK, DATA_ERROR, APPLICATION_DATA, MEMORY, FILE_IO
}
