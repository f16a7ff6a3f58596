/*
 * Runs in the background and, every five seconds, takes shared read locks on the service
 * uninstaller executable and wrapper.conf in the installation directory, then checks whether the
 * viewer jar and the launch OCX are both gone from the viewer directory. Once both are missing it
 * starts the uninstaller through DicomScp and ends. Locks that succeed stay held in fields, and
 * one that fails is tried again on the next pass. Any throwable counts as a failed pass, and the
 * fourth one is reported and ends the thread.
 */
package com.syrobex.viewer.dicomscp;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.dicomstorage.DicomStorageUtilities;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;

public class UninstallMonitorThread extends Thread {
   private static final String VIEWER_JAR = "Viewer.jar";
   private static final String ICVIEWER_LAUNCH_OCX = "ICViewerLaunch.ocx";
   /**
    * Applied in the finally block, so the pause also runs after the return or break that ends the
    * thread.
    */
   private static final long SLEEP_TIME_MILLIS = 5 * 1000;
   
   /**
    * Never reset, so the limit counts every failing pass, not only consecutive ones: the fourth
    * throwable brings it to 4 and stops the loop.
    */
   private int mUninstallRetryCount;
   private File mViewerJarFile;
   private File mICViewerLaunchOcxFile;
   private File mDicomServiceUninstallExeFile;
   /**
    * Null until a lock succeeds; once set, the file stays open so its lock lasts for the thread's
    * lifetime.
    */
   private RandomAccessFile mDicomServiceUninstallExe;
   private RandomAccessFile mWrapperConf;
   
   public UninstallMonitorThread() {
      super("UninstallMonitorThread");
      
      File cviewerDir = DicomStorageUtilities.getCViewerDirectory();
      mViewerJarFile = new File(cviewerDir, VIEWER_JAR);
      mICViewerLaunchOcxFile = new File(cviewerDir, ICVIEWER_LAUNCH_OCX);
      mDicomServiceUninstallExeFile = new File(DicomScp.getInstallationDirectory(), "DicomServiceUninstall.exe");
      
      mUninstallRetryCount = 0;
   }
   
   @Override
   public void run() {
      while (true) {
         try {
            // Locks are attempted on each pass before the viewer check, so a file that could not
            // be locked earlier gets another try.
            lockUninstallFiles();
            if (!viewerPresent()) {
               DebugManager.getDefault().printTrace("Files " + mViewerJarFile + " and " +
                     mICViewerLaunchOcxFile + " are missing. Attempting uninstall.");
               // If triggerUninstall throws, the catch below counts a failure and the next pass
               // sees the viewer still missing and tries again.
               triggerUninstall();
               // Uninstall has been started; stop monitoring after the final sleep
               return;
            }
         } catch (Throwable e) {
            DebugManager.getDefault().printException("Error occurred in UninstallMonitorThread: " + e.toString(), e);
            
            mUninstallRetryCount++;
            if (mUninstallRetryCount >= 4) {
               DicomScp.notifyMajorOnlyOnce("Attempted to uninstall " + mUninstallRetryCount + " times. Giving up.", e, "DICOM_SCP_11");
               break;
            }
         } finally {
            try {
               // An interrupt only cuts the pause short; the loop keeps running.
               sleep(SLEEP_TIME_MILLIS);
            } catch (InterruptedException e) {
               // do nothing
            }
         }
      }
   }

   private void lockUninstallFiles() {
      if (mDicomServiceUninstallExe == null) {
         mDicomServiceUninstallExe = lockFile(mDicomServiceUninstallExeFile);
      }
      
      if (mWrapperConf == null) {
         mWrapperConf = lockFile(new File(DicomScp.getInstallationDirectory(), "wrapper.conf"));    
      }
   }
   
   /**
    * Opens the file read-only and asks for a shared lock over the whole range from 0 to
    * Long.MAX_VALUE. It returns the open file, whose channel holds the lock, or null when tryLock
    * returns null or opening fails, for example with FileNotFoundException.
    */
   private RandomAccessFile lockFile(File file) {
      try {
         RandomAccessFile fileToLock = new RandomAccessFile(file, "r");
         FileLock lock = fileToLock.getChannel().tryLock(0, Long.MAX_VALUE, true);
         if (lock != null && lock.isValid()) {
            return fileToLock;
         } else {
            DebugManager.getDefault().printError("Unable to lock file " + file);
            fileToLock.close();
         }
      } catch (IOException e) {
         DebugManager.getDefault().printException(getClass().getName() + ": Error locking file: " + e.toString(), e);
      }
      
      return null;
   }

   private boolean viewerPresent() {
      // Either file counts as present, so uninstall starts only when both are gone.
      return mViewerJarFile.exists() || mICViewerLaunchOcxFile.exists();
   }
   
   private void triggerUninstall() throws IOException {
      // Returning normally here still makes run stop monitoring, without any uninstall.
      if(!mDicomServiceUninstallExeFile.exists()) {
         DebugManager.getDefault().printTrace(getClass().getName() + ": " + mDicomServiceUninstallExeFile + " not found. " +
            "Not performing uninstall.");
         return;
      }
      
      // The uninstaller gets the installation directory's absolute path as its only argument.
      String[] args = {DicomScp.getInstallationDirectory().getAbsolutePath()};
      DicomScp.runFromTemporaryLocation(DicomScp.getInstallationDirectory(), mDicomServiceUninstallExeFile.getName(), args);
   }

}
