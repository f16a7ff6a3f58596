package com.syrobex.lib.net;

import com.syrobex.lib.logging.Debug;

import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * SSL set-ups that accept any server certificate, for connections to the product's own servers,
 * whose certificates are often self-signed.
 */
public final class LenientSslTrustUtils {

    private static final TrustManager[] TRUST_ALL = new TrustManager[] { new X509TrustManager() {
        public void checkClientTrusted(X509Certificate[] chain, String authType) {
        }

        public void checkServerTrusted(X509Certificate[] chain, String authType) {
        }

        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    } };

    private LenientSslTrustUtils() {
    }

    /**
     * Returns a context of the protocol (such as "TLS") that trusts every certificate.
     */
    public static SSLContext createLenientSslContext(String protocol) throws NoSuchAlgorithmException,
            KeyManagementException {
        SSLContext context = SSLContext.getInstance(protocol);
        context.init(null, TRUST_ALL, null);
        return context;
    }

    /**
     * Returns a TLS socket factory that trusts every certificate.
     */
    public static SSLSocketFactory createLenientSslSockeyFactory() throws NoSuchAlgorithmException,
            KeyManagementException {
        return createLenientSslContext("TLS").getSocketFactory();
    }

    /**
     * For an https URL, makes HTTPS connections trust every certificate and host name; other URLs
     * change nothing. A failure is logged.
     */
    public static void setLenientHttpsTrustIfRequired(URL url, Debug debug) {
        if (!"https".equalsIgnoreCase(url.getProtocol())) {
            return;
        }
        try {
            HttpsURLConnection.setDefaultSSLSocketFactory(createLenientSslSockeyFactory());
            HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
                public boolean verify(String hostname, SSLSession session) {
                    return true;
                }
            });
            debug.printTrace("Accepting any certificate for HTTPS connections to " + url.getHost());
        } catch (GeneralSecurityException e) {
            debug.printException("Cannot set up lenient HTTPS trust", e);
        }
    }
}
