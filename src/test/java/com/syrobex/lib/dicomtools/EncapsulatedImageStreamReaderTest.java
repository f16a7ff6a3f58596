/*
 * Builds encapsulated pixel data in memory, made of an empty first item, two JPEG frames and a
 * terminator, and reads the frames back through EncapsulatedImageStreamReader. The data reader
 * fills the buffer's backing array without moving its position. The test therefore checks that the
 * frame reader does not rely on the data reader to advance the buffer.
 */
package com.syrobex.lib.dicomtools;

import static org.junit.Assert.assertArrayEquals;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.Test;

/**
 * Frames of encapsulated (compressed) pixel data read from a stream, as the storage service
 * reads JPEG images it receives.
 */
public class EncapsulatedImageStreamReaderTest {
    /** Fills the buffer from the stream and leaves its position where it was, as DicomScp's does. */
    private static class StreamReader implements EncapsulatedImageStreamReader.EncapsulatedImageDataReader {
        private final InputStream mIn;

        StreamReader(InputStream in) {
            mIn = in;
        }

        /**
         * Reads up to the remaining bytes into the backing array at the current position and
         * returns the count, or -1 at end of stream, without moving the position.
         */
        public int readNextBytes(ByteBuffer buffer) throws IOException {
            int start = buffer.position();
            int n = mIn.read(buffer.array(), start, buffer.remaining());
            return n;
        }

        public int skipBytes(int count) throws IOException {
            // skip may skip fewer bytes than asked, and the count actually skipped is returned.
            return (int) mIn.skip(count);
        }
    }

    private static byte[] item(int element, byte[] value) {
        // Each item is two 16-bit fields, 0xfffe and the given element, then a 32-bit value length
        // and the value; the first frame gives 8 + 8 = 16 bytes.
        ByteBuffer b = ByteBuffer.allocate(8 + value.length).order(ByteOrder.LITTLE_ENDIAN);
        b.putShort((short) 0xfffe).putShort((short) element).putInt(value.length).put(value);
        return b.array();
    }

    private static byte[] concat(byte[]... parts) {
        // Sized for exactly four parts, which is the number this test passes.
        ByteBuffer b = ByteBuffer.allocate(parts[0].length + parts[1].length + parts[2].length + parts[3].length);
        for (byte[] p : parts) {
            b.put(p);
        }
        return b.array();
    }

    @Test
    public void framesAreReadWhenTheReaderKeepsTheBufferPosition() throws Exception {
        // The first frame has a 0 after its end bytes, and the assertion expects that byte kept as
        // part of the frame.
        byte[] first = {(byte) 0xff, (byte) 0xd8, 1, 2, 3, (byte) 0xff, (byte) 0xd9, 0};
        byte[] second = {(byte) 0xff, (byte) 0xd8, 4, 5, (byte) 0xff, (byte) 0xd9};
        // The empty first item is not returned as a frame, since the first readNextFrame call must
        // return first.
        byte[] pixelData = concat(item(0xe000, new byte[0]), item(0xe000, first), item(0xe000, second),
            item(0xe0dd, new byte[0]));
        EncapsulatedImageStreamReader reader =
            new EncapsulatedImageStreamReader(new StreamReader(new ByteArrayInputStream(pixelData)), 2);
        assertArrayEquals(first, reader.readNextFrame().getCompressedData());
        assertArrayEquals(second, reader.readNextFrame().getCompressedData());
    }
}
