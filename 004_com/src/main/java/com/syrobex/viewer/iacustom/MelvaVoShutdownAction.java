/*
 * Stops MelvaVo before its files are replaced or removed. Install and uninstall run the same two
 * steps, send then wait; the steps are public so AllAppsShutdownAction can send every application
 * its command before waiting on any.
 */
package com.syrobex.viewer.iacustom;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.CustomError;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

/**
 * Sends "-shutdown" to MelvaVo on port 5030, then waits for that port to stop accepting
 * connections.
 */
public class MelvaVoShutdownAction extends CustomCodeAction 
{	
	private static final String APP_NAME = "MelvaVo";
	private static final int APP_PORT = 5030;
	private static final String COMMAND = "-shutdown";
	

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
        return "Shutdown MelvaVo on install.";
    }

    public String getUninstallStatusMessage() 
    {
       return "Shutdown MelvaVo on uninstall";
    }
    
    public void sendShutdownCommand(CustomError inCustomError)
    {
    	inCustomError.setLogDescription(this.getClass().getName() + ".sendShutdownCommand()");
    	// The result is ignored: if nothing is listening, sendCommand() returns false without
    	// adding an error, and the wait then succeeds on its first connect attempt.
    	TcpCommandUtil.sendCommand(APP_NAME, APP_PORT, COMMAND, inCustomError);
		inCustomError.log();
    }
    
    public void waitForShutdown(CustomError inCustomError)
    {
    	inCustomError.setLogDescription(this.getClass().getName() + ".waitForShutdown()");
		// Up to 20 connect attempts about a second apart; false means the port still accepted
		// connections and a timeout error was already appended.
		boolean uninstalledCleanly = TcpCommandUtil.waitForSocketShutdown(APP_NAME, APP_PORT, inCustomError);

		if(!uninstalledCleanly)
		{
	        String noLockMessage = "Continuing with the (un)install, but " +
	        	APP_NAME + " related resources may not have been released.";
	        System.err.println(noLockMessage);
	        int theErrorCode = 97;
	        inCustomError.appendError(noLockMessage, theErrorCode);
		}
		
		inCustomError.log();
    }
}
