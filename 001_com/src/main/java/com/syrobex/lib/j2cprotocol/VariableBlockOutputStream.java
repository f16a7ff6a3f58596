package com.syrobex.lib.j2cprotocol;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;

/**
 * A BufferedOutputStream that will write blocks of a variable size to 
 * the underlying stream.
 *
 */
class VariableBlockOutputStream
    extends BufferedOutputStream
{
    /**
     * Buffer size used to initialize the buffer in the constructor, and
     * the largest block size written.
     */
    static int DEFAULT_BUFFER_SIZE = 4096;

    /**
     * Creates a new buffered output stream to write data to the
     * specified underlying output stream with variable-sized blocks.
     * 
     * @param dataOutputStream The underlying output stream
     * @throws IOException If an I/O error occurs
     */
    public VariableBlockOutputStream(DataOutputStream dataOutputStream)
        throws IOException
    {
        // BufferedOutputStream passes full 4096-byte buffers down, so most blocks reach the
        // maximum size.
        super(new BlockedOutputStream(dataOutputStream), DEFAULT_BUFFER_SIZE);
    }

    /**
     * Writes variable-length data to a binary stream in blocks
     * prefixed by their length.
     *
     */
    public static class BlockedOutputStream
        extends FilterOutputStream
    {
        /**
         * Creates a new blocked output stream to write data to the specified
         * underlying output stream. 
         *
         * @param out the underlying output stream, to be saved for later
         * use.
         *
         * @see FilterOutputStream#out
         */
        public BlockedOutputStream(DataOutputStream out)
        {
            super(out);
        }

        /**
         * Writes the specified byte to the underlying output stream.
         * 
         * @param bytetoWrite the <code>byte</code> to write
         * @exception IOException if an I/O error occurs.
         */
        @Override
        public void write(int bytetoWrite)
            throws IOException
        {
            // Each single byte becomes its own 3-byte block, because the length prefix comes
            // first.
            byte[] onebyte = new byte[1];

            onebyte[0] = (byte) bytetoWrite;
            write(onebyte, 0, onebyte.length);
        }

        /**
         * Writes len bytes of data to the underlying
         * output stream, beginning at offset for length
         * <code>len</code>.
         * One variable-length block per <code>DEFAULT_BUFFER_SIZE</code> bytes
         * is written.
         *
         * @param destinationBytes the data.
         * @param offset the start offset in the data.
         * @param len the number of bytes to write.
         * @exception IOException  if an I/O error occurs.
         */
        @Override
        public void write(byte[] destinationBytes, int offset, int len)
            throws IOException
        {
            DataOutputStream dataOutputStream = ((DataOutputStream) this.out);

            // A len of 0 writes nothing, so no zero block appears that the reader would take as
            // the end.
            while (len > 0)
            {
                // Blocks are limited to DEFAULT_BUFFER_SIZE. The value must stay at or below 65535
                // so that the reader's unsigned short prefix holds it.
                int bytesToWrite =
                    (len < VariableBlockOutputStream.DEFAULT_BUFFER_SIZE)
                    ? len
                    : VariableBlockOutputStream.DEFAULT_BUFFER_SIZE;

                // writeShort writes the low 16 bits, which the reader takes as unsigned.
                dataOutputStream.writeShort(bytesToWrite);
                dataOutputStream.write(destinationBytes, offset, bytesToWrite);
                len -= bytesToWrite;
                offset += bytesToWrite;
            }
        }


        /**
         * Closes this output stream. The end of the output is signalled
         * by a block of zero length.
         * 
         * @exception IOException if an I/O error occurs.
         */
        @Override
        public void close()
            throws IOException
        {
            DataOutputStream dataOutputStream = ((DataOutputStream) this.out);

            // Only the terminator is written. The underlying stream is neither flushed nor closed
            // here, and closing twice writes a second terminator.
            dataOutputStream.writeShort(0);
        }
    }
}
