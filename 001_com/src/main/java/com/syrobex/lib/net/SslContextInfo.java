/*
 * Pairs key store settings with optional trust store settings; a null trust store makes
 * SslContextManager fall back to the platform's default trust material.
 */
package com.syrobex.lib.net;

public class SslContextInfo {
    private final KeyStoreInfo mKeyStoreInfo;
    private final KeyStoreInfo mTrustStoreInfo;

    public SslContextInfo(KeyStoreInfo keyStoreInfo, KeyStoreInfo trustStoreInfo) {
        mKeyStoreInfo = keyStoreInfo;
        mTrustStoreInfo = trustStoreInfo;
    }

    public SslContextInfo(KeyStoreInfo keyStoreInfo) {
        this(keyStoreInfo, null);
    }

    public KeyStoreInfo getKeyStoreInfo() {
        return mKeyStoreInfo;
    }

    public KeyStoreInfo getTrustStoreInfo() {
        return mTrustStoreInfo;
    }
}
