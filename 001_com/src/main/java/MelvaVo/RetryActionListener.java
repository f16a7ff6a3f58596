/*
 * Retry button handler that disables the wizard buttons, restarts the license fetch so it reports
 * to the same status panel, and shows the busy status again.
 */
package MelvaVo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RetryActionListener implements ActionListener
{
  final LicenseStatusPanel panel;

  RetryActionListener(LicenseStatusPanel statusPanel)
  {
    panel = statusPanel;
  }

  @Override
  public void actionPerformed(ActionEvent e)
  {
    panel.owner.getOwner().setButtonsEnabled(false);
    // Cancel first, because starting replaces the shared task handle and would leave the old task
    // unreachable.
    EStoreConnectionPanelDescriptor.cancelLicenseTask();
    EStoreConnectionPanelDescriptor.startLicenseTask(panel.owner, panel);
    panel.setStatus("Waiting to complete E-STORE transaction", true);
  }
}
