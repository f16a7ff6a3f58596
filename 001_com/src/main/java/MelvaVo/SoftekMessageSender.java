/*
 * Delivers request strings to the local HTTP endpoint and interprets the replies. Each send first
 * checks that the settings are configured, then starts a new thread running a SoftekSendTask, so
 * callers never block. The task reads the timeout, headers and endpoint from this object and
 * passes each reply to handleResponse().
 */
package MelvaVo;

import DataStructures.Pair;

import Viewer.Session.ViewerSession;

import XmlUtilities.XmlUtilities;

import com.google.common.base.Optional;
import com.syrobex.lib.logging.DebugUtilities;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

class SoftekMessageSender
{

    private static final int DEFAULT_ATTEMPTS = 3;
    private static final int DEFAULT_RETRY_DELAY_MS = 0;
    /**
     * One-second request timeout that HttpClient receives on every attempt.
     */
    final Optional<Integer> timeout = Optional.fromNullable(1 * 1000);
    final Pair<String, String> acceptHeader = new Pair<String, String>("Accept", "application/xml");
    final Pair<String, String> contentTypeHeader = new Pair<String, String>("Content-Type", "application/xml");

    final SoftekIlluminateSettings settings;

    public SoftekMessageSender(SoftekIlluminateSettings settings)
    {
        this.settings = settings;
    }

    final URL getEndpointUrl() throws MalformedURLException
    {
        String port = settings.getPort();
        return new URL("http://localhost:" + port);
    }

    public void send(String message)
    {
        sendWithRetries(message, DEFAULT_ATTEMPTS, DEFAULT_RETRY_DELAY_MS);
    }

    final void sendWithRetries(final String message, final int maxAttempts, final int retryDelayMs)
    {
        // Checked on the caller's thread, so an unconfigured feature starts no thread.
        if (!SoftekIlluminateClient.isConfigured(settings)) {
            DebugUtilities.printWarning("The Softek Illuminate feature is enabled but not configured properly.");
            return;
        }

        Runnable runnable = createSendTask(message, maxAttempts, retryDelayMs);
        new Thread(runnable, "SoftekSendThread").start();
    }

    private Runnable createSendTask(String message, int maxAttempts, int retryDelayMs)
    {
        return new SoftekSendTask(this, message, maxAttempts, retryDelayMs);
    }

    /**
     * Returns true when the first Event element holds ack or error in any letter case, which ends
     * the retries; an error reply is also reported to the session when one is given. Any other
     * event, or none, returns false so the task tries again, and parse failures propagate to the
     * caller.
     */
    protected static boolean handleResponse(String response, ViewerSession session) throws ParserConfigurationException, SAXException,
            IOException
    {
        String event = extractEvent(response);

        if (null == event) {
            return false;
        }

        String eventName = event.toLowerCase();

        if ("ack".equals(eventName)) {
            DebugUtilities.printTrace("Softek Illuminate : successfully sent message");
            return true;
        }

        if ("error".equals(eventName)) {
            String errorMessage = "Softek Illuminate : received error response";
            DebugUtilities.printTrace(errorMessage + "\n" + response);

            if (session != null) {
                CentralErrorReporter.getInstance().logSilentMessage(session, errorMessage);
            }

            return true;
        }

        // if none of the above, return false
        return false;
    }

    private static String extractEvent(String response) throws ParserConfigurationException, SAXException, IOException
    {
        Document document = XmlUtilities.createDom(response);
        Node eventNode = document.getElementsByTagName("Event").item(0);

        if (null != eventNode && eventNode.hasChildNodes()) {
            // Only the first child is read, so the event value must be the element's first node.
            return eventNode.getFirstChild().getNodeValue();
        }

        return null;
    }

}
