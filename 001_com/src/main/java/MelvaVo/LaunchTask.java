/*
 * Launches an external program as a separate process. shouldProceed first checks that the frame's
 * images are at the requested quality and, if they are not, asks the user to confirm. run then
 * calls prepare, builds the command line and environment from the subclass hooks, and starts the
 * process. It hands the process to a ProcessExitWatcher on a new thread, so run returns without
 * waiting, and onExit is called later from that thread.
 */
package MelvaVo;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;

import Viewer.Gui.Mainframe.ViewingFrame;

import com.syrobex.lib.process.CommandLauncher;

import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;

public abstract class LaunchTask extends AbstractLaunchTask {
   public LaunchTask(ViewingFrame frame) {
      super(frame);
   }

   @Override
   protected boolean shouldProceed() {
      return this.checkImageQuality();
   }

   private boolean checkImageQuality() {
      // The expression short-circuits, so the dialog is shown only when the images are not yet at
      // the requested quality.
      return this.getFrame().getFrameContext().getQualityStatus().isRequestedQuality() || this.confirmLaunch("Images not at requested quality");
   }

   public final boolean confirmLaunch(String message) {
      String[] options = new String[]{"Launch Anyway", "Cancel Launch"};
      // Cancel Launch is the default option. Only choosing Launch Anyway, at index 0, returns
      // true; any other result counts as cancel.
      return MultiMonitorOptionDialog.showOptionDialog(this.getFrame(), message, "Confirm Launch", JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[1]) == 0;
   }

   protected void prepare() throws IOException {
   }

   @Override
   public void run() throws IOException {
      this.prepare();
      CommandLauncher launcher = (new CommandLauncher.Builder(this.getExecutable())).addCommandParameters(this.getCommandParameters()).addEnvironmentParameters(this.getEnvironmentParameters()).addIndicesToObfuscate(this.getIndicesToObfuscate()).build();
      launcher.setWorkingDirectory(this.getWorkingDirectory());
      Process process = launcher.launch();
      ProcessExitWatcher watcher = new ProcessExitWatcher(this, process);
      (new Thread(watcher)).start();
   }

   protected File getWorkingDirectory() {
      return null;
   }

   protected String[] getEnvironmentParameters() {
      return null;
   }

   protected abstract String[] getCommandParameters() throws IOException;

   protected abstract String getExecutable();

   protected int[] getIndicesToObfuscate() {
      return new int[0];
   }

   /**
    * Called on the watcher thread, not the event thread, with the exit code of the process.
    */
   protected void onExit(int exitValue) {
   }
}
