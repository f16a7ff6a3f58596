package com.syrobex.lib.net;

import java.net.URL;

/**
 * Collection of utility methods related to URLs.
 */
public class UrlUtilities {

    public static final String HTTPS_PROTOCOL = "https";
    public static final int HTTP_DEFAULT_PORT = 80;
    public static final int HTTPS_DEFAULT_PORT = 443;

    /**
     * Returns <code>true</code> if the given url uses HTTPS protocol.
     *
     * @param url
     *            URL to test
     * @return <code>true</code> if the given url uses HTTPS protocol.
     */
    public static boolean isSecureHttp(URL url) {
        return url == null ? false : url.getProtocol().equalsIgnoreCase(HTTPS_PROTOCOL);
    }

    /**
     * Returns self-declared port if there is one in URL. Otherwise returns default HTTP port if URL doesn't use HTTPS
     * protocol and returns default HTTPS port if URL uses HTTPS protocol.
     *
     * @param url
     *            URL to test
     * @return self-declared port if there is one in URL, otherwise, returns the default HTTP or HTTPS port
     */
    public static int getHttpPort(URL url) {
        int port = url == null ? -1 : url.getPort();
        if (port < 0) {
            port = isSecureHttp(url) ? HTTPS_DEFAULT_PORT : HTTP_DEFAULT_PORT;
        }
        return port;
    }

    /**
     * Returns the host mentioned in the URL. An empty string is returned if URL is <code>null</code> or if URL does not
     * mention a host.
     *
     * @param url
     *            URL to test
     * @return the host mentioned in the URL
     */
    public static String getHttpHost(URL url) {
        return url == null ? "" : url.getHost();
    }
}
