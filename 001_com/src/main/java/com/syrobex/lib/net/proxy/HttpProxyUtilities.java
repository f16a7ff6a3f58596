package com.syrobex.lib.net.proxy;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.net.DroppableSocket;
import com.syrobex.lib.net.LenientSslTrustUtils;
import com.syrobex.lib.net.UrlUtilities;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.SocketException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Collection of utilities when communicating to an HTTP proxy.
 */
public class HttpProxyUtilities {

    private static final String CONNECTION_ESTABLISHED = "200 connection established";
    private static final String AUTHENTICATION_REQUIRED = "407 proxy authentication required";
    private static final String HTTPS_PROTOCOL = "https";
    private static final String LOCALHOST = "localhost";

    private static final String SYROBEX_RAW_COPY_HEADER = "X-Syrobex-Raw-Copy";

    /**
     * Opens and prepares an HTTPS socket. Prepare means trying with the specified tunnel port,
     * and if possible still needing a CONNECT.
     *
     * @param url
     *            URL representing the site to connect to
     * @param tunnelPort
     *            Place for the gateway to open the tunnel. 0 if proxy doesn't need the info.
     * @param timeout
     *            Time out in ms when connecting to the proxy
     * @param readTimeout
     *            Time out in ms when reading data from proxy
     * @param userAgent
     *            User agent let through the proxy
     * @return the prepared socket open and ready
     * @throws IOException
     *             on error
     */
    public static Socket createSocket(URL url, int tunnelPort, int timeout, int readTimeout,
            String userAgent) throws IOException {
        return createSocket(UrlUtilities.isSecureHttp(url), UrlUtilities.getHttpHost(url),
                UrlUtilities.getHttpPort(url), tunnelPort, timeout, readTimeout, userAgent);
    }

    /**
     * Opens and prepares an HTTPS socket. Prepare means trying with the specified tunnel port,
     * and if possible still needing a CONNECT.
     *
     * @param externalSsl
     *            true if want to use SSL layer
     * @param externalHost
     *            The actual destination to connect to
     * @param externalPort
     *            The port to open on the destination
     * @param tunnelPort
     *            Place for the gateway to open the tunnel. 0 if proxy doesn't need the info.
     * @param timeout
     *            Time out in ms when connecting to the proxy
     * @param readTimeout
     *            Time out in ms when reading data from proxy
     * @param userAgent
     *            User agent let through the proxy
     * @return the prepared socket open and ready
     * @throws IOException
     *             on error
     */
    public static Socket createSocket(boolean externalSsl, String externalHost, int externalPort, int tunnelPort,
            int timeout, int readTimeout, String userAgent) throws IOException {
        Socket plainSocket = getPlainSocket(externalHost, externalPort, timeout, readTimeout, userAgent);
        DroppableSocket droppableSocket = DroppableSocket.createSocket(plainSocket);
        Socket otherSocket = plainSocket;
        SSLSocket sSLSocket = null;
        boolean ok = false;
        try {
            if (externalSsl) {
                SSLSocketFactory sf = LenientSslTrustUtils.createLenientSslSockeyFactory();
                sSLSocket = (SSLSocket) sf.createSocket(droppableSocket, externalHost, tunnelPort, false);
                sSLSocket.setEnabledCipherSuites(sf.getSupportedCipherSuites());
                sSLSocket.startHandshake();
                otherSocket = sSLSocket;
            }
            OutputStream dataOutput = new BufferedOutputStream(otherSocket.getOutputStream());
            InputStream dataInput = new BufferedInputStream(otherSocket.getInputStream());
            doConnectWithRawHeaderValidate(dataOutput, dataInput, externalHost, externalPort, LOCALHOST, tunnelPort,
                    userAgent);
            ok = true;
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        } catch (KeyManagementException e) {
            throw new IOException(e);
        } finally {
            droppableSocket.dropSocket();
            try {
                if (sSLSocket != null) {
                    sSLSocket.close();
                }
            } catch (Throwable e) {
                // ignore
            }
            try {
                if (!ok) {
                    plainSocket.close();
                }
            } catch (Throwable e) {
                // ignore
            }
        }
        return plainSocket;
    }

