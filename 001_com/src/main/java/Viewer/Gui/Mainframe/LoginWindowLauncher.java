/*
 * Opens a fresh login by queuing an InitializeApplicationCommand, built from default
 * initialisation parameters, on the shared CommandProcessor after a debug trace.
 */
package Viewer.Gui.Mainframe;

import com.syrobex.lib.logging.DebugManager;

public class LoginWindowLauncher {
    
    public static void launchNewLoginWindow(boolean shouldEndSession) {
        DebugManager.getDefault().printTrace("====[ Launching New Login Window ]====");
        InitializeApplicationCommand initializeCommand = new InitializeApplicationCommand(InitialisationParametersFactory.createDefault());
        CommandProcessor.getInstance().enqueue(initializeCommand);
    }
    
}
