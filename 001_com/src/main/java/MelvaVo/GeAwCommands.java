/*
 * Builds argument lists for the external integration executable and runs them, either blocking
 * through a process launcher or in the background through callables. Every list starts from a
 * configured application path that must split into exactly one token. Fixed flags follow, such as
 * launch, show, close or hide, plus a numeric unique ID. The login callable combines login and
 * fetching the application list, and its result reaches the listener on the Swing event thread.
 */
package MelvaVo;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;

import StringUtilities.SplitQuoted;

import Viewer.Session.ViewerSession;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.process.CommandLauncher;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

public class GeAwCommands
{
  public static final String NAME = "GE AW";

  /**
   * Login and the application-list fetch run off the calling thread. The callback gets the result
   * through the event-thread invoker, so listener code may touch Swing components.
   */
  public static void loginAsync(String executablePath, String hostServerUrl, String appServerUrl, ViewerSession session, GeAwSessionListener listener)
  {
    CallableUtilities.execute(new GeAwLoginCallable(executablePath, hostServerUrl, appServerUrl, session), new GeAwLoginCallback(listener), Invoker.EVENT_THREAD_INVOKER);
  }

  /**
   * The empty CallAdapter and the null invoker mean that no caller is told the outcome.
   */
  public static void runCommandAsync(String command)
  {
    CallableUtilities.execute(new GeAwLogoutCallable(command), new CallAdapter(), Invoker.NULL_INVOKER);
  }

  /**
   * The unique ID must be non-null here, because toString is called on it directly.
   */
  static List launchArgs(Integer uniqueId, String application, String patientId, GeAwSettings settings)
  {
    return buildArgs(settings.getApplicationPath(), new String[] { "-launch", "-selectedPatient", patientId, "-application", application, "-uniqueID", uniqueId.toString() });
  }

  /**
   * Returns null when no ID is known for the patient, so callers must check the result before
   * running it. The patient ID does not appear in the arguments.
   */
  static List closeArgs(Integer uniqueId, String patientId, GeAwSettings settings) {
    if (uniqueId != null) {
      return buildArgs(settings.getApplicationPath(), new String[] { "-close", "-uniqueID", uniqueId.toString() });
    }

    DebugUtilities.printDebug("GE AW close action triggered without a study.");
    return null;
  }

  static List showArgs(Integer uniqueId, GeAwSettings settings) {
    if (uniqueId != null) {
      return buildArgs(settings.getApplicationPath(), new String[] { "-show", "-uniqueID", uniqueId.toString() });
    }

    DebugUtilities.printDebug("GE AW show action triggered without a study.");
    return null;
  }

  /**
   * Blocks the calling thread until the process exits. Returns true only for exit status 0;
   * otherwise it logs errorMessage with the status and returns false.
   */
  static boolean runCommand(List args, String errorMessage)
    throws IOException, InterruptedException
  {
    String[] argsArray = (String[])args.toArray(new String[args.size()]);
    CommandLauncher task = new CommandLauncher("GE AW", argsArray, null);

    task.setWorkingDirectory(null);
    int rc = task.launch().waitFor();
    DebugUtilities.printTrace("Exit status of GE AW = " + rc + (rc == 0 ? " (NORMAL)" : ""));

    boolean status = true;
    if (rc != 0) {
      status = false;
      DebugUtilities.printError(errorMessage + ". Failed with exit status " + rc);
    }
    return status;
  }

  /**
   * Never returns null. Any failure, including a malformed URL, is logged and shown in an error
   * dialog, and the empty list is returned.
   */
  static List fetchApplications(String operation, ViewerSession session)
  {
    List result = new ArrayList();
    try {
      URL operationUrl = new URL(operation);
      ApplicationListLoader loader = new ApplicationListLoader(operationUrl, session.getSessionKey());

      result.addAll(loader.fetchApplications());
    } catch (Exception e) {
      DebugUtilities.printException("Unable to invoke the GE AW Web service to obtain the list of applications", e);

      MultiMonitorOptionDialog.showMessageDialog(null, "Unable to access the GE AW Web service to obtain a list of applications. The integration will not be available. ", "GE AW integration", JOptionPane.ERROR_MESSAGE);
    }

    return result;
  }

  static List hideArgs(String applicationPath)
  {
    return buildArgs(applicationPath, new String[] { "-hide" });
  }

  /**
   * The path is tokenised with double quotes as the quote character. Anything other than exactly
   * one token throws IllegalStateException listing the tokens; the extra parameters are then
   * appended in order.
   */
  static List buildArgs(String string, String... moreParameters)
  {
    SplitQuoted tokeniser = new SplitQuoted('"');
    List args = tokeniser.split(string);
    String errorMsg = "Invalid parameter list configured. ";
    if (args.size() != 1) {
      throw new IllegalStateException(errorMsg + args.toString());
    }

    if (moreParameters != null) {
      for (String parameter : moreParameters) {
        args.add(parameter);
      }
    }
    return args;
  }
}
