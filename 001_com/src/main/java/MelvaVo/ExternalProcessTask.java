package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;

import com.syrobex.lib.process.CommandLauncher;

import java.io.IOException;

/**
 * Launch task whose command may be absent: when getCommandParameters gives null there is nothing
 * to run and no process is started. The parameters are asked for once per run.
 */
abstract class ExternalProcessTask extends LaunchTask {
   ExternalProcessTask(ViewingFrame frame) {
      super(frame);
   }

   @Override
   public void run() throws IOException {
      this.prepare();
      String[] parameters = this.getCommandParameters();
      if(parameters == null) {
         return;
      }
      CommandLauncher launcher = (new CommandLauncher.Builder(this.getExecutable())).addCommandParameters(parameters).addEnvironmentParameters(this.getEnvironmentParameters()).addIndicesToObfuscate(this.getIndicesToObfuscate()).build();
      launcher.setWorkingDirectory(this.getWorkingDirectory());
      (new Thread(new ProcessExitWatcher(this, launcher.launch()))).start();
   }
}
