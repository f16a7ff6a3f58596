/*
 * Cancellable background task that repeatedly downloads a license into a temporary file in the
 * install directory. It stops and returns that file once isNewerLicense accepts the download. It
 * sleeps five seconds between attempts, gives up with a LicenseException after thirty minutes, and
 * returns null once cancelled.
 */
package MelvaVo;

import com.syrobex.tools.lib.concurrent.CancellableCallable;
import com.syrobex.viewer.dicomstorage.DicomStorageUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;

class LicenseFetchTask implements CancellableCallable
{
  /**
   * Thirty minutes. When downloads are quick this allows about 1,800,000 / 5,000 = 360 attempts
   * before timing out.
   */
  private static final long TIMEOUT_MILLIS = 30 * 60 * 1000;
  private static final int RETRY_DELAY_MS = 5000;

  /**
   * Volatile so that a cancel() call from another thread is seen by the polling loop.
   */
  private volatile boolean cancelled;

  @Override
  public Object call() throws Exception
  {
    cancelled = false;

    long fetchStartTime = System.currentTimeMillis();
    LicenseChecker oldLicense = LicenseManager.loadLicense();
    while(!cancelled)
    {
      File file = new File(DicomStorageUtils.getInstallDir(), "license.tmp");
      try
      {
        EStoreLicenseClient.downloadLicense(HardwareIdProvider.getHardwareId(), file);
        if(EStoreConnectionPanelDescriptor.isNewerLicense(oldLicense, LicenseChecker.load(file)))
        {
          return file;
        }
      }
      catch(MalformedURLException e)
      {
        // URL and encoding errors will not improve on retry, so they end the task at once.
        // Connection failures and a missing license fall through to the retry instead.
        file.delete();
        throw e;
      }
      catch(UnsupportedEncodingException e)
      {
        file.delete();
        throw e;
      }
      catch(IOException e)
      {
        // Retry after the delay
      }
      catch(LicenseNotFoundException e)
      {
        // Retry after the delay
      }
      // A download that is not newer is also deleted before the next attempt.
      file.delete();

      Thread.sleep(RETRY_DELAY_MS);

      // The timeout is checked only after sleeping, so the final failure comes one delay after the
      // last attempt.
      if(System.currentTimeMillis() - fetchStartTime >= TIMEOUT_MILLIS)
      {
        throw new LicenseException("Unable to retrieve a new license from the E-STORE");
      }
    }
    return null;
  }

  @Override
  public void cancel()
  {
    cancelled = true;
  }
}
