package Notification;

import ObdaTra.HttpClient;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.concurrent.BoundedExecutor;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashSet;
import java.util.Set;

/**
 * Reports problems of the application to the server, so they reach its administrators. Every
 * notification is logged; the remote notifier also posts it to the server, and the null notifier
 * only logs. The "only once" forms drop a notification whose key
 * was already used by this notifier.
 */
public abstract class Notifier {
    private final Set<String> mUsedKeys = new HashSet<String>();

    /**
     * Sends one notification.
     *
     * @param helpId the identifier of the help text for this problem.
     */
    public void notify(NotificationSeverity severity, String message, NotificationType type, String helpId) {
        DebugManager.getDefault().printWarning("Notification " + severity + "/" + type + " (" + helpId + "): " + message);
        send(severity, message, type, helpId);
    }

    /**
     * Hands the notification on; it has been logged already.
     */
    protected abstract void send(NotificationSeverity severity, String message, NotificationType type, String helpId);

    /**
     * Sends the notification unless one with the same key was sent before.
     */
    public void notifyOnlyOnce(NotificationSeverity severity, String key, String message, NotificationType type,
            String helpId) {
        synchronized (mUsedKeys) {
            if (!mUsedKeys.add(key)) {
                return;
            }
        }
        notify(severity, message, type, helpId);
    }

    public void notifyMajor(String message, NotificationType type, String helpId) {
        notify(NotificationSeverity.MAJOR, message, type, helpId);
    }

    public void notifyCritical(String message, NotificationType type, String helpId) {
        notify(NotificationSeverity.CRITICAL, message, type, helpId);
    }

    public void notifyMajorOnlyOnce(String key, String message, NotificationType type, String helpId) {
        notifyOnlyOnce(NotificationSeverity.MAJOR, key, message, type, helpId);
    }

    public void notifyMinorOnlyOnce(String key, String message, NotificationType type, String helpId) {
        notifyOnlyOnce(NotificationSeverity.MINOR, key, message, type, helpId);
    }

    /**
     * Stops sending; later notifications are only logged.
     */
    public void close() {
    }

    /**
     * A notifier that only logs.
     */
    public static Notifier createNullNotifier() {
        return new Notifier() {
            protected void send(NotificationSeverity severity, String message, NotificationType type, String helpId) {
            }
        };
    }

    /**
     * A notifier that posts each notification, with the application's name and versions, to the
     * server's XmlDataServlet (action "notification"), one at a time in the background.
     */
    public static Notifier createRemoteNotifier(final String appName, final String version,
            final String displayVersion, URL baseUrl) {
        final URL serviceUrl;
        try {
            serviceUrl = new URL(baseUrl, "XmlDataServlet/XmlDataServlet.Execute");
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException("Bad server URL " + baseUrl, e);
        }
        return new Notifier() {
            private final BoundedExecutor mSender = new BoundedExecutor(1);
            private volatile boolean mClosed;

            protected void send(NotificationSeverity severity, String message, NotificationType type, String helpId) {
                if (mClosed) {
                    return;
                }
                final String body = "action=notification&application=" + encode(appName) + "&version=" + encode(version)
                        + "&displayVersion=" + encode(displayVersion) + "&severity=" + severity.getName()
                        + "&type=" + type.name() + "&helpId=" + encode(helpId) + "&message=" + encode(message);
                mSender.execute(new Runnable() {
                    public void run() {
                        try {
                            HttpClient.sendPostRequest(serviceUrl, body);
                        } catch (Exception e) {
                            DebugManager.getDefault().printException("Cannot send notification to " + serviceUrl, e);
                        }
                    }
                });
            }

            public void close() {
                mClosed = true;
            }
        };
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returns the throwable's stack trace, for the details of a notification.
     */
    public static String getContext(Throwable throwable) {
        StringWriter trace = new StringWriter();
        throwable.printStackTrace(new PrintWriter(trace));
        return trace.toString();
    }

    /**
     * Returns the context (the application, user or identity concerned) and the stack trace.
     */
    public static String getContext(Object context, Throwable throwable) {
        return "Context: " + context + "\n" + getContext(throwable);
    }

    /**
     * Returns the message with the subject it concerns and the throwable's stack trace.
     */
    public static String getMessage(String message, Object subject, Throwable throwable) {
        return message + "\nSubject: " + subject + "\n" + getContext(throwable);
    }
}
