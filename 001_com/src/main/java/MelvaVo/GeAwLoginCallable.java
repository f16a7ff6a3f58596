/*
 * Logs in by running the executable with the host and application server URLs and the session key.
 * Only when the exit status is 0 does it fetch the application list from the application server
 * URL. It returns a result holding the status and the list, which stays empty on failure.
 */
package MelvaVo;

import Viewer.Session.ViewerSession;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

final class GeAwLoginCallable
  implements Callable<Object>
{
  final String executablePath;
  final String hostServerUrl;
  final String appServerUrl;
  final ViewerSession session;

  GeAwLoginCallable(String executablePath, String hostServerUrl, String appServerUrl, ViewerSession session)
  {
    this.executablePath = executablePath;
    this.hostServerUrl = hostServerUrl;
    this.appServerUrl = appServerUrl;
    this.session = session;
  }

  @Override
  public Object call() throws Exception
  {
    boolean status = GeAwCommands.runCommand(GeAwCommands.buildArgs(executablePath, new String[] { "-login", "-hostServerURL", hostServerUrl, "-appServerURL", appServerUrl, "-auth", session.getSessionKey() }), "The GE AW login failed. The integration will not be available.");

    List applications = new ArrayList();
    if (status) {
      applications.addAll(GeAwCommands.fetchApplications(appServerUrl, session));
    }

    return new GeAwLoginResult(status, applications);
  }
}
