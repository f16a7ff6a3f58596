/*
 * Downloads the site control file from the session's launcher URL on a background thread and later
 * applies it to the session. fetchSiteDefaults must come first, because it returns the Future that
 * applySiteDefaults blocks on. Only a file holding the site preferences section is applied.
 * Applying stores the file on the session and reloads the search configuration, and a web-based
 * configuration also gets its search-form and modality sections copied into system preferences.
 */
package Viewer.Session;

import MelvaVo.SearchDataSourceWeb;

import Viewer.Preferences.SystemPreferenceStore;
import Viewer.Util.FetchException;
import Viewer.Util.Log;

import com.syrobex.lib.controlfile.ControlFile;
import com.syrobex.lib.controlfile.ControlFileException;
import com.syrobex.tools.lib.concurrent.CallableUtilities;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.regex.Pattern;

public class SiteDefaultsLoader {
  private static final String SECTION_NAME = "CLINICAL_VIEWER_SITE_PREFERENCES";
  
  /**
   * This multiline regex matches every whole log line that starts with the secret value key, so
   * the logged control file shows the mask below in its place.
   */
  private static final String SECRET_PATTERN = "(?m)^\\| \\| secretValue\\s*=.*$";
  private static final String SECRET_MASK = "| | secretValue = **HIDDEN**";

  /**
   * Matches an opening html, head, body or doctype tag in any letter case, which tells an HTML
   * page apart from a control file.
   */
  private static final Pattern HTML_TAG_PATTERN = Pattern.compile("<(html|head|body|!doctype)[^>]*?>", Pattern.CASE_INSENSITIVE);

  public static Future fetchSiteDefaults(ViewerSession p) {
    return CallableUtilities.getUnderlyingThreadCache().submit(new SiteDefaultsTask(p));
  }
  
  public static void applySiteDefaults(ViewerSession p, Future future) throws FetchException {
    ControlFile controlFile = getControlFile(future);
    if (isValidControlFile(controlFile)) {        
      Log.trace("Printing out the content of the MelvaVo control file:" +
                controlFile.logString("MELVAVO", Log.isAllKeysEnabled()).replaceAll(SECRET_PATTERN, SECRET_MASK));
      applyControlFile(p, controlFile);
    } else {
      Log.trace("MelvaVo.cfg not found");
    }
  }
  
  private static ControlFile getControlFile(Future future) throws FetchException{
    try {
      return (ControlFile) future.get();
    } catch (InterruptedException ex1) {
      // Restores the interrupt flag before failing, so callers further up can still see the
      // interrupt.
      Thread.currentThread().interrupt();
      throw new IllegalStateException("Unexpected InterruptException");      
    } catch (ExecutionException ex) {          
      // A FetchException thrown by the task arrives wrapped, and it is unwrapped so callers get
      // the original.
      if (ex.getCause() instanceof FetchException) {
        throw (FetchException)ex.getCause();
      } else {
        throw new IllegalStateException("Unexpected ExecutionException");        
      }
    }
  }
  
  public static void applyControlFile(ViewerSession p, ControlFile controlFile) {
    p.setControlFile(controlFile);
    p.reloadSearchConfig();

    // Checked after the reload, so the newly loaded search configuration decides whether the
    // sections are saved.
    if (p.getSearchConfig() instanceof SearchDataSourceWeb) {
      savePreferences(controlFile);
    }
  }
  
  private static void savePreferences(ControlFile controlFile) {
    try {
      SystemPreferenceStore.getInstance().setSearchFormSettings(controlFile.GetSectionOrdered("SEARCH_FORM_ENGLISH"));
      SystemPreferenceStore.getInstance().setModalitySettings(controlFile.GetSectionOrdered("MODALITY_QUERY"));
    } catch (Exception e) {
      Log.exception("Error saving IntelePACS config in system preferences.", e);
    }
  }

  static URL getSiteUrl(ViewerSession p) {
    return p.getLauncherUrl();
  }

  private static boolean isValidControlFile(ControlFile controlFile) {
    if (controlFile == null) {
      return false;
    }
    return controlFile.GetSectionOrdered(SECTION_NAME) != null;
  }

  static ControlFile downloadControlFile(URL url) throws FetchException {
    ControlFile controlFile = null;
    try {
      URLConnection urlConnection = url.openConnection();
      byte[] buffer = new byte[1024];
      InputStream inputStream = urlConnection.getInputStream();
      ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
      int bytesRead;
      while ( (bytesRead = inputStream.read(buffer)) != -1) {
        baos.write(buffer, 0, bytesRead);
      }
      byte[] bbuf = baos.toByteArray();
      String content = new String(bbuf);
      if (HTML_TAG_PATTERN.matcher(content).find()) {
        // For example, a 60-character HTML page is cut to its first 45 characters plus " ...", and
        // its newlines appear as a literal backslash-n so the message stays on one line.
        content = content.replaceAll("\n", "\\\\n");
        if (content.length() > 50) {
          content = content.substring(0, 45) + " ...";
        }
        throw new FetchException(url, "expected Acme control file, but got HTML: \"" + content + "\"");
      }
      controlFile = new ControlFile(new ByteArrayInputStream(bbuf), url.toExternalForm());
      controlFile.Read();
    } catch (IOException e) {
      controlFile = null;
      Log.exception("Error loading site default control file " + url, e);
    } catch (ControlFileException e) {
      controlFile = null;
      Log.exception("Error loading site default control file " + url, e);
    }
    return controlFile;
  }
}
