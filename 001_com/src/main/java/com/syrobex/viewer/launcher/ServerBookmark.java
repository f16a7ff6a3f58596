/*
 * Holds one saved server entry: its URL, title and host name, stored credentials, certificate
 * bytes and proxy settings. Identity is the server rather than the whole URL: equals compares
 * protocol, host and effective port, so bookmarks whose URLs differ only in path are equal.
 * parseUrl turns user input into a URL by trimming, lower-casing, adding a scheme and dropping a
 * default port. toString gives the short label, and describeWithUrl gives the label with the URL
 * in parentheses.
 */
package com.syrobex.viewer.launcher;

import StringUtilities.StringCheck;

import com.syrobex.lib.net.proxy.WebProxyManagementUtilities.ProxyConnectionType;

import java.net.MalformedURLException;
import java.net.URL;

public class ServerBookmark {
    public static final boolean ENABLED = true;
    private String hostName;
    private String title;
    private URL url;
    private boolean selected;
    private boolean autoConnect;
    private String username;
    private String password;
    private byte[] certificate;
    private String proxyHost;
    private int proxyPort;
    private ProxyConnectionType connectionType = ProxyConnectionType.UNKNOWN;

    /**
     * Blank host name and title, empty credentials, auto-connect on, no proxy and an unknown
     * connection type.
     */
    public ServerBookmark(final URL url) {
        this("", "", url, false);
    }

    /**
     * Defaults: empty username, password and proxy host, port 0, no certificate, auto-connect on,
     * unknown connection type.
     */
    public ServerBookmark(final String hostName, final String title, final URL url, final boolean selected) {
        this(hostName, title, url, selected, "", "", true, null, "", 0, ProxyConnectionType.UNKNOWN);
    }

    public ServerBookmark(final String hostName, final String title, final URL url, final boolean selected,
            final String username, final String password, final boolean autoConnect, final byte[] certificate,
            final String proxyHost, final int proxyPort, final ProxyConnectionType type) {
        this.hostName = hostName;
        this.title = title;
        this.url = url;
        this.selected = selected;
        this.autoConnect = autoConnect;
        this.username = username;
        this.password = password;
        this.certificate = certificate;
        this.proxyHost = proxyHost;
        this.proxyPort = proxyPort;
        this.connectionType = type;
    }

    public void setSelected(final boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return this.selected;
    }

    /**
     * An empty title counts as no title; a null title throws NullPointerException here.
     */
    public boolean hasTitle() {
        return !this.title.equals("");
    }

    public String getTitle() {
        return this.title;
    }

