/*
 * Runs one integration command for a patient as an external process, turning the action string
 * into an argument list. The launcher's patient-to-ID map is shared state. Launch actions assign a
 * new ID to a patient without one, and close actions remove the patient's entry. On exit a
 * non-zero status is shown to the user, and the launcher's callbacks are notified in every case.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;

import com.syrobex.lib.logging.DebugUtilities;

import java.io.IOException;
import java.util.List;

class GeAwLaunchTask extends ExternalProcessTask
{
  final String patientId;
  final String action;
  final GeAwSettings settings;
  final ViewingFrame mainframe;
  final GeAwLauncher launcher;

  GeAwLaunchTask(GeAwLauncher launcher, ViewingFrame frame, String patientId, String action, GeAwSettings settings, ViewingFrame mainframe1)
  {
    super(frame);
    this.launcher = launcher;
    this.patientId = patientId;
    this.action = action;
    this.settings = settings;
    mainframe = mainframe1;
  }

  @Override
  protected String[] getCommandParameters() throws IOException
  {
    List args = null;
    String status = "Launching";
    Integer uniqueId = null;
    // An empty patient ID skips the lookup and leaves the ID null.
    if (!patientId.isEmpty()) {
      uniqueId = launcher.uniqueIdsByPatient.get(patientId);
    }
    if (action.equals("geawserver-show")) {
      status = "Showing";
      args = GeAwCommands.showArgs(uniqueId, settings);
    } else if (action.equals("geawserver-close")) {
      status = "Closing " + getExecutable() + " for this patient.";
      args = GeAwCommands.closeArgs(uniqueId, patientId, settings);
      // The entry is removed only when a close command was built, that is when the patient had an
      // ID. This happens before the process runs.
      if (args != null) {
        launcher.uniqueIdsByPatient.remove(patientId);
      }
    } else if (action.equals("geawserver-hide")) {
      status = "Hiding " + getExecutable();
      args = GeAwCommands.hideArgs(settings.getApplicationPath());
    } else {
      if (uniqueId == null) {
        uniqueId = launcher.nextUniqueId = Integer.valueOf(launcher.nextUniqueId.intValue() + 1);
        launcher.uniqueIdsByPatient.put(patientId, uniqueId);
      }
      args = GeAwCommands.launchArgs(uniqueId, action, patientId, settings);
      status = "Launching";
    }

    if (!action.equals("geawserver-close")) {
      reportStatus(status + " " + getExecutable());
    }
    // Null is returned when show or close found no ID.
    return args == null ? null : (String[])args.toArray(new String[args.size()]);
  }

  @Override
  protected void onExit(int exitCode)
  {
    if (exitCode != 0) {
      LaunchHandler.showErrorLater(mainframe.getSession(), new Exception("invoking integration.exe with the action " + action + " failed with exit status: " + exitCode), "GE AW " + action + " command failed");

      DebugUtilities.printDebug("invoking " + getExecutable() + " integration.exe with the action " + action + " failed with exit status: " + exitCode);
    }

    launcher.notifyCallbacks();
  }

  @Override
  protected String getExecutable() {
    return "GE AW";
  }
}
