/*
 * Static gateway to a single MiradaXdJx2Bridge COM connection. connect and disconnect switch the
 * shared client and the connected flag together. Every bridge call goes through invoke, which runs
 * a Callable on an executor created with a bound of 1 and blocks until the result comes back.
 * While disconnected, calls return null instead of failing, and any failure during a call surfaces
 * as JX2Exception.
 */
package MelvaVo;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.concurrent.BoundedExecutor;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.worklist.integration.OrderId;

import ezjcom.JComException;

import java.util.concurrent.Callable;

public class JX2Client {
    private static final String EMPTY = "";

    /**
     * Package-visible so the Callable classes can reach it. It is null before connect succeeds and
     * again after disconnect.
     */
    static MiradaXdJx2Bridge client = null;

    private static boolean connected = false;
    private static final BoundedExecutor executor = new BoundedExecutor(1);

    public static void connect() {
        // Once a connection has succeeded, repeated calls do nothing. After a failed attempt,
        // connected stays false, so the next call tries again with a fresh bridge.
        if (connected) {
            return;
        }
        DebugManager.getDefault().printTrace("Load of JX2Client.");
        client = new MiradaXdJx2Bridge();
        try {
            client.connect();
            connected = true;
            DebugManager.getDefault().printTrace("Successfully connected to JX2.");
        } catch (JComException e) {
            DebugManager.getDefault().printException("JX2Client failed to connect to Com32Server.",
                e);
        }
    }

    public static void disconnect() {
        if (!connected) {
            return;
        }
        DebugManager.getDefault().printTrace("Unload of JX2Client.");

        try {
            client.disconnect();
        } catch (JComException e) {
            DebugManager.getDefault().printException(
                "JX2Client failed to disconnect from Com32Server.", e);
        } finally {
            // These are cleared in finally, so the state resets even when the bridge's disconnect
            // throws.
            JX2Client.client = null;
            connected = false;
        }
    }

    public static boolean isRunning() {
        try {
            // invoke yields null when not connected
            Boolean running = (Boolean) invoke(new JX2RunningCheck());
            return running != null && running.booleanValue();
        } catch (JX2Exception e) {
            DebugManager
                .getDefault()
                .printWarning(
                    "JX2 Integration is not running, either start it or remove this feature from the list of RIS integrations");
        }
        return false;
    }

    public static boolean isConnected() {
        return connected;
    }

    public static void changeStudy(OrderId order) throws JX2Exception {
        changeStudy(order, "");
    }

    public static void changeStudy(OrderId order, String studyParameter) throws JX2Exception {
        invoke(new ChangeStudyCall(order, studyParameter));
    }

    private static Object invoke(Callable callable) throws JX2Exception {
        if (!connected) {
            return null;
        }
        try {
            // get blocks the caller until the call finishes. Any throwable, including interruption
            // or the call's own exception, is wrapped in JX2Exception.
            return CallableUtilities.execute(callable, executor).get();
        } catch (Throwable e) {
            throw new JX2Exception("Cannot Communicate JX2", e);
        }
    }
}
