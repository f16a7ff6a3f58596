/*
 * Handles leaving the application. The EXIT command and, on macOS, the Quit menu item both lead to
 * confirmExit, which asks the user to confirm closing every open session and then calls exitNow.
 * exitNow uploads the latest session's log, closes all sessions, shuts down the COM bridge server
 * and the volume rendering service, and then ends the JVM. The macOS registration runs in the
 * static initializer, so it happens once, when the class is loaded.
 */
package Viewer.Handler;

import MelvaVo.LogFileFeature;
import MelvaVo.ViewerActionIds;
import MelvaVo.ViewerLocalization;

import Viewer.Session.SessionDialogs;
import Viewer.Session.SessionManager;
import Viewer.Session.ViewerSession;
import Viewer.Util.Log;

import com.syrobex.lib.com32bridge.Com32ServerInstance;
import com.syrobex.tools.lib.PlatformUtilities;
import com.syrobex.volumerendering.lib.client.VolumeRenderingServiceManager;

import java.awt.event.ActionEvent;
import java.util.Arrays;

public class GUIExitHandler extends AbstractActionHandler {

    static { registerForMacOSXEvents(); }

    public GUIExitHandler() {
    	
    }

    public void executeAction(ActionEvent event) {
        if (event.getActionCommand().equals("EXIT")) {
            confirmExit();
        }
    }

    public static boolean confirmExit() {
        return confirmExit(true);
    }

    public static void registerForMacOSXEvents() {
        if (PlatformUtilities.isMacOSX()) {
            try {
                // Register confirmExit() as the handler for the application's Quit menu item
                OSXAdapter.setQuitHandler(null, GUIExitHandler.class.getDeclaredMethod("confirmExit", (Class[])null));
            } catch (Exception e) {
                Log.exception("Error while loading the OSXAdapter:", e);
            }
        }
    }

    public static boolean confirmExit(final boolean confirmationMessage) {
        try {

            // Takes a snapshot of the manager's session list as an array before asking the user.
            ViewerSession[] sessionList = (ViewerSession[]) SessionManager.getInstance().getSessionList().toArray(new ViewerSession[0]);
            // Returns false when the user declines. confirmationMessage is passed through to the
            // dialog call unchanged.
            if (!SessionDialogs.confirmCloseSessions(Arrays.asList(sessionList), null, ViewerLocalization.getLocalizedString("GUIExitHandler.ExitMelvaVo.Dialog.Message"), ViewerLocalization.getLocalizedString("GUIExitHandler.ExitMelvaVo.Dialog.Title"), ViewerLocalization.getLocalizedString("GUIExitHandler.ExitMelvaVo.Dialog.ActionVerb"), confirmationMessage)) {
                return false;
            }
            exitNow();
            return true;
        } catch (Throwable e) {
        	try{
        		Log.exception("Caught exception in confirmExit()", e);
        	}catch(Throwable e1){
        		// Ignore logging failures so that the application still exits.
        	}
            System.exit(0);
        }
        // Needed only for compilation, since System.exit does not return normally.
        return true;
    }

    /**
     * Exit the viewer as soon as possible. There should be no dialog asking confirmation.
     */
    public static void exitNow() {
        // The cleanup steps run in order. A throwable skips the remaining steps, but the JVM still
        // exits afterwards.
        try {
            LogFileFeature.upload(SessionManager.getInstance().getLatestSession(), false);
            SessionManager.getInstance().closeAllSessions();
            Com32ServerInstance.shutdownCom32Server();
            VolumeRenderingServiceManager.close();
            Log.getDebug().printTrace("====[ Exiting " + ViewerActionIds.getAppName() + " ]====");
        } catch (Throwable e) {
            System.err.println("Caught error cleaning up");
            e.printStackTrace(System.err);
        }
        // The exit status is 0 even when cleanup failed.
        System.exit(0);
    }

}
