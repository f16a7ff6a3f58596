/*
 * Encrypts text with AES in CBC mode and PKCS5 padding, writing the random IV into the encrypted
 * data as its first plaintext block. The IV never has to travel in clear, because AESDecryption
 * can discard that block. encryptToBase64 wraps the result with Encrypter.base64Encode.
 */
package com.syrobex.tools.lib.security;

import Security.Encrypter;

import java.security.AlgorithmParameters;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** 
 * Encrypts text using the AES algorithm.
 * Use encryptToBase64 to encrypt to a String.
 */
public class AESEncryption implements Encryption
{
    /** Creates an AESEncryption object. */
    public AESEncryption(byte[] key) throws EncryptionException
    {
        mSecret = new SecretKeySpec(key, "AES");

        try
        {
            mChipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        }
        catch (Exception e)
        {
            throw new EncryptionException("Failed to create an AESEncryption object.", e);
        }
    }

    @Override
    public byte[] encrypt(String text) throws EncryptionException
    {
        try
        {
            // Initialising without parameters makes the cipher choose a fresh random IV on each
            // call, which getParameters then exposes.
            mChipher.init(Cipher.ENCRYPT_MODE, mSecret);
            
            AlgorithmParameters params = mChipher.getParameters();
            byte[] iv = params.getParameterSpec(IvParameterSpec.class).getIV();    
            byte[] bytesToEncrypt = text.getBytes("UTF-8");
            // The plaintext is the 16-byte IV followed by the UTF-8 text, so 20 text bytes become
            // 36 bytes, padded to 48 bytes of ciphertext.
            byte[] encryptThis = new byte[bytesToEncrypt.length + iv.length];
            System.arraycopy(iv, 0, encryptThis, 0, iv.length);
            System.arraycopy(bytesToEncrypt, 0, encryptThis, iv.length, bytesToEncrypt.length);
            return mChipher.doFinal(encryptThis);
        }
        catch (Exception e)
        {
            throw new EncryptionException("Failed to encrypt text.", e);
        }
    }

    @Override
    public String encryptToBase64(String text) throws EncryptionException
    {
        return new String(Encrypter.base64Encode(encrypt(text)));
    }

    private final Cipher mChipher;
    private final SecretKey mSecret;
}
