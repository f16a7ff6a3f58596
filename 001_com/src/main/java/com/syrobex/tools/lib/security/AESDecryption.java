/*
 * Reverses AESEncryption: decrypts AES in CBC mode with PKCS5 padding and drops the 16-byte block
 * that the encryptor placed in front of the text. decryptFromBase64 first turns text into bytes
 * with Encrypter.base64Decode and then calls decrypt.
 */
package com.syrobex.tools.lib.security;

import Security.Encrypter;

import java.io.IOException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** 
 * Decrypts text using the AES algorithm.
 * Use decryptFromBase64 to decrypt from a String. 
 */
public class AESDecryption implements Decryption
{

    /** Creates an AESDecryption object. */
    public AESDecryption(byte[] key) throws EncryptionException
    {
        // Key length is not checked here; an AES key of the wrong size makes cipher initialisation
        // in decrypt fail instead.
        mSecret = new SecretKeySpec(key, "AES");

        try
        {
            mChipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        }
        catch (Exception e)
        {
            throw new EncryptionException("Failed to create an AESDecryption object.", e);
        }
    }

    @Override
    public byte[] decrypt(byte[] encrypted) throws EncryptionException
    {
        try
        {
            // Extract IV.
            byte[] iv = new byte[16]; // 128 bits
            // The first ciphertext block is used as the IV. In CBC a wrong IV garbles only the
            // first plaintext block, and that block holds the prefix that is discarded below, so
            // the real IV is never needed. Input shorter than 16 bytes throws here and is wrapped
            // as EncryptionException.
            System.arraycopy(encrypted, 0, iv, 0, iv.length);
     
            // The cipher is initialised again on every call, so one instance must not be used by
            // two threads at once.
            mChipher.init(Cipher.DECRYPT_MODE, mSecret, new IvParameterSpec(iv));            
            byte[] decrypted = mChipher.doFinal(encrypted);            
            byte[] decryptedWithoutIV = new byte[decrypted.length - iv.length];
            // With a 48-byte ciphertext holding a 20-byte text, doFinal returns 36 bytes, and
            // skipping the first 16 leaves the 20 text bytes.
            System.arraycopy(decrypted, iv.length, decryptedWithoutIV, 0, decryptedWithoutIV.length);            
            return decryptedWithoutIV;
        }
        catch(Exception e)
        {
            throw new EncryptionException("Failed to decrypt data." , e);
        }
    }

    @Override
    public byte[] decryptFromBase64(String base64Text) throws EncryptionException, IOException
    {
        if(base64Text != null)
        {
            return decrypt(Encrypter.base64Decode(base64Text));
        }
        else
        {
            throw new EncryptionException("Text to decrypt is null", new NullPointerException());
        }
    }
    
    private final Cipher mChipher;
    private final SecretKey mSecret;
}
