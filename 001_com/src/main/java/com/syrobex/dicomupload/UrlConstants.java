package com.syrobex.dicomupload;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Builds the address DICOM uploads are posted to: the server, then the path prefix and the
 * servlet path, with the authentication token as a query parameter.
 */
public final class UrlConstants {
    public static final String TOKEN_PARAMETER = "token";
    /** The upload servlet's path on the PACS server, under which a client's server path goes. */
    public static final String DICOM_UPLOAD_PATH = "DicomUpload";

    private UrlConstants() {
    }

    public static URL buildUrl(URL serverUrl, String servletPath, String pathPrefix, String authToken)
            throws MalformedURLException {
        StringBuilder path = new StringBuilder(trimSlashes(serverUrl.getPath()));
        for (String part : new String[] {pathPrefix, servletPath}) {
            String trimmed = trimSlashes(part);
            if (trimmed.length() > 0) {
                path.append('/').append(trimmed);
            }
        }
        String file = path.length() == 0 || path.charAt(0) != '/' ? "/" + path : path.toString();
        if (authToken != null && authToken.length() > 0) {
            try {
                file += "?" + TOKEN_PARAMETER + "=" + URLEncoder.encode(authToken, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return new URL(serverUrl.getProtocol(), serverUrl.getHost(), serverUrl.getPort(), file);
    }

    private static String trimSlashes(String s) {
        String result = s == null ? "" : s.trim();
        while (result.startsWith("/")) {
            result = result.substring(1);
        }
        while (result.endsWith("/")) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }
}
