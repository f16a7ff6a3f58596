package com.syrobex.tools.lib;

import StringUtilities.StringConverter;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * <p>Provides methods for reading bytes from platform-specific sources
 * of randomness.</p>
 * 
 */
public class RandomSource 
{
    private static final String RANDOM_SOURCE = "/dev/urandom";

    /**
     * <p>Convenience factory method returning the shared Java RandomSource
     * object, for consumption by callers.</P>
     */
    public static RandomSource getInstance() 
    {
        // Lazy creation is not synchronized, so two threads racing here can each open the device
        // and one stream is dropped.
        if (mInstance == null) 
        {
            mInstance = new RandomSource(RANDOM_SOURCE);
        }

        return mInstance;
    }

    /**
     * Constructor for a random source. 
     * @param source The path to request random bytes from.
     */
    private RandomSource(String source)
    {
        try
        {
            // The stream stays open for the life of the instance and is never closed.
            mRandomFile = new FileInputStream(source);
        }
        catch (FileNotFoundException e)
        {
            throw new RuntimeException("random source '" + source + "' not found");
        }
    }

    /**
     * Return "size" bytes from the configured random source
     * @param size The number of bytes to request
     * @return A byte array with length "size" of random bytes
     */
    public byte[] readBytes(int size)
    {
        byte[] buf = new byte[size];
        try
        {
            // A single read call may return fewer bytes than asked for; a short read is treated as
            // an error rather than retried.
            int bytesGet = mRandomFile.read(buf);
            if (bytesGet != buf.length)
            {
                throw new IllegalStateException("requested " + size +
                                         " bytes from " + RANDOM_SOURCE +
                                         ", but got " + bytesGet);
            }
        }
        catch (IOException e)
        {
            throw new RuntimeException("unable to read from random source " +
                                       RANDOM_SOURCE + ": " + e.toString());
        }

        return buf;
    }

    /**
     * Convenience routine for encoding a random byte array in hex
     * @param size number of random bytes to encode
     * @return String with hexademical characters
     */
    public String encodeBytes(int size)
    {
        // Each byte becomes two hex characters, so a size of 16 gives a 32-character string.
        return StringConverter.hexString(readBytes(size));
    }

    private static RandomSource mInstance = null;
    private InputStream mRandomFile;
}