    /**
     * Falls back to the host name when the title is empty.
     */
    public String getDisplayName() {
        return this.hasTitle() ? this.title : this.hostName;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public String getHostName() {
        return this.hostName;
    }

    public void setHostName(final String hostName) {
        this.hostName = hostName;
    }

    public void setAutoConnect(final boolean autoConnect) {
        this.autoConnect = autoConnect;
    }

    public boolean isAutoConnect() {
        return this.autoConnect;
    }

    public String getUsername() {
        return this.username;
    }

    public void setUsername(final String username) {
        this.username = username;
    }

    public String getPassword() {
        return this.password;
    }

    public void setPassword(final String password) {
        this.password = password;
    }

    /**
     * True only when StringCheck.isStringEmpty rejects neither the password nor the username.
     */
    public boolean hasCredentials() {
        return !StringCheck.isStringEmpty(this.getPassword()) && !StringCheck.isStringEmpty(this.getUsername());
    }

    /**
     * Case-sensitive comparison, and false for any name when credentials are incomplete.
     */
    public boolean matchesUsername(final String username) {
        return this.hasCredentials() && this.getUsername().equals(username);
    }

    public String getProxyHost() {
        return this.proxyHost;
    }

    public int getProxyPort() {
        return this.proxyPort;
    }

    public void setProxy(final String host, final int port) {
        this.proxyHost = host;
        this.proxyPort = port;
    }

    public void setConnectionType(final ProxyConnectionType connectionType) {
        this.connectionType = connectionType;
    }

    public ProxyConnectionType getConnectionType() {
        return this.connectionType;
    }

    public boolean isManualProxy() {
        return this.connectionType == ProxyConnectionType.MANUAL;
    }

    public boolean isAutomaticProxy() {
        return this.connectionType == ProxyConnectionType.AUTOMATIC;
    }

    public boolean isUnknownProxy() {
        return this.connectionType == ProxyConnectionType.UNKNOWN;
    }

    public static URL parseUrl(final String string) throws MalformedURLException {
        return new URL(normalizeUrl(string));
    }

    private static String normalizeUrl(final String urlString) throws MalformedURLException {
        // The whole input is lower-cased, path included, and a blank string is rejected before any
        // scheme is added.
        final String trimmed = urlString.trim().toLowerCase();
        if (trimmed.equals("")) {
            throw new MalformedURLException("EmptyString is not a valid URL.");
        }
        return stripDefaultPort(addScheme(trimmed.trim().toLowerCase()));
    }

    private static String addScheme(final String urlString) {
        // Input that already names a scheme is passed through unchanged.
        if (urlString.indexOf("://") != -1) {
            return urlString;
        }
        // Exactly two parts means host:port. A bare host, or a string with more colons, gets http.
        final String[] hostAndPort = urlString.split(":");
        if (hostAndPort.length != 2) {
            return "http://" + urlString;
        }
        if (hostAndPort[1].equals("80")) {
            return "http://" + urlString;
        }
        if (hostAndPort[1].equals("443")) {
            return "https://" + urlString;
        }
        // Any other port, for example "host:8443", keeps http and the explicit port.
        return "http://" + urlString;
    }

    private static String stripDefaultPort(final String urlString) {
        if (urlString.startsWith("http://") && urlString.endsWith(":80")) {
            return urlString.substring(0, urlString.length() - 3);
        }
        if (urlString.startsWith("https://") && urlString.endsWith(":443")) {
            return urlString.substring(0, urlString.length() - 4);
        }
        return urlString;
    }

    public URL getUrl() {
        return this.url;
    }

    public void setUrl(final URL url) {
        this.url = url;
    }

    public byte[] getCertificate() {
        return this.certificate;
    }

    public void setCertificate(final byte[] certificate) {
        this.certificate = certificate;
    }

    private String formatDisplay(final boolean verbose) {
        final String displayName = this.getDisplayName();
        if (StringCheck.isStringEmpty(displayName)) {
            return this.getUrl().toExternalForm();
        }
        return verbose ? (displayName + " (" + this.getUrl().toExternalForm() + ")") : displayName;
    }

    public String describeWithUrl() {
        return this.formatDisplay(true);
    }

    @Override
    public String toString() {
        return this.formatDisplay(false);
    }

    /**
     * Titles, credentials, certificate and proxy settings play no part in equality.
     */
    @Override
    public boolean equals(final Object other) {
        return other instanceof ServerBookmark && sameServer(this.url, ((ServerBookmark) other).url);
    }

    // Compares protocol, host and effective port only; paths are ignored.
    static boolean sameServer(final URL url1, final URL url2) {
        if (url1 == null && url2 == null) {
            return true;
        }
        // Exactly one null URL makes the servers unequal.
        if (url1 == null ^ url2 == null) {
            return false;
        }
        int port1 = url1.getPort();
        if (port1 == -1) {
            port1 = url1.getDefaultPort();
        }
        int port2 = url2.getPort();
        if (port2 == -1) {
            port2 = url2.getDefaultPort();
        }
        return url1.getProtocol().equalsIgnoreCase(url2.getProtocol()) && url1.getHost().equalsIgnoreCase(url2.getHost())
                && port1 == port2;
    }

    @Override
    public int hashCode() {
        return this.url.hashCode();
    }
}
