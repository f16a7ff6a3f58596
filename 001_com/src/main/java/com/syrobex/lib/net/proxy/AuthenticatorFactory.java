package com.syrobex.lib.net.proxy;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.PlatformUtilities;

import java.util.List;
import java.util.Map;

/**
 * Factory to create an Authenticator.
 * 
 * NTLM proxy authentication is only attempted on Windows, when the proxy asks for it.
 * On other platforms, or when the NTLM classes cannot be used, a no-op authenticator
 * is returned.<br>
 */

public class AuthenticatorFactory {

    private static final String PROXY_AUTHENTICATE = "Proxy-Authenticate";
    private static final String NTLM = "NTLM";

    /**
     * Create appropriate subclass of Authenticator depending on specific 
     * environments.
     *
     * @param headers
     *            Headers obtained by prior communication with the proxy
     * @return An Authenticator class usable in your current environment
     */
    public static Authenticator createAuthenticator(Map headers) {
        try {
            if (PlatformUtilities.isWindows() && verifyProxyUsingNTLM(headers)) {
                return new NTLMAuthenticator();
            }
        } catch (Authenticator.AuthenticatorException e) {
            DebugManager.getDefault().printDebug(
            "AuthenticatorFactory falling back on noop authenticator");
            return Authenticator.NOOP_AUTHENTICATOR;
        }
        return Authenticator.NOOP_AUTHENTICATOR;
    }

    /**
     * Find out if NTLM is the preferred authentication scheme for the proxy.
     * @param headers Headers read from the proxy (http header format)
     * @return true if the proxy is asking us to use NTLM
     */
    @SuppressWarnings("unchecked")
    private static boolean verifyProxyUsingNTLM(Map headers) {
        if (headers.containsKey(PROXY_AUTHENTICATE)) {
            List<String> authenticateValues = (List<String>) headers.get(PROXY_AUTHENTICATE);
            for (String authenticateValue : authenticateValues) {
                if (authenticateValue.equals(NTLM)) {
                    DebugManager.getDefault().printTrace("Proxy is using"
                            + " NTLM authentication scheme. Starting authentication"
                            + " sequence.");
                    return true;
                }
            }
            DebugManager.getDefault().printDebug(
                    "Proxy supports these authentication methods: " + headers.get(PROXY_AUTHENTICATE));
        }
        return false;
    }
}
