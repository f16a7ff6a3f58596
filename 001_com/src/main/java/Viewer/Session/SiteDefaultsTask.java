/*
 * Downloads the site control file from the session's launcher URL as a Callable and logs how long
 * the download took.
 */
package Viewer.Session;

import Viewer.Util.FetchException;
import Viewer.Util.Log;

import com.syrobex.lib.controlfile.ControlFile;
import com.syrobex.lib.logging.DebugUtilities.Instrumentor;

import java.net.URL;
import java.util.concurrent.Callable;

final class SiteDefaultsTask implements Callable{
  final ViewerSession session;
  
  SiteDefaultsTask(ViewerSession session) {
    this.session = session;
  }
  
  public ControlFile loadControlFile() throws FetchException {
    Instrumentor instrumentor = new Instrumentor();
    URL url = SiteDefaultsLoader.getSiteUrl(session);
    Log.trace("Loading site defaults, see: " + url + " for more info.");
    if(url == null) {
      // A missing launcher URL gives a null result, which the loader treats as no control file.
      return null;
    }
    // A FetchException thrown here leaves call and reaches the Future's caller wrapped in an
    // ExecutionException.
    ControlFile controlFile = SiteDefaultsLoader.downloadControlFile(url);
    instrumentor.printTimingDebugAndReset("Downloading the control file from the PACS ");
    return controlFile;
  }
  
  @Override
  public Object call() throws Exception {
    return loadControlFile();
  }
}
