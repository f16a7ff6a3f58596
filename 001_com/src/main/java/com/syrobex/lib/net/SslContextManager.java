/*
 * Builds TLS SSLContext objects from key store files and holds two process-wide client contexts.
 * createSslContext loads the key store and turns it into key managers. It then loads the optional
 * trust store (a null one lets TrustManagerFactory use the platform default trust material), logs
 * each trust manager's accepted issuers and initialises a TLS context with a fresh SecureRandom.
 * Each checked failure is rethrown as SslContextException naming the store path. The
 * intermediaries and client identity contexts live in static fields and are each set once, paired
 * with a wrapped socket factory. The client identity context can also be built from a
 * configuration map.
 */
package com.syrobex.lib.net;

import StringUtilities.ToString;

import com.syrobex.lib.logging.Debug;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SslContextManager {

    /**
     * Protocol names for SSLContext.getInstance; only TLS exists, and createSslContext requests it
     * by this name.
     */
    public enum Protocol {
        TLS("TLS");

        private final String mName;

        Protocol(final String name) {
            mName = name;
        }

        public String getName() {
            return mName;
        }

    }

    /**
     * Key store formats; getType returns the name handed to KeyStore.getInstance when a store file
     * is loaded.
     */
    public enum StoreType {
        JKS("JKS"), PKCS12("PKCS12");

        private final String mType;

        StoreType(final String type) {
            mType = type;
        }

        public String getType() {
            return mType;
        }
    }

    /**
     * Keys of the client SSL settings in a configuration section; the client certificate keystore is PKCS12.
     */
    public enum ConfigKey {
        SSL_CLIENT_CERT_PKCS12("sslClientCertPKCS12"),
        SSL_CLIENT_CERT_PASSPHRASE("sslClientCertPassphrase"),
        SSL_CLIENT_AUTH_ENABLED("sslClientAuthEnabled");

        private final String mKey;

        ConfigKey(final String key) {
            mKey = key;
        }

        public String getKey() {
            return mKey;
        }
    }

    /**
     * Process-wide state shared by all callers and null until the matching configure method runs;
     * each context field is assigned together with the socket factory wrapped around it.
     */
    private static SSLContext mIntermediariesContext = null;
    private static SSLSocketFactory mIntermediariesSocketFactory = null;
    private static SSLContext mClientIdentityContext = null;
    private static SSLSocketFactory mClientIdentitySocketFactory = null;

    /**
     * Uses one store for both key material and trust anchors: the same KeyStoreInfo fills both
     * slots of the SslContextInfo, so the file is opened and loaded twice.
     */
    public static SSLContext createSslContext(final String keyStorePath, final String keyStorePassword,
            final String keyPassword, final StoreType keyStoreType) throws SslContextException {
        final KeyStoreInfo keyStoreInfo = new KeyStoreInfo(keyStorePath, keyStorePassword, keyPassword, keyStoreType);
        return createSslContext(new SslContextInfo(keyStoreInfo, keyStoreInfo));
    }

    /**
     * This method creates an SSLContext object using:
     * <code>SSLContext sslContext = SSLContext.getInstance("TLS");
     * sslContext.init(kmf.getKeyManagers(), tmf.getTrustManagers(), new SecureRandom());</code>
     * 
     * <ul>
     * <li><code>KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())</code>
     * <li><code>kmf.init(keystore, password)</code>
     * <li><code>TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())</code>
     * <li><code>tmf.init(trustStore)</code>
     * </ul>
     */
    public static SSLContext createSslContext(final String keyStorePath, final String keyStorePassword,
            final String keyPassword) throws SslContextException {
        // Defaults the store type to JKS; a PKCS12 file must go through the four-argument overload
        // instead.
        return createSslContext(keyStorePath, keyStorePassword, keyPassword, StoreType.JKS);
    }

    /**
     * keyStoreInfo must be non-null because its fields are read unconditionally, while trust store
     * info may be null. The steps run in a fixed order (key store, key managers, trust store,
     * trust managers, context), and the first failure stops the build with no context returned.
     */
    public static SSLContext createSslContext(final SslContextInfo sslContextInfo) throws SslContextException {

        final KeyStoreInfo keyStoreInfo = sslContextInfo.getKeyStoreInfo();
        KeyStore keyStore;
        try {
            keyStore = createKeyStore(keyStoreInfo);
        } catch (final FileNotFoundException e) {
            throw new SslContextException(
                new StringBuilder("Failed to find keystore file '").append(keyStoreInfo.getKeyStore()).append("'")
                    .toString(), e);
        } catch (final KeyStoreException e) {
            throw new SslContextException(
                new StringBuilder("Failed to get keystore instance for type '").append(keyStoreInfo.getKeyStore())
                    .append("'").toString(), e);
        } catch (final NoSuchAlgorithmException e) {
            throw new SslContextException(
                new StringBuilder("Failed to check integrity for keystore '").append(keyStoreInfo.getKeyStore())
                    .append("'").toString(), e);
        } catch (final CertificateException e) {
            throw new SslContextException(
                new StringBuilder("Failed to load any of the certificates for keystore '")
                .append(keyStoreInfo.getKeyStore()).append("'").toString(), e);
        } catch (final IOException e) {

            String errorString =
                new StringBuilder("Failed to access keystore '")
                        .append(keyStoreInfo.getKeyStore()).append("'").toString();
            // Adds a password hint when the IOException's direct cause is an
            // UnrecoverableKeyException or BadPaddingException, e.g. "Failed to access keystore
            // 'client.p12'. Verify the password".
            if (isPasswordRelatedException(e)) {
                errorString =
                    new StringBuilder(errorString).append(". Verify the password").toString();
                }
            throw new SslContextException(errorString, e);
        }

        KeyManager[] keyManagers;
        try {
            // A null key password reaches KeyManagerFactory.init as a null char array;
            // UnrecoverableKeyException here means no key entry could be recovered with the given
            // key password.
            keyManagers = buildKeyManagers(keyStore, keyStoreInfo.getKeyPassword());
        } catch (final UnrecoverableKeyException e) {
            throw new SslContextException(
                new StringBuilder("No key can be recovered from keystore '").append(keyStoreInfo.getKeyStore())
                    .append("'").toString(), e);
        } catch (final KeyStoreException e) {
            throw new SslContextException(
                new StringBuilder("Failed to initialize keys for keystore '").append(keyStoreInfo.getKeyStore())
                    .append("'").toString(), e);
        } catch (final NoSuchAlgorithmException e) {
            throw new SslContextException(
                new StringBuilder("No provider supports key algorithm '").append(KeyManagerFactory.getDefaultAlgorithm())
                    .append("'").toString(), e);
        }

        final KeyStoreInfo trustStoreInfo = sslContextInfo.getTrustStoreInfo();
        KeyStore trustStore;
        try {
            // With no trust store info, trustStore stays null, and the catch blocks below are
            // reached only when createKeyStore actually ran.
            trustStore = (trustStoreInfo == null) ? null : createKeyStore(trustStoreInfo);
        } catch (final FileNotFoundException e) {
            throw new SslContextException(new StringBuilder("Failed to find truststore file '").append(trustStoreInfo.getKeyStore()).append("'").toString(), e);
        } catch (final KeyStoreException e) {
            throw new SslContextException(new StringBuilder("Failed to get truststore instance for type '").append(trustStoreInfo.getKeyStore()).append("'").toString(), e);
        } catch (final NoSuchAlgorithmException e) {
            throw new SslContextException(new StringBuilder("Failed to check integrity for truststore '").append(trustStoreInfo.getKeyStore()).append("'").toString(), e);
        } catch (final CertificateException e) {
            throw new SslContextException(new StringBuilder("Failed to load any of the certificates for truststore '").append(trustStoreInfo.getKeyStore()).append("'").toString(), e);
        } catch (final IOException e) {
            String errorString = new StringBuilder("Failed to access truststore '").append(trustStoreInfo.getKeyStore()).append("'").toString();
            // Unlike the key store branch, only an UnrecoverableKeyException cause adds the
            // password hint here; a BadPaddingException cause gives the plain message.
            if (e.getCause() != null && e.getCause() instanceof UnrecoverableKeyException) {
                errorString = new StringBuilder(errorString).append(". Verify the password").toString();
            }
            throw new SslContextException(errorString, e);
        }

        TrustManager[] trustManagers;
        try {
            // With a null store, TrustManagerFactory.init uses the platform's default trust
            // material, so a context built without a trust store trusts the default certificate
            // authorities.
            trustManagers = buildTrustStores(trustStore);
        } catch (final NoSuchAlgorithmException e) {
            throw new SslContextException(
                new StringBuilder("No provider supports trust algorithm '").append(TrustManagerFactory.getDefaultAlgorithm())
                    .append("'").toString(), e);
        } catch (final KeyStoreException e) {
            throw new SslContextException(
                new StringBuilder("Failed to initialize trust certificates for keystore '").append(trustStoreInfo.getKeyStore())
                    .append("'").toString(), e);
        }

        // Diagnostic only: logs the issuers each trust manager accepts. The cast expects every
        // manager to be an X509TrustManager; any other type raises ClassCastException out of this
        // method.
        for (final TrustManager trustManager : trustManagers) {
            final X509TrustManager x509TrustManager = (X509TrustManager) trustManager;
            getDebug()
                .printDebug(
                    new StringBuilder("Trust manager '").append(x509TrustManager)
                        .append("' accepts the following issuers: ")
                        .append(ToString.array(x509TrustManager.getAcceptedIssuers())).toString());

        }

        SSLContext sslContext;
        try {
            sslContext = SSLContext.getInstance(Protocol.TLS.getName());
            // The stores were read into memory before this point, so later changes to the store
            // files do not reach this context.
            sslContext.init(keyManagers, trustManagers, new SecureRandom());
        } catch (final NoSuchAlgorithmException e) {
            throw new SslContextException(
                new StringBuilder("No provider supports protocol '").append(Protocol.TLS.getName()).append("'")
                    .toString(), e);
        } catch (final KeyManagementException e) {
            throw new SslContextException(
                new StringBuilder("Failed to initialize SSL context for keystore '")
                    .append("<keystore names>").append("'").toString(), e);
        }

        return sslContext;
    }

    /**
     * Opens the file first, so a missing path fails with FileNotFoundException before the store
     * type is looked up. A null store password loads the store without an integrity check. The
     * stream is closed in finally, and a failure to close is only logged as a warning, so it never
     * replaces the result or the original exception.
     */
    private static KeyStore createKeyStore(final KeyStoreInfo keyStoreInfo) throws KeyStoreException,
        NoSuchAlgorithmException, CertificateException, IOException {

        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(keyStoreInfo.getKeyStore());
            final KeyStore keyStore = KeyStore.getInstance(keyStoreInfo.getKeyStoreType().getType());
            final String storePassword = keyStoreInfo.getKeyStorePassword();
            keyStore.load(inputStream, (storePassword == null) ? null : storePassword.toCharArray());
            return keyStore;
        }
        finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            }
            catch (final IOException e) {
                getDebug().printWarning(
                    new StringBuilder("Failed to close '").append(keyStoreInfo.getKeyStore()).append("' stream:")
                        .append(Debug.getStackTrace(e)).toString());
            }
        }
    }

    /**
     * Uses the platform default key manager algorithm; the key password must open the private keys
     * in the store, and a null password is passed through as null.
     */
    private static KeyManager[] buildKeyManagers(final KeyStore keyStore, final String keyPassword) throws NoSuchAlgorithmException,
        UnrecoverableKeyException, KeyStoreException {
        final KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagerFactory.init(keyStore, (keyPassword == null) ? null : keyPassword.toCharArray());
        return keyManagerFactory.getKeyManagers();
    }

    /**
     * Looks up the platform default trust algorithm and logs its name before building the managers
     * from the given store, which may be null.
     */
    private static TrustManager[] buildTrustStores(final KeyStore keyStore) throws NoSuchAlgorithmException, KeyStoreException {
        final String trustAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
        getDebug().printDebug(new StringBuilder("Trust algorithm is '").append(trustAlgorithm).append("'").toString());
        final TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(trustAlgorithm);
        trustManagerFactory.init(keyStore);
        return trustManagerFactory.getTrustManagers();
    }

    /**
     * Returns a {@link SslSocketFactoryWrapper wrapper} around the given SSLContext's SSLSocketFactory, set up with
     * a fixed list of cipher suites.
     *
     * @param sslContext the SSLContext to wrap the SSLSocketFactory from, never <code>null</code>
     * @return the wrapping SSLSocketFactory, never <code>null</code>
     */
    public static SslSocketFactoryWrapper wrapSslSocketFactory(final SSLContext sslContext) {
        // Each call builds a new wrapper over the context's socket factory, passing a one-element
        // cipher suite list that names TLS_RSA_WITH_AES_128_CBC_SHA.
        return new SslSocketFactoryWrapper(sslContext.getSocketFactory(), new String[] { "TLS_RSA_WITH_AES_128_CBC_SHA"});
    }

    /**
     * Configures the SSL context for socket connections to intermediaries.
     * The configuration can only be done once; later calls are ignored.
     *
     * @param context the SSL context to use, must not be <code>null</code>
     */
    public static void configureIntermediariesContext(final SSLContext context) {
        // Once a non-null context is stored, this call does nothing, whatever context is passed.
        // The context and its wrapped factory are assigned together, so the two getters return a
        // matching pair.
        if (mIntermediariesContext == null) {
            mIntermediariesContext = context;
            mIntermediariesSocketFactory = wrapSslSocketFactory(mIntermediariesContext);
            DebugUtilities.printTrace("configuring intermediaries context: " + mIntermediariesContext
                    + " and socket factory: " + mIntermediariesSocketFactory);
        }
    }

    /**
     * Follows the same set-once rule as the intermediaries context: the first context stored wins,
     * and later calls leave both client identity fields unchanged.
     */
    public static void configureClientIdentityContext(final SSLContext context) {
        if (mClientIdentityContext == null) {
            mClientIdentityContext = context;
            mClientIdentitySocketFactory = wrapSslSocketFactory(mClientIdentityContext);
            DebugUtilities.printTrace("configuring client identity context: " + mClientIdentityContext
                    + " and socket factory: " + mClientIdentitySocketFactory);
        }
    }

    /**
     * Sets up the client identity SSL context from a configuration section, if client authentication is enabled.
     * <p>
     * The client identity keystore is always read as a PKCS12 archive.
     *
     * @param sslSection The SSL configuration section where the client cert settings will be retrieved
     *
     * @throws SslContextException If the enabled key is missing or the client cert settings are not valid.
     *
     * @see ConfigKey
     */
    public static void configureClientIdentityContext(final Map sslSection) throws SslContextException {
        // Values are cast to String, so a non-String entry fails with ClassCastException rather
        // than SslContextException.
        final String clientAuthEnabled = (String) sslSection.get(ConfigKey.SSL_CLIENT_AUTH_ENABLED.getKey());

        if (clientAuthEnabled == null) {
            throw new SslContextException(new StringBuilder(
                    "Could not configure client identity context because the section provided was missing key: ")
                    .append(ConfigKey.SSL_CLIENT_AUTH_ENABLED.getKey()).toString());
        }

        // Boolean.parseBoolean accepts only "true" in any letter case; values such as "false",
        // "yes" or "1" leave the client identity context unconfigured without an error.
        if (Boolean.parseBoolean(clientAuthEnabled)) {
            final String clientCertPKCS12 = (String) sslSection.get(ConfigKey.SSL_CLIENT_CERT_PKCS12.getKey());
            final String clientCertPassphrase = (String) sslSection.get(ConfigKey.SSL_CLIENT_CERT_PASSPHRASE.getKey());

            // The passphrase serves as both the store and the key password, and without it both
            // stay null; e.g. a section with sslClientAuthEnabled=true and
            // sslClientCertPKCS12=c.p12 only builds a PKCS12 KeyStoreInfo with null passwords.
            final KeyStoreInfo keyStoreInfo =
                    (clientCertPassphrase == null)
                        ? new KeyStoreInfo(clientCertPKCS12, StoreType.PKCS12)
                        : new KeyStoreInfo(clientCertPKCS12, clientCertPassphrase, clientCertPassphrase, StoreType.PKCS12);

            // No trust store info is given, so this context trusts the platform default
            // authorities.
            final SSLContext clientCertContext = createSslContext(new SslContextInfo(keyStoreInfo));
            // Goes through the set-once method, so if a client identity context is already stored,
            // the context just built is discarded.
            configureClientIdentityContext(clientCertContext);
        }
    }

    /**
     * Each of these getters returns null until the matching configure method has stored a context.
     */
    public static SSLContext getIntermediariesContext() {
        return mIntermediariesContext;
    }

    public static SSLSocketFactory getIntermediariesSocketFactory() {
        return mIntermediariesSocketFactory;
    }

    public static SSLContext getClientIdentityContext() {
        return mClientIdentityContext;
    }

    public static SSLSocketFactory getClientIdentitySocketFactory() {
        return mClientIdentitySocketFactory;
    }

   /**
    * Returns true if the exception is most likely caused by a wrong password.
    *
    * @param ex the exception, never <code>null</code>
    * @return <code>true</code> if <code>ex</code> has a cause that is an {@link UnrecoverableKeyException}
    *         or an {@link BadPaddingException}, <code>false</code> otherwise
    */
    public static boolean isPasswordRelatedException(final Exception ex) {
       // Only the direct cause is inspected: an IOException wrapping an UnrecoverableKeyException
       // gives true, but one wrapping another exception that in turn wraps it gives false.
       final Throwable cause = ex.getCause();
       if (ex.getCause() == null) {
           return false;
       }
        return cause instanceof UnrecoverableKeyException || cause instanceof BadPaddingException;
    }

    /**
     * Fetched on each call rather than cached, so logging goes to whatever DebugManager returns as
     * the default at that moment.
     */
    private static Debug getDebug() {
        return DebugManager.getDefault();
    }
}
