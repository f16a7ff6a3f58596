/*
 * Creates SSL engines for the server and client ends of the rendering connection. Both contexts
 * are built once in the static initializer through LenientSslTrustUtils with the TLS protocol
 * name. Every engine made from either context is limited to the single cipher suite named in
 * SSL_CIPHER.
 */
package com.syrobex.volumerendering.service.protocol;

import com.syrobex.lib.net.LenientSslTrustUtils;

import java.security.Security;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;

/**
 * Factory for creating {@link SSLEngine} for the Volume Rendering Service.
 */
public class VolumeRenderingSslContextFactory {

    private static final String SSL_CIPHER = "SSL_DH_anon_WITH_RC4_128_MD5";
    private static final String PROTOCOL = "TLS";
    private static final SSLContext SERVER_CONTEXT;
    private static final SSLContext CLIENT_CONTEXT;

    static {
        String algorithm = Security.getProperty("ssl.KeyManagerFactory.algorithm");
        if (algorithm == null) {
            algorithm = "SunX509";
        }

        SSLContext serverContext = null;
        SSLContext clientContext = null;

        // A failure is wrapped in Error, so it surfaces when the class is first initialized, and
        // the JVM then fails any later use of the class.
        try {
            serverContext = LenientSslTrustUtils.createLenientSslContext(PROTOCOL);
        } catch (Exception e) {
            throw new Error("Failed to initialize the server-side SSLContext", e);
        }

        try {
            clientContext = LenientSslTrustUtils.createLenientSslContext(PROTOCOL);
        } catch (Exception e) {
            throw new Error("Failed to initialize the client-side SSLContext", e);
        }

        SERVER_CONTEXT = serverContext;
        CLIENT_CONTEXT = clientContext;
    }

    public static SSLEngine createServerEngine(){
        return createSslEngine(SERVER_CONTEXT);
    }

    public static SSLEngine createClientEngine() {
        return createSslEngine(CLIENT_CONTEXT);
    }

    private static SSLEngine createSslEngine(final SSLContext sslContext) {
        // Each call returns a new engine from the shared context.
        final SSLEngine engine = sslContext.createSSLEngine();
        engine.setEnabledCipherSuites(new String[] { SSL_CIPHER });
        return engine;
    }
}
