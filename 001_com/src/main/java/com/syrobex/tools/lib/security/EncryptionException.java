/*
 * Wraps any failure of an Encryption or Decryption call together with its underlying cause.
 */
package com.syrobex.tools.lib.security;

public class EncryptionException extends Exception
{
    EncryptionException(String msg, Exception e)
    {
        super(msg, e);
    }
}
