/*
 * Immutable description of a key store file: its path, store password, key password and format,
 * which SslContextManager reads when it loads the store and recovers its keys.
 */
package com.syrobex.lib.net;

import com.syrobex.lib.net.SslContextManager.StoreType;

public class KeyStoreInfo {
    private final String mKeyStore;
    private final String mKeyStorePassword;
    private final String mKeyPassword;
    private final StoreType mKeyStoreType;

    /**
     * Both passwords stay null, so the store is loaded and its keys recovered with null passwords.
     */
    public KeyStoreInfo(final String pKeyStore, final StoreType pKeyStoreType) {
        mKeyStore = pKeyStore;
        mKeyStoreType = pKeyStoreType;
        mKeyStorePassword = null;
        mKeyPassword = null;
    }

    public KeyStoreInfo(final String pKeyStore, final String pKeyStorePassword,
        final String pKeyPassword, final StoreType pKeyStoreType) {
        mKeyStore = pKeyStore;
        mKeyStorePassword = pKeyStorePassword;
        mKeyPassword = pKeyPassword;
        mKeyStoreType = pKeyStoreType;
    }

    /**
     * Defaults the format to JKS.
     */
    public KeyStoreInfo(final String pKeyStore, final String pKeyStorePassword,
        final String pKeyPassword) {
        this(pKeyStore, pKeyStorePassword, pKeyPassword, StoreType.JKS);
    }

    public String getKeyStore() {
        return mKeyStore;
    }

    public String getKeyStorePassword() {
        return mKeyStorePassword;
    }

    public String getKeyPassword() {
        return mKeyPassword;
    }

    public StoreType getKeyStoreType() {
        return mKeyStoreType;
    }
}
