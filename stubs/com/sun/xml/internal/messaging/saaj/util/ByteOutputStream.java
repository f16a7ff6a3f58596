// Stand-in for the JDK-internal SAAJ class gone since Java 11: a byte array output stream whose
// buffer can be read without a copy.
package com.sun.xml.internal.messaging.saaj.util;

import java.io.ByteArrayOutputStream;

public class ByteOutputStream extends ByteArrayOutputStream
{
    /** The buffer itself; only the first size() bytes are written. */
    public byte[] getBytes()
    {
        return buf;
    }
}
