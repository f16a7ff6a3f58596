/*
 * Base for senders that turn a case identifier and order number into a text message, push it over
 * a channel the subclass opens, and can wait for a matching acknowledgement. send wraps the pair
 * in a SendMessageTask and queues it on one static executor shared by every sender; the task then
 * calls sendWithRetries on that executor's thread. Any failure goes to reportFailure, which logs
 * the exception at once and queues an ErrorNotifyTask on the Swing event queue.
 */
package MelvaVo;

import GuiUtilities.Event.EventQueueUtilities;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.concurrent.BoundedExecutor;
import com.syrobex.tools.lib.concurrent.Executor;

import java.io.IOException;
import java.net.UnknownHostException;

public abstract class AbstractMessageSender {
    public static final String ENABLED = "1";
    public static final String DISABLED = "0";

    public static final String RETRY_KEY = "Retry";
    public static final String RETRY_WAIT_KEY = "WaitRetryMillisec";

    /**
     * Static, so every sender instance, whatever its endpoint, queues its work on this one
     * executor, which is created with a bound of 1.
     */
    private static final Executor SEND_EXECUTOR = new BoundedExecutor(1);

    protected final String endpointName;
    protected final IntegrationSettings settings;
    protected final AccessionMapper messageBuilder;
    protected final PatientIdMapper ackBuilder;

    /**
     * @param ackBuilder
     *            The ack builder. May be null.
     */
    public AbstractMessageSender(String endpointName, IntegrationSettings settings,
        AccessionMapper messageBuilder, PatientIdMapper ackBuilder) {
        this.endpointName = endpointName;
        this.settings = settings;
        this.messageBuilder = messageBuilder;
        this.ackBuilder = ackBuilder;
    }

    /**
     * Opens a connection.
     */
    protected abstract MessageChannel openConnection() throws UnknownHostException, IOException;

    /**
     * Sends a message asynchronously with retries.
     */
    public final void send(String caseId, String orderNumber) {
        SendMessageTask task = new SendMessageTask(this, caseId, orderNumber);
        SEND_EXECUTOR.execute(task);
    }

    /**
     * Notifies user there was a failure.
     */
    protected void reportFailure(String message, Throwable ex) {
        EventQueueUtilities.invokeNowOrLater(new ErrorNotifyTask(this, ex));
        DebugUtilities.printException(message, ex);
    }

    /**
     * Convenience method to send all the retries.
     * 
     * @param caseId
     *            Case identifier for the message.
     * @param orderNumber
     *            Order number for the message.
     */
    protected void sendWithRetries(String caseId, String orderNumber) {
        MessageChannel connection = null;
        // This placeholder stays as the reported text if map throws; once mapping succeeds, a
        // later failure reports the built message instead.
        String message = "Error building message.";
        try {
            message = messageBuilder.map(caseId, orderNumber);
            DebugUtilities.printTrace("Sending message to " + this.endpointName + ": " + message);

            connection = openConnection();
            String expectedAck = (null != this.ackBuilder) ? ackBuilder.map(caseId, orderNumber)
                    : null;
            // The settings hold strings, so a non-numeric value throws NumberFormatException here,
            // and the catch below turns it into reportFailure.
            int retries = Integer.valueOf(this.settings.getRetry()).intValue();
            long wait = Long.valueOf(this.settings.getWaitRetryMillisec()).longValue();
            if (retries <= 0)
                retries = 1;
            // The pre-decrement gives exactly retries attempts. With Retry set to 3, retries is 2,
            // 1 and 0 inside the loop, and after a third wrong ack it becomes -1 and the loop
            // ends. A Retry of 0 or less was raised to 1 above.
            while (--retries >= 0) {
                connection.send(message);

                if (null == expectedAck)
                    break;
                String ack = connection.receive();
                if ((null != ack) && (expectedAck.equals(ack))) {
                    DebugUtilities.printTrace("Acknowledged " + orderNumber);
                    break;
                }
                DebugUtilities.printError("Received wrong ack: " + (null == ack ? "" : ack));
                Thread.sleep(wait);
            }
            // retries ends negative only when every attempt ran out. A break on a matching ack, or
            // when no ack is expected, leaves it at zero or more.
            if (retries < 0)
                DebugUtilities.printError("Failed to get an acknowledgement for " + orderNumber);
        } catch (Throwable ex) {
            reportFailure(message, ex);
        } finally {
            if (null != connection)
                connection.close();
        }
    }
}
