/*
 * An encryptor that turns text into encrypted bytes or into an encoded string.
 */
package com.syrobex.tools.lib.security;

public interface Encryption
{
    byte[] encrypt(String text) throws EncryptionException;
    String encryptToBase64(String text) throws EncryptionException;
}
