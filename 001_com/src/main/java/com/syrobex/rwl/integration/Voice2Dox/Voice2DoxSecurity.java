/*
 * Builds an encryptor from a supplied key and uses it to encrypt outgoing text. The constructor
 * passes securityPublicKey to an AESDecryption built on ENCRYPTION_KEY and uses the resulting
 * bytes as the key of an AESEncryption. encodeMessage returns that encryptor's encryptToBase64
 * output.
 */
package com.syrobex.rwl.integration.Voice2Dox;

import com.syrobex.tools.lib.security.AESDecryption;
import com.syrobex.tools.lib.security.AESEncryption;
import com.syrobex.tools.lib.security.EncryptionException;

import java.io.IOException;

public class Voice2DoxSecurity
{
    static final byte[] ENCRYPTION_KEY = new byte[]{0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
    private final AESEncryption mEncryptor;

    public Voice2DoxSecurity(final String securityPublicKey) throws EncryptionException, IOException
    {
        final AESDecryption decryptor = new AESDecryption(ENCRYPTION_KEY);
        final byte[] key = decryptor.decryptFromBase64(securityPublicKey);
        mEncryptor = new AESEncryption(key);
    }

    public String encodeMessage(final String plainText) throws EncryptionException
    {
        return mEncryptor.encryptToBase64(plainText);
    }
}