    private static Socket getPlainSocket(String destinationHost, int destinationPort, int timeout, int readTimeout,
            String userAgent) throws SocketException, IOException {
        // Set the proxy to NoProxy. We check the information about a default proxy
        // and act accordingly in our code instead of letting Java use it.
        Socket socket = new Socket(Proxy.NO_PROXY);
        socket.setSoTimeout(readTimeout);

        Proxy proxy = WebProxyManagementUtilities.getFirstDefaultProxy(new URL(HTTPS_PROTOCOL + "://" + destinationHost));

        if (proxy != Proxy.NO_PROXY) { // Tunnelling through web proxy
            DebugUtilities.printTrace("Tunnelling through web proxy: " + proxy);
            socket = tunnelThroughWebProxy(socket, proxy, destinationHost, destinationPort, timeout, readTimeout, userAgent);
        } else { // no proxy to use
            socket.connect(new InetSocketAddress(destinationHost, destinationPort), timeout);
        }
        return socket;
    }

    private static Socket tunnelThroughWebProxy(Socket socket, Proxy proxy, String destinationHost, int destinationPort,
            int timeout, int readTimeout, String userAgent) throws IOException {

        InetSocketAddress addr = (InetSocketAddress) proxy.address();
        String proxyHost = addr.getHostName();
        int proxyPort = addr.getPort();
        socket.connect(new InetSocketAddress(proxyHost, proxyPort), timeout);

        byte[] requestConnectMessage = createConnectRequestMessage(destinationHost, destinationPort, userAgent, true);
        OutputStream dataOutput = new BufferedOutputStream(socket.getOutputStream());
        InputStream dataInput = new BufferedInputStream(socket.getInputStream());
        ProxyConnectionUtilities.SocketReplyResult connectResult = ProxyConnectionUtilities.doHttpConnectRequest(
                dataOutput, dataInput, proxyHost, proxyPort, requestConnectMessage);

        boolean authenticationRequired = connectResult.getStatusLine().toLowerCase().indexOf(
                AUTHENTICATION_REQUIRED.toLowerCase()) != -1;
        if (authenticationRequired) {
            DebugUtilities.printTrace("Web proxy requires authentication");
            socket.close();
            Socket authenticatedSocket = ProxyConnectionUtilities.createSocketToDestinationNoProxy(
                    proxyHost, proxyPort, timeout, readTimeout);
            performProxyAuthentication(authenticatedSocket, connectResult.getHeaders(), proxyHost, proxyPort,
                    destinationHost, destinationPort, timeout, readTimeout, userAgent);
            return authenticatedSocket;
        } else {
            DebugUtilities.printTrace("Web proxy doesn't require authentication");
            return socket; // no authentication required. We can use the socket as-is
        }
    }

    /**
     * Do an http connect request with the proxy and throws an exception if the proper reply is not received
     * or if the raw copy header is missing.
     *
     * @param out
     *            output stream to write to
     * @param in
     *            inputstream to read the reply from
     * @param proxyHost
     *            proxy host, also used when throwing an exception
     * @param proxyPort
     *            proxy port, also used when throwing an exception
     * @param host
     *            the requested host.
     * @param port
     *            the requested port.
     * @throws IOException
     *             if response was unsuccessful
     */
    private static void doConnectWithRawHeaderValidate(OutputStream out, InputStream in, String proxyHost,
            int proxyPort, String host, int port, String userAgent) throws IOException {

        byte[] requestConnectMessage = createConnectRequestMessage(host, port, userAgent, true);
        ProxyConnectionUtilities.SocketReplyResult result = ProxyConnectionUtilities.doHttpConnectRequest(
                out, in, proxyHost, proxyPort, requestConnectMessage);

        final String msg = "Unable to open proxy through [" + proxyHost + ":" + proxyPort + "]";
        String statusLine = result.getStatusLine();

        if (statusLine.toLowerCase().indexOf(CONNECTION_ESTABLISHED.toLowerCase()) == -1) {
            throw new IOException(msg + ": Proxy reply: " + statusLine);
        }
        validateRawCopyHeader(msg, result.getHeaders());
    }

    private static void performProxyAuthentication(Socket socket, Map headers, String proxyHost, int proxyPort,
            String destinationHost, int destinationPort, int timeout, int timeoutRead, String userAgent) throws IOException {
        DebugManager.getDefault().printTrace(" Starting proxy authentication ");

        // Got the headers - pick a authentication handler
        Authenticator authenticator = AuthenticatorFactory.createAuthenticator(headers);
        // Engage the authentication sequence
        authenticator.authenticate(socket, proxyHost, proxyPort, destinationHost, destinationPort,
                timeout, timeoutRead, userAgent);
    }

