/*
 * Scrambles text byte by byte with a fixed XOR key and gives raw bytes or an encoded string.
 */
package com.syrobex.tools.lib.security;

import Security.Encrypter;

public class XOrEncryption implements Encryption
{
    @Override
    public byte[] encrypt(String text) throws EncryptionException 
    {
        // Uses the platform default charset, so decoding on another platform can yield different
        // text.
        byte[] from = text.getBytes();
        byte[] out = new byte[from.length];
        
        for(int i = 0; i < from.length; i++)
        {            
            // Example: 'A' (0x41) XOR 0x81 gives 0xC0.
            out[i] = (byte) (from[i] ^ mKey);
        }
        
        return out;
    }
    
    @Override
    public String encryptToBase64(String text) throws EncryptionException 
    {
        return new String(Encrypter.base64Encode(encrypt(text)));
    }
    
    private int mKey = 0b10000001;
}
