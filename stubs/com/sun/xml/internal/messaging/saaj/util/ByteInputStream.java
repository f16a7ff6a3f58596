// Stand-in for the JDK-internal SAAJ class gone since Java 11: hands on to the served SAAJ class.
package com.sun.xml.internal.messaging.saaj.util;

public class ByteInputStream extends com.sun.xml.messaging.saaj.util.ByteInputStream
{
    /** Reads the first length bytes of buffer. */
    public ByteInputStream(byte[] buffer, int length)
    {
        super(buffer, length);
    }
}
