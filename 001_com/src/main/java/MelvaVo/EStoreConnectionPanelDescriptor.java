/*
 * Wizard step that sends the user's browser to the license store and polls in the background for
 * the resulting license. Activation launches the URL, disables the wizard buttons and starts a
 * LicenseFetchTask, whose outcome LicenseStatusCallback reports on the event thread; disposal
 * cancels the task. The running task is held in one static field shared with RetryActionListener,
 * so only the most recently started task can be cancelled through it.
 */
package MelvaVo;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;

import Viewer.Util.Log;

import com.syrobex.datamodels.DataModel;
import com.syrobex.lib.process.UrlLauncher;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.TaskController;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;

import javax.swing.JOptionPane;

public class EStoreConnectionPanelDescriptor extends StatusPanel2
{
  public static final String E_STORE_DESCRIPTOR_NAME = "EStoreConnectionDescriptor";

  private static final String LICENSE_FILE_NAME = "license.tmp";

  /**
   * Shared across instances and overwritten by each start, so the previous task must be cancelled
   * before a new one is started.
   */
  private static TaskController licenseTask;

  private EStoreConnectionPanel connectionPanel;
  private LicenseStatusPanel statusPanel = new LicenseStatusPanel(this);

  public EStoreConnectionPanelDescriptor()
  {
    connectionPanel = new EStoreConnectionPanel(statusPanel);

    setIdentifier(E_STORE_DESCRIPTOR_NAME);
    setComponent(connectionPanel);
  }

  @Override
  public Object getExtra()
  {
    return ViewPanel.constants;
  }

  @Override
  public Object getSummary()
  {
    return InternetConnectionPanelDescriptor.INTERNET_DESCRIPTOR_NAME;
  }

  @Override
  public void onActivate()
  {
    super.onActivate();

    launchEStore();

    getOwner().setButtonsEnabled(false);
    statusPanel.setStatus("Waiting to complete E-STORE transaction", true);

    cancelLicenseTask(); // cancel any running fetch before starting a new one
    startLicenseTask(this, statusPanel);
  }

  @Override
  public void onDispose()
  {
    super.onDispose();

    cancelLicenseTask();
  }

  @Override
  public void onDeactivate()
  {
    super.onDeactivate();

    // Refreshes the connection panel with the current workstation name and with a URL built from
    // the same data model.
    DataModel prefs = getOwner().getDataModel();
    connectionPanel.updateStatus((String)prefs.getProperty(LicenseDataModel.WORKSTATION_NAME_PROPERTY),
                                 buildEStoreUrl(getOwner().getDataModel()));
  }

  /**
   * Decides whether a downloaded license should replace the installed one. An inactive new license
   * never does. An active new license always beats an inactive old one. An evaluation license
   * never replaces an active one. Otherwise the new license must expire strictly later, so equal
   * expiry dates give false.
   */
  static boolean isNewerLicense(LicenseChecker oldLicense, LicenseChecker newLicense)
  {
    boolean oldIsActive = LicenseManager.isActiveState(oldLicense.evaluateStatus(true));
    LicenseStatus newStatus = newLicense.evaluateStatus(true);
    if(!LicenseManager.isActiveState(newStatus))
    {
      return false;
    }
    else if(!oldIsActive)
    {
      return true;
    }
    else if(newStatus == LicenseStatus.EVALUATION)
    {
      return false;
    }

    Date oldExpiry = oldLicense.getExpirationDate();
    Date newExpiry = newLicense.getExpirationDate();
    return newExpiry.after(oldExpiry);
  }

  static void startLicenseTask(StatusPanel2 owner, LicenseStatusPanel statusPanel)
  {
    // Results go through the event-thread invoker so the callback updates the status panel on the
    // Swing thread.
    licenseTask = CallableUtilities.execute(new LicenseFetchTask(),
                                            new LicenseStatusCallback(owner, statusPanel),
                                            Invoker.EVENT_THREAD_INVOKER);
  }

  static void cancelLicenseTask()
  {
    if(licenseTask != null)
    {
      licenseTask.cancel();
    }
  }

  private void launchEStore()
  {
    // A malformed URL is logged and the launch is skipped; onActivate still starts polling
    // afterwards.
    URL url = null;
    try
    {
      String urlStr = buildEStoreUrl(getOwner().getDataModel());
      url = new URL(urlStr);
    }
    catch(MalformedURLException ex)
    {
      Log.exception("Unable to contruct E-STROE url", ex);
    }

    if(url == null)
    {
      return;
    }
    UrlLauncher launcher = new UrlLauncher(url, "EStore", true);
    try
    {
      launcher.launch();
    }
    catch(IOException e)
    {
      Log.exception("Error launching explorer.", e);
      // Falls back to asking the user to open the link shown on the wizard panel.
      MultiMonitorOptionDialog.showConfirmDialog(
          null,
          "Please launch manualy an internet browser and use the link provided on the wizard panel.",
          "Cannot launch the default internet browser",
          JOptionPane.DEFAULT_OPTION,
          JOptionPane.ERROR_MESSAGE);
    }
  }

  private static String buildEStoreUrl(DataModel prefs)
  {
    String hardwareId = HardwareIdProvider.getHardwareId();
    String workstationName = (String)prefs.getProperty(LicenseDataModel.WORKSTATION_NAME_PROPERTY);
    // Query values are appended as they are, giving
    // MANAGER_URL?action=getlicense&hwid=...&wname=...&pname=... .
    return LicenseMessages.MANAGER_URL + "?" +
        "action=getlicense" +
        "&hwid=" + hardwareId +
        "&wname=" + workstationName +
        "&pname=MELVAVO";
  }
}
