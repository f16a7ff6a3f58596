/*
 * Success callback that writes the resolved host name into the settings panel's workstation name
 * field; only success is handled here.
 */
package MelvaVo;

import com.syrobex.tools.lib.concurrent.CallAdapter;

class HostNameCallback extends CallAdapter
{
  final InternetConnectionSettingsPanel panel;

  HostNameCallback(InternetConnectionSettingsPanel settingsPanel)
  {
    panel = settingsPanel;
  }

  @Override
  public void handleSuccess(Object result)
  {
    panel.workstationNameField.setText((String)result);
  }
}
