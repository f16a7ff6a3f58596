package com.syrobex.viewer.iacustom;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.CustomError;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;

/**
 * Sends DicomService a command on port 5036. On install it then waits for a lock file in the
 * install directory, and on uninstall for the port to close.
 */
public class DicomServiceShutdownAction extends CustomCodeAction
{	
	private static final String APP_NAME = "DicomService";
	private static final int APP_PORT = 5036;
	private static final String REINSTALL_LATER_COMMAND = "type=reinstallLater\nlines=0";
	private static final String UNINSTALL_COMMAND = "type=uninstall\nlines=0";
	private static final String LOCK_FILE = "DicomScpRestart.lock";
	
	/**
	 * Set only by sendShutdownCommand. It stays false if that was never called, so waitForShutdown
	 * then returns without waiting.
	 */
	private boolean mWaitForLock = false;

    public void install(InstallerProxy ip) throws InstallException 
    {
        // Unlike AllAppsShutdownAction there is no null fallback, so a missing CustomError service
        // fails at the first call on it.
        CustomError error = (CustomError)ip.getService(CustomError.class);
        sendShutdownCommand(error);
        waitForShutdown(ip);
    }

    public void uninstall(UninstallerProxy up) throws InstallException 
    {
        CustomError error = (CustomError)up.getService(CustomError.class);
        sendUninstallCommand(error);
        waitForUninstall(error);
    }

    public String getInstallStatusMessage() 
    {
        return "Shutting down Dicom service for install";
    }

    public String getUninstallStatusMessage() 
    {
       return "Shutting down Dicom service for uninstall";
    }
        
    public void sendShutdownCommand(CustomError inCustomError)
    {
    	inCustomError.setLogDescription(this.getClass().getName() + ".sendShutdownCommand()");
		//The sendCommand() method will return true if the lock file is expected, if it returns
		//true we need to wait for the lock file after the install destination is set.
		mWaitForLock = TcpCommandUtil.sendCommand(APP_NAME, APP_PORT, REINSTALL_LATER_COMMAND, inCustomError);
        inCustomError.log();
    }
	
	public void waitForShutdown(InstallerProxy installerProxy)
	{
		CustomError customError = (CustomError)installerProxy.getService(CustomError.class);
		customError.setLogDescription(this.getClass().getName() + ".waitForShutdown()");
		//If mWaitForLock is false it means that the DicomService was already down, the lock file
		//may already be deleted so we don't need to wait for it. If sendShutdownCommand() was not
		//called we shouldn't go into this method so the status should be the default, false.
		if (!mWaitForLock)
		{
			System.out.println("No need to wait for lock file, the DicomService is already down.");
			customError.log();
			return;
		}
		
		//Wait up to 20 secs for the lock file DicomService, the DicomService
		//writes a lock file when the service is shutdown to allow this custom code action 
		//(plugged in to the MelvaVo installer before the file copying occurs) 
		//to continue.
		int maxSecondsToWait = 20;
		
		//We should only get in here if it was a reinstallLater action
    	String installDir = installerProxy.substitute("$USER_INSTALL_DIR$");
		File dir = new File(installDir);
		System.out.println("Install Dir = " + installDir);
        // Without an existing install directory the lock file cannot appear, so the wait is
        // skipped and an error is recorded.
        if (!dir.exists())
		{
        	String errorMessage = "Cannot find install directory " + installDir;
        	System.err.println(errorMessage);
			int theErrorCode = 97;
			customError.appendError(errorMessage, theErrorCode);
			customError.log();
			return;
		}
        // Only existence matters: the file is checked by name and its content is never read.
        File file = new File(installDir, LOCK_FILE); 
        for (int i = 0; i < maxSecondsToWait; i++)
        {
	        if (file.exists())
	        {
	        	System.out.println(file.getAbsolutePath() + " found, DicomService has been shutdown, continuing with the install.");
	        	customError.log();
	        	return;
	        }
	        try
	        {
	        	System.out.println("Sleep 1 sec for the lock file...");
	        	Thread.sleep(1000);
	        }
	        catch (InterruptedException ex)
	        {
	        	//Do nothing
	        }
        }
        
        // A timeout is logged but does not stop the install. No exception is thrown.
        String timeoutMessage = "Timeout after waiting for the " + file.getAbsolutePath() + " file to be created.";
        String noLockMessage = "Continuing with the install, but all resources may not have been released.";
        System.err.println(timeoutMessage);
        System.err.println(noLockMessage);
        int theErrorCode = 97;
        customError.appendError(timeoutMessage, theErrorCode);
        customError.appendError(noLockMessage, theErrorCode);
        customError.log();
	}
    
    public void sendUninstallCommand(CustomError inCustomError)
    {
    	inCustomError.setLogDescription(this.getClass().getName() + ".sendUninstallCommand()");
		TcpCommandUtil.sendCommand(APP_NAME, APP_PORT, UNINSTALL_COMMAND, inCustomError);
        inCustomError.log();
    }
    
    public void waitForUninstall(CustomError inCustomError)
	{
    	inCustomError.setLogDescription(this.getClass().getName() + ".waitForUninstall()");
		boolean uninstalledCleanly = TcpCommandUtil.waitForSocketShutdown(APP_NAME, APP_PORT, inCustomError);

		if (!uninstalledCleanly)
		{
	        String noLockMessage = "Continuing with the uninstall, but " +
	        					   APP_NAME + " related resources may not have been released.";
	        System.err.println(noLockMessage);
	        int theErrorCode = 97;
	        inCustomError.appendError(noLockMessage, theErrorCode);
		}
		
		inCustomError.log();
	}
    

	//This is for testing the installer jar
	public static void main(String[] args)
	{
		// Passes a null CustomError. This works only while the connection succeeds or the port
		// refuses, because an IOException path would dereference it.
		TcpCommandUtil.sendCommand(APP_NAME, APP_PORT, UNINSTALL_COMMAND, null);
	}
}
