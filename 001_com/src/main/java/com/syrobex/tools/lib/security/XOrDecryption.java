/*
 * Undoes XOrEncryption by XORing each byte with the same key again, since XOR applied twice
 * restores the original. decryptFromBase64 first decodes the text with Encrypter.base64Decode.
 */
package com.syrobex.tools.lib.security;

import Security.Encrypter;

import java.io.IOException;

public class XOrDecryption extends XOrEncryption implements Decryption
{   
    @Override
    public byte[] decrypt(byte[] data) throws EncryptionException 
    {
        byte[] out = new byte[data.length];
        
        for(int i = 0; i < data.length; i++)
        {            
            // Only the low eight bits of the key count after the cast, so bits 7 and 0 of every
            // byte are flipped, e.g. 0xC0 becomes 0x41.
            out[i] = (byte) (data[i] ^ mKey);
        }
        
        return out;
    }
    
    @Override
    public byte[] decryptFromBase64(String base64Data) throws EncryptionException, IOException 
    {
        if(base64Data != null)
        {
            return decrypt(Encrypter.base64Decode(base64Data));
        }
        else
        {
            throw new EncryptionException("Text to decrypt is null", new NullPointerException());
        }
    }
    
    private int mKey = 0b10000001;
}
