package Viewer.Session;

import FileUtilities.FileOperations;

import StringUtilities.StringCheck;

import com.syrobex.lib.controlfile.ControlFile;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.viewer.launcher.ServerBookmark;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BookmarkIconLoader {

  /**
   * Unused in this class.
   */
  private static final long BUFFER_SIZE = 6144;
  private static final String SECTION_NAME = "MelvaVo";
  private static final String DISPLAY_ICON_KEY = "displayBookmarkIcon";
  private static final String LOGIN_ICON_KEY = "loginWindowBookmarkIcon";

  /**
   * Loads the bookmark icon of the PACS at baseUrl, if the control file enables it.
   * @param presentationModel the bookmark that receives the icon
   * @param baseUrl the PACS address the icon location is resolved against
   * @param controlFile the control file of the PACS
   */
  public static void loadBookmarkIcon(ServerBookmark presentationModel, URL baseUrl, ControlFile controlFile){
    if(!isIconDisplayed(controlFile)){
      return;
    }
    
    String ikonURI = controlFile.GetStringValue(SECTION_NAME, LOGIN_ICON_KEY);
    if(StringCheck.isStringBlank(ikonURI)){
      // if we have no icon URI, abort
      DebugManager.getDefault().printError("Cannot download the bookmark icon from PACS " + baseUrl + " : no value found for the 'loginWindowBookmarkIcon' key");
      return;
    }

    // Downloads off the event thread; the callback then runs on the event thread to apply the
    // icon.
    DownloadCallable downloader = new DownloadCallable(baseUrl, ikonURI);
    BookmarkIconCallback callback = new BookmarkIconCallback(baseUrl, presentationModel);
    CallableUtilities.execute(downloader, callback, Invoker.EVENT_THREAD_INVOKER);
  }
  

  /**
   * A missing or unparsable flag counts as false.
   */
  private static boolean isIconDisplayed(ControlFile controlFile){
    boolean result = false;
    try {
      result = controlFile.GetBooleanValue(SECTION_NAME, DISPLAY_ICON_KEY);
    } catch (NumberFormatException e) { // this happens if the value is bad
      DebugManager.getDefault().printTrace("Cannot get " + DISPLAY_ICON_KEY + " key: " + e.getMessage());
    }
    return result;
  }

  /**
   * The icon location is resolved against baseUrl, so it may be relative. The stream and
   * connection are closed even when the copy fails.
   */
  static byte[] downloadIcon(URL baseUrl, String iconLocation) throws IOException{

    InputStream in = null;
    HttpURLConnection conn = null;
    ByteArrayOutputStream out = new ByteArrayOutputStream();

    try {
      conn = (HttpURLConnection)new URL(baseUrl, iconLocation).openConnection();

      in = new BufferedInputStream(conn.getInputStream());
      FileOperations.copy(in, out);

      return out.toByteArray();
    } finally {
      if (in != null) {
        in.close();
      }
      if (conn != null) {
        conn.disconnect();
      }
    }
  }
}
