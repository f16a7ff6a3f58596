package com.syrobex.lib.net.proxy;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.Socket;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * NTLM Authentication implementation.  This NTLM authentication class does 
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
public class NTLMAuthenticator implements Authenticator {

    private static final String CONNECTION_ESTABLISHED = "200 connection established";
    private static final String AUTHENTICATION_REQUIRED = "407 proxy authentication required";
    private static final String PROXY_AUTHENTICATE = "Proxy-Authenticate";
    private static final String AUTH_SEQUENCE_CLASS = "sun.net.www.protocol.http.ntlm.NTLMAuthSequence";
    private static final String GET_AUTH_METHOD = "getAuthHeader";

    private final Object mAuthClassInstance;
    private final Method mGetAuthHeader;

    NTLMAuthenticator() throws Authenticator.AuthenticatorException {
        try {
            Class authClass = Class.forName(AUTH_SEQUENCE_CLASS, true, null); // beware of old class loader that may not be able to find this sun.net.www... class
            Constructor constructor = authClass.getDeclaredConstructor(String.class, String.class, String.class);
            constructor.setAccessible(true);
            mAuthClassInstance = constructor.newInstance(null, null, null);
            mGetAuthHeader = authClass.getDeclaredMethod(GET_AUTH_METHOD, String.class);
        } catch (Exception e) {
            DebugUtilities.printException("Unable to instantiate NTLM authentication to obtain credentials", e);
            throw new Authenticator.AuthenticatorException();
        }
    }

    /** 
     * {@inheritDoc}
     */
    @Override
    public void authenticate(Socket socket, String proxyHost, int proxyPort, String destinationHost, 
            int destinationPort, int timeout, int timeoutRead, String userAgent) throws IOException {

        // Step 1: Create and send a CONNECT client request to the web proxy for authentication
        OutputStream out = new BufferedOutputStream(socket.getOutputStream());
        InputStream in = new BufferedInputStream(socket.getInputStream());
        // 1st authentication in NTLM always passes in an empty string
        String authToken = getNTLMToken("", "");

        DebugManager.getDefault().printDebug("First token obtained from the system");

        ProxyConnectionUtilities.SocketReplyResult result = ProxyConnectionUtilities.doHttpConnectRequest(
                out, in, destinationHost, destinationPort, 
                HttpProxyUtilities.createConnectRequestAuthenticationMessage(destinationHost, destinationPort, userAgent, authToken));
        String statusLine = result.getStatusLine();
        DebugManager.getDefault().printDebug("Response received from proxy: " + statusLine);

        // An empty reply is not rejected here; only a non-empty reply other than 407 is
        boolean authenticationRequired = StringUtils.isEmpty(statusLine) || 
        statusLine.toLowerCase().indexOf(AUTHENTICATION_REQUIRED.toLowerCase()) != -1;
        if (authenticationRequired) {
            // Step 3: Fetch the NTLM token with the Java NTLM classes
            Map headers = result.getHeaders();
            skipBody(in, headers);
            String statusLineFinal = ""; //$NON-NLS-1$ 
            if (headers.containsKey(PROXY_AUTHENTICATE)) {
                DebugManager.getDefault().printDebug("Second response authentication value: " + (String)((List)headers.get(PROXY_AUTHENTICATE)).get(0));
                String challenge = (String)((List)headers.get(PROXY_AUTHENTICATE)).get(0);
                String authToPass = getNTLMToken(challenge, "");
                DebugManager.getDefault().printDebug("Token to be sent back in phase two obtained");
                
                // Step 4: Send the NTLM token in a final CONNECT client request to the web proxy to start comumunicating with the final destination
                statusLineFinal = ProxyConnectionUtilities.doHttpConnectRequest(out, in, destinationHost, destinationPort,
                        HttpProxyUtilities.createConnectRequestAuthenticationMessage(destinationHost,
                                destinationPort, userAgent, authToPass)).getStatusLine();
            }
            
            DebugManager.getDefault().printTrace("Last reply from proxy: " + statusLineFinal);
            if (statusLineFinal.toLowerCase().indexOf(CONNECTION_ESTABLISHED.toLowerCase()) == -1) { // not established
                throw new IOException("Proxy reply: " + statusLineFinal);
            }
        } else {
             throw new IOException("Proxy reply: " + statusLine);
        }    
    }

    private static void skipBody(InputStream in, Map headers) throws IOException {
        long remaining = 0;
        for (Object entryObj : headers.entrySet()) {
            Map.Entry entry = (Map.Entry) entryObj;
            if (entry.getKey() instanceof String && "Content-Length".equalsIgnoreCase((String) entry.getKey())) {
                List values = (List) entry.getValue();
                if (values == null || values.isEmpty()) {
                    return;
                }
                try {
                    remaining = Long.parseLong(((String) values.get(0)).trim());
                } catch (NumberFormatException e) {
                    return;
                }
                break;
            }
        }
        while (remaining > 0) {
            long skipped = in.skip(remaining);
            if (skipped <= 0) {
                if (in.read() == -1) {
                    break;
                }
                skipped = 1;
            }
            remaining -= skipped;
        }
    }

    private String getNTLMToken(String challenge, String topic) throws IOException {
        // Strip the "NTLM " scheme prefix from the proxy's challenge, if there is one
        String challengeToken = challenge.length() > 6 ? challenge.substring(5) : null;
        String errorMsg = topic + ": Error obtaining NTLMToken ";
        try {
            return "NTLM " + mGetAuthHeader.invoke(mAuthClassInstance, challengeToken);
        } catch (IllegalAccessException e) {
            throw new IOException(errorMsg, e);
        } catch (IllegalArgumentException e) {
            throw new IOException(errorMsg, e);
        } catch (InvocationTargetException e) {
            throw new IOException(errorMsg, e);
        }
    }
}
