/*
 * Blocks until a launched process exits, then logs its exit status, marking status 0 as normal,
 * and passes the code to the task's onExit. Any throwable, whether from the wait or from onExit,
 * is logged and ends the watcher without further processing.
 */
package MelvaVo;

import com.syrobex.lib.logging.DebugManager;

class ProcessExitWatcher implements Runnable {
   final Process process;
   final LaunchTask launchTask;

   ProcessExitWatcher(LaunchTask launchTask, Process process) {
      this.launchTask = launchTask;
      this.process = process;
   }

   @Override
   public void run() {
      try {
         int e = this.process.waitFor();
         DebugManager.getDefault().printTrace("Exit status of " + this.launchTask.getExecutable() + " = " + e + (e == 0?" (NORMAL)":""));
         this.launchTask.onExit(e);
      } catch (Throwable t) {
         DebugManager.getDefault().printException("Wait for " + this.launchTask.getExecutable() + " was interrupted; no post processing done.", t);
      }

   }
}
