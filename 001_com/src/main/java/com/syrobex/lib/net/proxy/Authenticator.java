package com.syrobex.lib.net.proxy;

import java.io.IOException;
import java.net.Socket;

/**
 * NTLM Authentication interface.  This NTLM authentication class does 
 * a pre-requisite connect request to the web proxy to obtain a NTLM token that
 * will be used in the final connect request to the destination.  The application
 * data and verification will take place in this last connect request.<br>
 * 
 * Example:<br>
 * <code>
 *    Pre-connect Client Request:<br>
 *    CONNECT 203.0.113.4:443 HTTP/1.1<br>
 *    User-Agent: OpenPerspective/3.3.1<br>
 *    X-Syrobex-Raw-Copy: true<br>
 *    Host: 203.0.113.4:443<br>
 *    Accept: text/html, image/gif, image/jpeg, *; q=.2, *;<br>
 *     <br>
 *    Pre-connect Web Proxy Response:<br>
 *     HTTP/1.1 407 Proxy Authentication Required<br>
 *    Proxy-Authenticate: NTLM<br>
 *    Proxy-Connection: Close<br>
 *     <br>
 *    NTLM Token created from Java classes<br>
 *     <br>
 *    Connect Client Request:<br>
 *     CONNECT 203.0.113.4:443 HTTP/1.1<br>
 *    User-Agent: OpenPerspective/3.3.1<br>
 *    X-Syrobex-Raw-Copy: true<br>
 *    Host: 203.0.113.4:443<br>
 *    Accept: text/html, image/gif, image/jpeg, *; q=.2, *;<br>
 *    Proxy-Authorization: NTLM xxx<br>
 *     <br>
 *    Connect Web Proxy Response:<br>
 *    HTTP/1.1 407 Proxy Authentication Required<br>
 *    Proxy-Authenticate: NTLM<br>
 *    Proxy-Connection: Keep-Alive<br>
 *     <br>
 *    NTLM Token created from Java classes<br>
 *     <br>
 *    Connect Client Request:<br>
 *    CONNECT 203.0.113.4:443 HTTP/1.1<br>
 *    User-Agent: OpenPerspective/3.3.1<br>
 *    X-Syrobex-Raw-Copy: true<br>
 *    Host: 203.0.113.4:443<br>
 *    Accept: text/html, image/gif, image/jpeg, *; q=.2, *;<br>
 *    Proxy-Authorization: NTLM yyy<br>
 *     <br>
 *    Proxy Response:<br>
 *    HTTP/1.1 200 Connection established<br>
 *    Proxy-agent: sun-weblogic/1.0<br>
 *     <br>
 * </code>
 */
public interface Authenticator {

    /**
     * Authentication exception thrown when the NTLM authentication cannot be set up.
     */
    class AuthenticatorException extends Exception {

    }

    /**
     * Do the necessary class to ntlm-authenticate this class with the actual
     * destination.
     * <ul>
     * Steps to authenticate
     * <li> 1. Create and send a CONNECT client request to the web proxy for authentication</li>
     * <li> 2. Web proxy sends back response to be parsed for the authentication token</li>
     * <li> 3. Fetch the NTLM token with the Java NTLM classes</li> 
     * <li> 4. Send the NTLM token in a final CONNECT client request to the web proxy 
     *        to start comumunicating with the final destination</li>
     * </ul>
     *
     * @param socket to be used for the authentication
     * @param proxyHost proxy name
     * @param proxyPort port number
     * @param destinationHost destination name
     * @param destinationPort port number
     * @param timeout timeout in miliseconds while trying to connect to destination
     * @param timeoutRead timeout in miliseconds while trying to read from destination
     * @param userAgent client user agent
     * @throws IOException for potential IOException occurring during authentication
     */
    void authenticate(Socket socket, String proxyHost, int proxyPort,
            String destinationHost, int destinationPort, int timeout, int timeoutRead, String userAgent) throws IOException;

    /**
     * Construct a no-op Authenticator.
     */
    Authenticator NOOP_AUTHENTICATOR = new Authenticator() {
        @Override
        public void authenticate(Socket socket, String proxyHost, int proxyPort,
                String destinationHost, int destinationPort, int timeout, int timeoutRead, String userAgent) throws IOException {
            // No Op
        }
    };
}
