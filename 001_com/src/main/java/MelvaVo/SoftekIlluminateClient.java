/*
 * Starts the external viewer program and sends it XML requests over a local HTTP endpoint. When
 * both launch URL and port are set, the constructor launches the program through rundll32 and
 * queues a login message. openPatient, closePatient and logout build a message with
 * SoftekMessageBuilder and pass it to SoftekMessageSender, which sends it on a background thread.
 * Every message carries credentials from the viewer session: its user name and its session key.
 */
package MelvaVo;

import StringUtilities.StringCheck;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.process.CommandLauncher;
import com.syrobex.worklist.integration.OrderId;

import java.io.IOException;

public class SoftekIlluminateClient
{
    /**
     * Login gets more attempts and a delay between them, while other messages use the sender's
     * defaults of 3 attempts with no delay; 5 attempts 3000 ms apart add up to 15 s of waiting.
     */
    private static final int LOGIN_ATTEMPTS = 5;
    private static final int LOGIN_RETRY_DELAY_MS = 3000;
    private static final String LOCALHOST = "localhost";

    private final SoftekIlluminateSettings settings;
    private final SoftekMessageSender sender;

    public SoftekIlluminateClient(SoftekIlluminateSettings settings)
    {
        this.settings = settings;
        this.sender = new SoftekMessageSender(settings);
        startAndLogin();
    }

    private void startAndLogin()
    {
        // Without a launch URL and a port there is nothing to launch or connect to, so neither
        // step runs.
        if (!isConfigured(settings)) {
            return;
        }

        try {
            buildLauncher().launch();

        } catch (IOException e) {
            // A launch failure is only logged; the login message is still sent afterwards.
            DebugUtilities.printError("Failed to launch Softek Illuminate: " + e.getMessage());
        }

        sendLogin();
    }

    /**
     * Returns false when either the launch URL or the port is empty; the settings getters default
     * to "", so keys that were never set count as empty.
     */
    public static boolean isConfigured(SoftekIlluminateSettings settings)
    {
        String launchUrl = settings.getLaunchUrl();
        String port = settings.getPort();

        return !(StringCheck.isStringEmpty(launchUrl) || StringCheck.isStringEmpty(port));
    }

    /**
     * Builds the command rundll32.exe dfshim.dll,ShOpenVerbApplication
     * <launch-url>?AutomationHost=localhost:<port>&OwnerImage=MelvaVo.exe; SoftekMessageSender
     * posts to the same port.
     */
    private CommandLauncher buildLauncher()
    {
        String params = buildLaunchArguments(settings.getLaunchUrl(), settings.getPort());
        String command = "dfshim.dll,ShOpenVerbApplication";
        CommandLauncher launcher = new CommandLauncher("Softek Illuminate", "rundll32.exe");
        launcher.appendParameter(command);
        launcher.appendParameter(params);
        return launcher;
    }

    /**
     * Example: URL "u" and port "8080" give
     * "u?AutomationHost=localhost:8080&OwnerImage=MelvaVo.exe".
     */
    private static String buildLaunchArguments(String launchUrl, String port)
    {
        String automationHost = "AutomationHost=" + LOCALHOST + ":" + port;
        return launchUrl + "?" + automationHost + "&" + "OwnerImage=MelvaVo.exe";
    }

    /**
     * Returns before delivery, because sending happens on the sender's thread; only a failure to
     * build the message is handled here, by logging it and dropping the request.
     */
    public void openPatient(OrderId orderId)
    {
        String username = getUserName();
        String password = getPassword();

        try {
            String message = SoftekMessageBuilder.buildOpenPatientMessage(username, password, orderId);
            sender.send(message);
        } catch (SoftekMessageException e) {
            DebugUtilities.printError("Softek Illuminate : error building  open patient request message");
        }
    }

    public void closePatient(OrderId orderId) {
        String username = getUserName();
        String password = getPassword();

        try {
            String message = SoftekMessageBuilder.buildClosePatientMessage(username, password, orderId);
            sender.send(message);
        } catch (SoftekMessageException e) {
            DebugUtilities.printError("Softek Illuminate : error building  close patient request message");
        }
    }

    private void sendLogin() {
        String username = getUserName();
        String password = getPassword();
        String message;

        try {
            message = SoftekMessageBuilder.buildLoginMessage(username, password);
            sender.sendWithRetries(message, LOGIN_ATTEMPTS, LOGIN_RETRY_DELAY_MS);
        } catch (SoftekMessageException e) {
            DebugUtilities.printError("Softek Illuminate : error building  login request message");
        }
    }

    private String getUserName() {
        return settings.getSession().getUsername();
    }

    /**
     * The session key is what fills the password field of every message.
     */
    private String getPassword() {
        return settings.getSession().getSessionKey();
    }

    /**
     * Called from SoftekIlluminateSettings.onLoad; like the other sends, it does not wait for a
     * reply.
     */
    public void logout()
    {
        sendLogout();
    }

    private void sendLogout()
    {
        String username = getUserName();
        String password = getPassword();
        String message;

        try {
            message = SoftekMessageBuilder.buildLogoutMessage(username, password);
            sender.send(message);
        } catch (SoftekMessageException e) {
            DebugUtilities.printError("Softek Illuminate : error building  logout request message");
        }
    }

}
