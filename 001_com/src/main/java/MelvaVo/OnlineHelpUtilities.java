/*
 * Finds the online help index page for a session, checks whether it can be fetched, and opens it
 * in a frame. startAvailabilityCheck runs an OnlineHelpAvailabilityTask through CallableUtilities
 * and delivers the result to the listener through the event-thread invoker. The task calls
 * isOnlineHelpAvailable, which counts only an HTTP 200 answer as available.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Handler.HelpHandler;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.TaskController;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class OnlineHelpUtilities {
    
    /**
     * Relative path given to HelpHandler.buildHelpUrl both for the check and for opening help, so
     * both use the same page.
     */
    public static final String indexPagePath = "OnlineHelp/en/index.html";
    
    public static TaskController startAvailabilityCheck(ViewerSession session, CallListener callback) {
        return CallableUtilities.execute(new OnlineHelpAvailabilityTask(session), callback, Invoker.EVENT_THREAD_INVOKER);
    }
    
    static boolean isOnlineHelpAvailable(ViewerSession session) {
        URL indexUrl = resolveHelpUrl(session);
        // When the session has no help URL, help counts as unavailable and no connection is made.
        if (indexUrl == null) {
            return false;
        }
        
        try {
            HttpURLConnection con = (HttpURLConnection) indexUrl.openConnection();
            con.connect();
            // Any other status, such as 404 or 500, counts as unavailable.
            return con.getResponseCode() == HttpURLConnection.HTTP_OK;  
        } catch (IOException ioException) {
            // Network errors are logged and reported as unavailable rather than thrown.
            DebugManager.getDefault().printException("Unexpected exception while trying to determine if the online help is available.", ioException);
        }
        return false;
    }
    
    private static URL resolveHelpUrl(ViewerSession session) {
        return HelpHandler.buildHelpUrl(session, indexPagePath);
    }

    public static void showOnlineHelp(BaseViewerFrame mainframe) {
        HelpHandler.launchHelpUrl(mainframe, resolveHelpUrl(mainframe.getSession()), "Online Help");
    }
}
