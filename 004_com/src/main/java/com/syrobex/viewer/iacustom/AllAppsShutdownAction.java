package com.syrobex.viewer.iacustom;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.CustomError;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

/**
 * Runs the shutdown of all three applications as one action so every command is sent before any
 * wait begins.
 */
public class AllAppsShutdownAction extends CustomCodeAction 
{	
	MelvaVoShutdownAction mMelvaVoShutdown = new MelvaVoShutdownAction();
	ReportViewerShutdownAction mReportViewerShutdown = new ReportViewerShutdownAction();
	/**
	 * Kept as a field because sendShutdownCommand stores whether a lock file is expected, which
	 * the later waitForShutdown reads.
	 */
	DicomServiceShutdownAction mServiceInstallLater = new DicomServiceShutdownAction();

    public void install(InstallerProxy ip) throws InstallException 
    {
        CustomError error = (CustomError)ip.getService(CustomError.class);
        if (error == null)
        {
        	error = new EmptyCustomError();
        }
        /*
         * MelvaVo may hold its socket open while waiting for DicomService to be shut down,
         * so we send shutdown commands to all applications first, then wait for each of them in order.
         */
        mMelvaVoShutdown.sendShutdownCommand(error);
        mReportViewerShutdown.sendShutdownCommand(error);
        mServiceInstallLater.sendShutdownCommand(error);
        
        mMelvaVoShutdown.waitForShutdown(error);
        mReportViewerShutdown.waitForShutdown(error);
        // Takes the proxy rather than the error object because it needs $USER_INSTALL_DIR$ to find
        // the lock file, and it fetches CustomError itself.
        mServiceInstallLater.waitForShutdown(ip);
    }

    public void uninstall(UninstallerProxy up) throws InstallException 
    {
        CustomError error = (CustomError)up.getService(CustomError.class);
        if (error == null)
        {
        	error = new EmptyCustomError();
        }
        
        /*
         * Same as above: send all commands first, then wait for each application in order.
         */
        mMelvaVoShutdown.sendShutdownCommand(error);
        mReportViewerShutdown.sendShutdownCommand(error);
        mServiceInstallLater.sendUninstallCommand(error);
        
        mMelvaVoShutdown.waitForShutdown(error);
        mReportViewerShutdown.waitForShutdown(error);
        mServiceInstallLater.waitForUninstall(error);
    }

    public String getInstallStatusMessage() 
    {
        return "Shutting down MelvaVo, ReportViewer, and DicomService for install";
    }

    public String getUninstallStatusMessage() 
    {
       return "Shutting down MelvaVo, ReportViewer, and DicomService for uninstall";
    }
    
    /**
     * No-op CustomError: every log and error call is discarded.
     */
    private static class EmptyCustomError implements CustomError
    {
		public void setLogDescription(String inString) {}
		public void setRemedialText(String inString) {}
		public void appendError(String inString, int inInt) {/* empty method*/}
		public void appendMessage(String inString) {/* empty method*/}
		public void log() {/* empty method*/}
    }
}
