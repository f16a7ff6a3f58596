package com.syrobex.lib.j2cprotocol;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FilterInputStream;
import java.io.IOException;

/**
 * A BufferedInputStream that will read blocks of a variable size from the
 * underlying stream.
 *
 */
public class VariableBlockInputStream
    extends BufferedInputStream
{
    /**
     * Buffer size used to initialize the buffer in the constructor.
     */
    private static final int DEFAULT_BUFFER_SIZE = 4096;

    /**
     * Constructs a filtering input stream associated to the specified
     * underlying input stream to be read in variable-sized blocks.
     *
     * @param inputStream The underlying input stream
     * @throws IOException If an I/O error occurs
     */
    public VariableBlockInputStream(DataInputStream inputStream)
        throws IOException
    {
        // Buffering sits above the block decoder, so many small reads become few block reads.
        super(new BlockedInputStream(inputStream), DEFAULT_BUFFER_SIZE);
    }

    /**
     * Reads data from a binary input stream that was sent as variable-length
     * blocks prefixed by their length. The stream ends when a block of zero length
     * is read.
     *
     */
    public static class BlockedInputStream
        extends FilterInputStream
    {
        /**
         * The bytes still unread in the current block. At 0 or below, the next read takes a new
         * length prefix.
         */
        private int mLeftToRead = 0;
        /**
         * Set once the zero-length terminator is seen. It is never cleared, so every later read
         * returns -1.
         */
        private boolean mEndOfInput = false;

        /**
         * Creates a BlockedInputStream that uses the specified
         * underlying DataInputStream.
         *
         * @param inputStream the specified input stream
         */
        public BlockedInputStream(DataInputStream inputStream)
        {
            super(inputStream);
        }

        /**
         * Reads the next byte of data from the stream. Returns -1
         * if the end of the stream is reached.
         *
         * @return the next byte of data, or -1 if the end of the stream is reached.
         * @throws IOException if an I/O error has occurred
         */
        @Override
        public int read()
            throws IOException
        {
            byte[] onebyte = new byte[1];

            // A result of 0 or less is treated as end of stream.
            return (read(onebyte, 0, onebyte.length) <= 0) ? -1
                : onebyte[0] & 0xFF;
        }

        /**
         * Reads some bytes from the underlying stream, until
         * len bytes are read or until the stream ends.
         *
         * @param buffer the byte array into which data is read.
         * @param offset the start offset for the data in the array
         * @param len the maximum number of bytes to read.
         * @return -1 on end of stream or the number of bytes read.
         * @throws IOException if an I/O error has occurred
         */
        @Override
        public int read(byte[] buffer, int offset, int len)
            throws IOException
        {
            // If we've read 0 bytes, on the previous read, we are done.
            if (mEndOfInput)
            {
                // The terminator has already been consumed, so the underlying stream is not
                // touched again.
                return -1;
            }
            DataInputStream dataInputStream = ((DataInputStream) in);
            int totalRead = 0;

            while (len > 0)
            {
                // is this current block finished, if so read next block size
                if (mLeftToRead <= 0)
                {
                    // The length prefix is an unsigned 16-bit value in the range 0 to 65535.
                    mLeftToRead = dataInputStream.readUnsignedShort();

                    // Next block is zero length, so this is done
                    if (mLeftToRead == 0)
                    {
                        mEndOfInput = true;
                        // Bytes already copied in this call are returned first, and the following
                        // call returns -1.
                        return (totalRead > 0 ? totalRead : -1);
                    }
                }

                // Read as much as we can
                int numberOfBytesRead = (len > mLeftToRead) ? mLeftToRead : len;

                // Note, numberOfBytesRead is never zero, because of all the tests
                dataInputStream.readFully(buffer, offset, numberOfBytesRead);

                // Keep track of how much we've read
                totalRead += numberOfBytesRead;
                // All three counters advance together, so the loop ends exactly when the request
                // is filled.
                mLeftToRead -= numberOfBytesRead;
                len -= numberOfBytesRead;
                offset += numberOfBytesRead;
            }

            // A read can span several blocks. It returns fewer than len bytes only when the
            // terminator arrives first.
            return totalRead;
        }

        /**
         * Reads the remaining blocks up to the end marker, so
         * subsequent reads will return EOF. The underlying stream
         * is left open.
         * 
         * @throws IOException if an I/O error has occurred 
         */
        @Override
        public void close()
            throws IOException
        {
            // If we've already had an EOF, we're done
            if (mEndOfInput)
            {
                // The underlying stream is deliberately left open, even here.
                return;
            }

            // Read until we get EOF, then we're done
            byte buffer[] = new byte[DEFAULT_BUFFER_SIZE];

            // Draining to the terminator leaves the shared stream positioned right after this
            // message.
            while (read(buffer) >= 0)
            {
                // do nothing
            }
        }
    }
}
