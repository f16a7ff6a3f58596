/*
 * A decryptor that turns data produced by the matching Encryption back into plain bytes.
 */
package com.syrobex.tools.lib.security;

import java.io.IOException;

public interface Decryption
{
    byte[] decrypt(byte[] data) throws EncryptionException;
    byte[] decryptFromBase64(String base64Data) throws EncryptionException, IOException;
}