    /**
     * Checks the headers read from the proxy to see if the raw copy value is there and wheter valid.
     *
     * @param msg
     *            A messages to add to the reason for failure if headers are not valid
     * @param httpHeaders
     *            Set of headers read from the web proxy's http response
     * @throws IOException
     *             when the headers aren't valid
     */
    public static void validateRawCopyHeader(String msg, Map httpHeaders) throws IOException {
        boolean rawCopyOk = false;
        if (httpHeaders.containsKey(SYROBEX_RAW_COPY_HEADER)) {
            String rawCopy = (String) (((List) httpHeaders.get(SYROBEX_RAW_COPY_HEADER)).get(0));
            rawCopyOk = Boolean.parseBoolean(rawCopy);
        }
        if (!rawCopyOk) {
            throw new IOException(msg + ": HTTP header " + SYROBEX_RAW_COPY_HEADER
                    + " not found. Remote web server does not support CONNECT in raw-copy mode.");
        }
    }

    /**
     * Helper method to parse an HTTP header
     * @param headerToBeParsed the formatted header to be parsed
     * @return parsedLabel parsedValue
     * @throws java.io.IOException
     *             on error
     */
    protected static String[] parseHttpHeader(String headerToBeParsed) throws IOException {
        int idx = headerToBeParsed.indexOf(":"); //$NON-NLS-1$
        if (idx < 0) throw new IOException("Invalid HTTP header: " + headerToBeParsed);
        String name = headerToBeParsed.substring(0, idx).trim();
        String value = headerToBeParsed.substring(idx + 1).trim();
        return new String[] { name, value };
    }

    /**
     * Set the correct http header infromation prior to using the http class.
     *
     * @param destinationHost destination name
     * @param destinationPort port number
     * @param userAgent client user agent
     * @return A byte array representing the connect request
     */
    public static byte[] createConnectRequestMessage(String destinationHost, int destinationPort,
            String userAgent, boolean addRawCopyHeader) {

        String textConnectRequestMessage = getTextConnectRequestMessage(
                destinationHost, destinationPort, userAgent, addRawCopyHeader);

        return getByteMessage(textConnectRequestMessage + "\n");
    }

    /**
     * Set the correct http header infromation prior to using the http class with proxy authentication.
     *
     * @param destinationHost destination name
     * @param destinationPort port number
     * @param userAgent client user agent
     * @return A byte array representing the proxy connect request
     */
    public static byte[] createConnectRequestAuthenticationMessage(String destinationHost, int destinationPort,
            String userAgent, String authenticationToken) {

        String textConnectRequestMessage = getTextConnectRequestMessage(
                destinationHost, destinationPort, userAgent, false);

        return getByteMessage(textConnectRequestMessage
                + "Proxy-authorization: " + authenticationToken + "\n\n"); // Add the proxy authorization token to
        // pass by the proxy
    }

    private static byte[] getByteMessage(String stringMessage) {
        byte[] httpConnectMessage;
        try {
            httpConnectMessage = stringMessage.getBytes("ASCII7");
        } catch (UnsupportedEncodingException e) {
            httpConnectMessage = stringMessage.getBytes();
        }
        return httpConnectMessage;
    }

    private static String getTextConnectRequestMessage(String destinationHost, int destinationPort,
            String userAgent, boolean addRawCopyHeader) {
        String textConnectRequestMessage = "CONNECT " + destinationHost + ":" + destinationPort
                + " HTTP/1.1\n"
                + "User-Agent: " + userAgent + "\n";

        // Add X-Syrobex-Raw-Copy string, meaning we want data in the same packet sequence as the client sends it.
        // In other words further communication through the tunnel will not be HTTP.
        // When the socket is used for HTTP, this string should be ommitted
        if (addRawCopyHeader) {
            textConnectRequestMessage += "X-Syrobex-Raw-Copy: true\n";
        }

        textConnectRequestMessage += "Host: " + destinationHost + ":" + destinationPort + "\n"
                + "Accept: text/html, image/gif, image/jpeg, *; q=.2, */*; q=.2\n";
        return textConnectRequestMessage;
    }
}
