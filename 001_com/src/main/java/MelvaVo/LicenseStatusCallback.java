/*
 * Reports the license fetch result back into the wizard. On success it records the downloaded
 * file's path in the data model, loads the license, shows the resulting status and icon, then
 * raises the wizard window. On failure it logs, shows an error message and enables Retry.
 */
package MelvaVo;

import Viewer.Util.Log;

import com.syrobex.tools.lib.PlatformGuiUtilities;
import com.syrobex.tools.lib.concurrent.CallAdapter;

import java.io.File;

import javax.swing.JFrame;

class LicenseStatusCallback extends CallAdapter
{
  private StatusPanel2 descriptor;
  private LicenseStatusPanel panel;

  LicenseStatusCallback(StatusPanel2 createdDescriptor, LicenseStatusPanel createdPanel)
  {
    descriptor = createdDescriptor;
    panel = createdPanel;
  }

  @Override
  public void handleSuccess(Object result)
  {
    // LicenseFetchTask returns null only when its loop ends through cancel().
    if(result == null)
    {
      Log.error("EStoreConnectionDescriptor.StatusCallListener got unexpected null. THIS SHOULD NOT HAPPEN!");
      return;
    }

    panel.setStatus("Obtained license file", false);
    File file = (File)result;
    descriptor.getOwner().getDataModel().setProperty(LicenseDataModel.FILE_PATH_PROPERTY, file.getAbsolutePath());
    // The path is stored first because loadLicenseFile is given the data model, not the file.
    panel.setStatus(LicenseManager.loadLicenseFile(descriptor.getOwner().getDataModel()), false);
    panel.setStatusIcon(descriptor.getStatusIcon());
    descriptor.refreshStatus();
    // Bring the wizard window back to the front
    JFrame wizardFrame = (JFrame)descriptor.getOwner().getDialog().getOwner();
    // The dialog's owner is cast to JFrame on the line above, so a dialog owned by any other
    // window type fails with a ClassCastException.
    PlatformGuiUtilities.moveToFront(wizardFrame);
  }

  @Override
  public void handleException(Exception ex)
  {
    Log.exception("Unable to automatically obtain a license from E-Store", ex);
    panel.setStatus("<html>Unable to automatically obtain a license from E-STORE.</html>", false);
    descriptor.refreshStatus();
    panel.enableRetry();
  }
}
