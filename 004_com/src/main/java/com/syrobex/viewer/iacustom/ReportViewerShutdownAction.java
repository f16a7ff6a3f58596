/*
 * Stops ReportViewer ahead of an install or uninstall: a "-kill" command goes to local port 5040,
 * then the port is polled until connections are refused. Both steps are public so
 * AllAppsShutdownAction can send all commands before any wait.
 */
package com.syrobex.viewer.iacustom;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.CustomError;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class ReportViewerShutdownAction extends CustomCodeAction
{	
	private static final String APP_NAME = "ReportViewer";
	private static final int APP_PORT = 5040;
	private static final String COMMAND = "-kill";
	

    public void install(InstallerProxy ip) throws InstallException 
    {
        CustomError error = (CustomError)ip.getService(CustomError.class);
        sendShutdownCommand(error);
        waitForShutdown(error);
    }

    public void uninstall(UninstallerProxy up) throws InstallException 
    {
        CustomError error = (CustomError)up.getService(CustomError.class);
        sendShutdownCommand(error);
        waitForShutdown(error);
    }

    public String getInstallStatusMessage() 
    {
        return "Shutdown ReportViewer on install.";
    }

    public String getUninstallStatusMessage() 
    {
       return "Shutdown ReportViewer on uninstall.";
    }
    
    public void sendShutdownCommand(CustomError inCustomError)
    {
    	inCustomError.setLogDescription(this.getClass().getName() + ".sendShutdownCommand()");
    	// A false return, meaning nothing was listening or the send failed, is not checked; the
    	// following wait reports whether the port is still open.
    	TcpCommandUtil.sendCommand(APP_NAME, APP_PORT, COMMAND, inCustomError);
		inCustomError.log();
    }
    
    public void waitForShutdown(CustomError inCustomError)
    {
    	inCustomError.setLogDescription(this.getClass().getName() + ".waitForShutdown()");
		// A refused connection returns true at once; otherwise up to 20 attempts roughly one
		// second apart.
		boolean uninstalledCleanly = TcpCommandUtil.waitForSocketShutdown(APP_NAME, APP_PORT, inCustomError);

		if(!uninstalledCleanly)
		{
	        String noLockMessage = "Continuing with the (un)install, but " +
	        	APP_NAME + " related resources may not have been released.";
	        System.err.println(noLockMessage);
	        int theErrorCode = 97;
	        // Added beside the timeout error already appended; nothing is thrown, so the
	        // (un)install proceeds.
	        inCustomError.appendError(noLockMessage, theErrorCode);
		}
		
		inCustomError.log();
    }
}
