package MelvaVo;

import Notification.NotificationType;
import Notification.Notifier;

import Viewer.Session.ViewerSession;
import Viewer.Util.Log;

import com.syrobex.lib.controlfile.ControlFile;
import com.syrobex.tools.lib.concurrent.AccumulatingCallListener;
import com.syrobex.tools.lib.concurrent.ExecutionException;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Schedules the periodic series check, reading its interval and window
 * (in seconds) from the control file.
 */
public class SeriesManager {
    /**
     * Defaults are 60000 ms (1 minute) and 1800000 ms (30 minutes).
     */
    private static final int DEFAULT_INTERVAL_MS = 1 * 60 * 1000;
    private static final int DEFAULT_WINDOW_MS = 30 * 60 * 1000;
    private static final String CLINICAL_VIEWER_SECTION = "CLINICAL_VIEWER";
    private static final String INTERVAL_KEY = "periodicCheckInterval";
    private static final String WINDOW_KEY = "periodicCheckWindow";
    ViewerSession session;
    SeriesSet patientRegistry;
    private SeriesRefreshTimer checkTask;
    private int intervalMillis = DEFAULT_INTERVAL_MS;
    private int windowMillis = DEFAULT_WINDOW_MS;

    public SeriesManager(ViewerSession session) {
        this.session = session;
        this.patientRegistry = session.getDatasetStore();
    }

    /**
     * Control file values are in seconds; 5 becomes 5000 ms. The shared MelvaVo entry wins
     * over CLINICAL_VIEWER. A non-numeric value keeps the last good value. Values over 2147483
     * seconds overflow int.
     */
    final int readIntervalMillis() {
        final ControlFile ctrl = session.getControlFile();
        // With no control file, the last value read, or the default, is returned.
        if (null == ctrl) {
            return intervalMillis;
        }
        try {
            // Check for the shared control entry first. If that is not present, check for the 
            // clinical viewer specific entry.
            if (ViewerSession.hasSetting(ctrl, INTERVAL_KEY)) {
                intervalMillis = ctrl.GetIntValue("MelvaVo", INTERVAL_KEY) * 1000;
            } else {
                intervalMillis = ctrl.GetIntValue(CLINICAL_VIEWER_SECTION, INTERVAL_KEY) * 1000;
            }
        } catch (NumberFormatException e) {
            // Use existing interval
        }
        return intervalMillis;
    }

    /**
     * Same rules as readIntervalMillis: seconds times 1000, shared entry first, last value kept on
     * a bad number.
     */
    final int readWindowMillis() {
        final ControlFile ctrl = session.getControlFile();
        if (null == ctrl) {
            return windowMillis;
        }
        try {
            
            if (ViewerSession.hasSetting(ctrl, WINDOW_KEY)) {
                windowMillis = ctrl.GetIntValue("MelvaVo", WINDOW_KEY) * 1000;
            } else {
                windowMillis = ctrl.GetIntValue(CLINICAL_VIEWER_SECTION, WINDOW_KEY) * 1000;
            }
        } catch (NumberFormatException e) {
            // Use existing window
        }
        return windowMillis;
    }

    public void start() {
        // Stopping first ensures at most one timer runs after repeated starts.
        stop();
        checkTask = new SeriesRefreshTimer(this);
        checkTask.start();
    }

    public void stop() {
        if (checkTask != null)
            checkTask.stop();
    }

    /**
     * Every failure is logged. Users are notified once per key: IOExceptions by class name as
     * network errors, anything else by toString() as internal errors.
     */
    static void reportFailures(Map results, ViewerSession session) {
        final List<ExecutionException> failures = AccumulatingCallListener.extractExceptions(results);
        for (Iterator i = failures.iterator(); i.hasNext();) {
            ExecutionException current = (ExecutionException) i.next();
            final Throwable cause = current.getCause();
            final Notifier notifier = session.getNotifier();
            Log.exception("Unexpected error in PeriodicSeriesCheck.", cause);
            if (cause instanceof IOException) {
                // Don't spam the user, once is enough.
                // Use cause class name and message for the stored notification.
                notifier.notifyMinorOnlyOnce(cause.getClass().getName(), cause.getMessage(), NotificationType.NETWORK, "IV_22");
            } else {
                notifier.notifyMinorOnlyOnce(cause.toString(), cause.getMessage(), NotificationType.INTERNAL, "IV_23");
            }
        }
    }
}
