/*
 * Sends audit records as HTTP GET requests to a servlet path on the configured server. The two
 * public methods differ only in the query key they name. Each call builds the query on the
 * caller's thread and hands the request to one worker thread, which runs requests one at a time in
 * the order they were submitted.
 */
package Auditing;

import Notification.NotificationType;
import Notification.Notifier;

import com.syrobex.lib.logging.DebugManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Records on the server what a user did with an exam or a series. Each record is sent in the
 * background, in the order given; a failure is logged and told once through the notifier.
 */
public class RemoteAuditSender {
    private static final String AUDIT_PATH = "/XmlDataServlet/XmlDataServlet.Execute?action=audit";

    private final URL mServerUrl;
    private final Notifier mNotifier;
    /**
     * A single worker thread keeps the records in order. As a daemon it does not keep the JVM
     * running, so records still queued at exit may not be sent.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "RemoteAuditSender");
        thread.setDaemon(true);
        return thread;
    });

    RemoteAuditSender(URL serverUrl, Notifier notifier) {
        mServerUrl = serverUrl;
        mNotifier = notifier;
    }

    public static RemoteAuditSender createRemoteAuditSender(URL serverUrl, Notifier notifier) {
        return new RemoteAuditSender(serverUrl, notifier);
    }

    /** @param action one of the AuditAction names */
    public void sendByUsernameAndAccession(String username, String accession, String action) {
        send(username, "accession", accession, action);
    }

    /** @param action one of the AuditAction names */
    public void sendByUsernameAndSeries(String username, String seriesInstanceUid, String action) {
        send(username, "seriesInstanceUid", seriesInstanceUid, action);
    }

    private void send(String username, String keyName, String key, String action) {
        final String query;
        try {
            // The values are encoded here, before queuing, so each record keeps its values as they
            // were at call time; for example the username "j doe" is sent as username=j+doe.
            query = AUDIT_PATH + "&auditAction=" + encode(action) + "&username=" + encode(username) + "&" + keyName + "="
                    + encode(key);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        mExecutor.execute(() -> {
            try {
                // The query starts with a slash, so it replaces any path of the server URL and
                // keeps its protocol, host and port.
                HttpURLConnection connection = (HttpURLConnection) new URL(mServerUrl, query).openConnection();
                try (InputStream in = connection.getInputStream()) {
                    // Opening the stream already fails for error codes; this check also rejects
                    // other answers that are not 200, such as 204.
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new IOException("HTTP " + connection.getResponseCode());
                    }
                }
            } catch (IOException e) {
                String message = "Unable to send the audit record " + query + ": " + e.getMessage();
                DebugManager.getDefault().printError(message);
                mNotifier.notifyMinorOnlyOnce(RemoteAuditSender.class.getName(), message, NotificationType.NETWORK, "AUDIT_1");
            }
        });
    }

    private static String encode(String value) throws UnsupportedEncodingException {
        // A null value is sent as an empty parameter, so the request is still made.
        return URLEncoder.encode(value == null ? "" : value, "UTF-8");
    }
}
