/*
 * Background job that posts one message to the local endpoint up to maxAttempts times and stops at
 * the first reply handleResponse() accepts. It sleeps retryDelayMs between attempts. If every
 * attempt fails, it logs the failure and reports it silently to the session.
 */
package MelvaVo;

import ObdaTra.HttpClient;

import com.syrobex.lib.logging.DebugUtilities;

import java.io.IOException;

class SoftekSendTask implements Runnable
{

    final String message;
    final int maxAttempts;
    final int retryDelayMs;
    final SoftekMessageSender sender;

    SoftekSendTask(SoftekMessageSender sender, String message, int maxAttempts, int retryDelayMs)
    {
        this.sender = sender;
        this.message = message;
        this.maxAttempts = maxAttempts;
        this.retryDelayMs = retryDelayMs;
    }

    @Override
    public void run()
    {
        int attemptCounter = 1;
        // Only the masked copy is logged; the unmasked message is the one posted.
        String obbfuscated = SoftekMessageBuilder.maskPassword(message);
        DebugUtilities.printTrace("Softek Illuminate : sending message \n" + obbfuscated);

        try {
            // Example: maxAttempts 5 and delay 3000 run attempts 1 to 5 with a 3 s sleep after
            // each failure, the last included, so a full failure takes at least 15 s.
            while (attemptCounter <= maxAttempts) {
                try {
                    String response = HttpClient.sendPostRequest(sender.getEndpointUrl(), message, sender.timeout, sender.acceptHeader,
                            sender.contentTypeHeader);

                    if (SoftekMessageSender.handleResponse(response, sender.settings.getSession())) {
                        return;
                    }

                    DebugUtilities.printError("Softek Illuminate : received unexpected ack (" + attemptCounter + "/" + maxAttempts + ")\n"
                            + (null == response ? "" : response));

                } catch (IOException e) {
                    // A connection failure, which includes a malformed endpoint URL, counts as an
                    // attempt in the same way as an unrecognised reply.
                    DebugUtilities.printError("Softek Illuminate : unable to connect (" + attemptCounter + "/" + maxAttempts + "), "
                            + e.getMessage() + "\n");
                }

                Thread.sleep(retryDelayMs);
                attemptCounter++;
            }

            String failureMessage = "Softek Illuminate : Failed to get an acknowledgment.";
            DebugUtilities.printError(failureMessage);
            CentralErrorReporter.getInstance().logSilentMessage(sender.settings.getSession(), failureMessage);

        } catch (Exception e) {
            // Reached on an interrupted sleep or an XML parse failure in handleResponse; these end
            // the retries at once instead of counting as an attempt.
            String failure = "Softek Illuminate : " + e.getMessage();
            DebugUtilities.printError(failure);
            CentralErrorReporter.getInstance().logSilentMessage(sender.settings.getSession(), failure);
        }
    }

}
