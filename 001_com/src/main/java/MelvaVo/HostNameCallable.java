/*
 * Callable that resolves the local machine's host name through InetAddress; a lookup failure
 * propagates as the call's exception.
 */
package MelvaVo;

import java.net.InetAddress;
import java.util.concurrent.Callable;

class HostNameCallable implements Callable
{
  final InternetConnectionSettingsPanel panel;

  HostNameCallable(InternetConnectionSettingsPanel settingsPanel)
  {
    panel = settingsPanel;
  }

  @Override
  public Object call() throws Exception
  {
    InetAddress addr = InetAddress.getLocalHost();
    return addr.getHostName();
  }
}
