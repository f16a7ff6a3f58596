/*
 * Builds the server URL for a site license request and copies that URL's response into a local
 * file. LicenseManager.downloadSiteLicense calls buildSiteUrl, then download into a temp file that
 * it validates afterwards.
 */
package MelvaVo;

import FileUtilities.FileOperations;

import ObdaTra.UriBuilder;

import Viewer.Session.ViewerSession;
import Viewer.Util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class SiteLicenseDownloader
{
    public static void download(URL downloadUrl, File targetFile) throws IOException {

        Log.trace("Downloading site " + LicenseKeys.LICENSE_TERM + " from " + downloadUrl + " to " + targetFile);

        // Opened before the try, so failing to create the target file throws at once. Read or copy
        // failures propagate after both streams are closed, and errors while closing are ignored.
        OutputStream output = new FileOutputStream(targetFile);
        InputStream input = null;
        try {
            URLConnection connection = downloadUrl.openConnection();
            // Caching is turned off so each request fetches the current file from the server.
            connection.setUseCaches(false);
            input = connection.getInputStream();
            FileOperations.copy(input, output);
        }
        finally {
            try {
                output.close();
            }
            catch (Exception e) {
            }
            try {
                if (input != null) {
                    input.close();
                }
            }
            catch (Exception e) {
            }
        }
    }

    public static URL buildSiteUrl(URL baseUrl, String userName, String sid) {
        // The user name, session ID and client ID are sent as query parameters alongside the
        // action name.
        UriBuilder builder = new UriBuilder(baseUrl, "/XmlDataServlet/XmlDataServlet.Execute");
        builder.addParameter("action", "getSite" + LicenseKeys.LICENSE_TITLE);
        builder.addParameter("username", userName);
        builder.addParameter("SID", sid);
        builder.addParameter("clientId", ViewerSession.CLIENT_ID);

        return builder.getUrl();
    }
}
