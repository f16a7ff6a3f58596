/*
 * Checks a bookmark URL by requesting the data servlet path resolved against it, then maps the
 * outcome to a validation result. An HTTP 200 gives HTTP_OK. A non-HTTP connection, a
 * permission-denied socket error and an unknown host each get their own result. Any other status
 * or I/O failure falls through to HTTP_NOT_OK. An opened HTTP connection is disconnected in the
 * finally block whatever the outcome.
 */
package com.syrobex.viewer.launcher;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;

import com.syrobex.viewer.launcher.BookmarkDialog.BookmarkUrlValidator;

import Viewer.Util.Log;

public class HttpBookmarkUrlValidator implements BookmarkUrlValidator {
    private static final String SERVLET_PATH = "XmlDataServlet/XmlDataServlet.Execute";

    @Override
    public ValidationResult validate(URL url) {
        HttpURLConnection connection = null;
        try {
            URL servletPath = new URL(url, SERVLET_PATH);
            Log.trace("Validating the Bookmark url " + url.toExternalForm());
            URLConnection urlConnection = servletPath.openConnection();
            if (!(urlConnection instanceof HttpURLConnection)) {
                return ValidationResult.NOT_HTTP;
            }
            connection = (HttpURLConnection) urlConnection;
            int statusCode = connection.getResponseCode();
            if (statusCode == HttpURLConnection.HTTP_OK) {
                return ValidationResult.HTTP_OK;
            }
            Log.error("Error while validating Bookmark: url path = " + servletPath.toExternalForm()
                    + " status code is " + statusCode);
        } catch (IOException e) {
            if (isPermissionDenied(e)) {
                return ValidationResult.PERMISSION_DENIED;
            }
            // The comparison is on the exact class, so a subclass of UnknownHostException falls
            // through to HTTP_NOT_OK.
            if (e.getClass() == UnknownHostException.class) {
                return ValidationResult.UNKNOWN_HOST;
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return ValidationResult.HTTP_NOT_OK;
    }

    private boolean isPermissionDenied(IOException e) {
        return e instanceof SocketException && e.getMessage().contains("Permission denied");
    }
}
