package com.syrobex.lib.imaging;

import com.syrobex.lib.logging.DebugManager;

import java.nio.ByteBuffer;

/**
 * This class helps build the bitmap overlays from the data read in the Overlay Metadata.
 */
public class BitmapOverlays {
    /**
     * The method extracts the Overlay data related to the requested frame.
     * 
     * It returns a ByteBuffer containing the Overlay Data need to build the overlay of the overlay specified by the
     * BitmapOverlayDescriptor.
     * 
     * The input buffer contains at least the Overlay Data of that group.
     * 
     * If the last overlay starts in the middle of the overlay data section and its size is bigger than the remaining
     * bits in the overlay data section, this will also consider the missing bites.
     */

    public static ByteBuffer extractOverlayFrameData(final BitmapOverlayDescriptor overlayDescriptor,
            final byte[] overlaysData) {

        // Sizes and offsets are in bits, one bit per overlay pixel. For a 64x64 frame at index 2:
        // 4096 bits per frame, offset 8192, starting byte 1024.
        final int overlayFrameSize = overlayDescriptor.getOverlayDimension().width
                * overlayDescriptor.getOverlayDimension().height;
        final int overlayFrameOffset = overlayDescriptor.getOverlayFrameIndex() * overlayFrameSize;
        final int overlayStartingByte = overlayFrameOffset / 8;

        // Only warns; bits past the end of the data come back as zeros.
        if (overlaysData.length * 8 < (overlayFrameOffset + overlayFrameSize)) {
            DebugManager.getDefault().printWarning("The overlayData does not contain all the data for the " //$NON-NLS-1$
                    + "requested frame." + " OverlayData size:" + overlaysData.length + " ," + "FrameOffset:" //$NON-NLS-1$ //$NON-NLS-2$
                    + overlayStartingByte + " ," //$NON-NLS-1$
                    + "FrameNumberOfBytes:" + overlayFrameSize / 8); //$NON-NLS-1$
        }

        return buildOverlayByteBuffer(overlaysData, overlayFrameOffset, overlayFrameSize);
    }

    /**
     * Sometime the overlays don't start at bytes boundaries. It is needed to build a ByteBuffer using byte shifting.
     * The result is padded to a whole number of 16-bit words.<br>
     * The pixel data for that overlay group start at startBit and is as long as length.
     * 
     * @return The ByteBuffer with big endian byte ordering.
     */
    public static ByteBuffer buildOverlayByteBuffer(byte[] overlaysData, int startBit, int length) {

        // Rounds up to whole 16-bit words, in bytes: length 10 gives 2, length 17 gives 4.
        final int size = 2 * ((length + 15) / 16);
        if (startBit % 8 == 0) {
            return getNoShiftOverlayByteBuffer(overlaysData, startBit, length, size);
        } else {
            return getShiftedOverlayByteBuffer(overlaysData, startBit, size);
        }
    }

    /**
     * Builds each output byte from two source bytes, since the start is not byte-aligned.
     */
    private static ByteBuffer getShiftedOverlayByteBuffer(byte[] dataArray, int firstBitIndex, int size) {
        final ByteBuffer newOverlayBuffer = ByteBuffer.allocate(size);
        int i = 0;
        while (newOverlayBuffer.hasRemaining()) {
            newOverlayBuffer.put(getByte(dataArray, firstBitIndex + 8 * i++));
        }
        newOverlayBuffer.rewind();
        return newOverlayBuffer;
    }

    private static ByteBuffer getNoShiftOverlayByteBuffer(byte[] dataArray, int startBit, int length, int size) {
        int startByte = startBit / 8;

        // When the data covers the whole range the result is a view that shares the caller's
        // array, not a copy.
        if (startByte + size <= dataArray.length) {
            return ByteBuffer.wrap(dataArray, startByte, size).slice();
        } else {
            return copyAndFillIfNeeded(dataArray, length, startByte);
        }
    }

    /**
     * Bits are taken least-significant first: the next byte's low bits become this byte's high
     * bits. With shift 3, 0xB0 then 0x05 give 0x16 | 0xA0 = 0xB6.
     */
    private static byte getByte(byte[] dataArray, int firstBitIndex) {

        int arrayStartIndex = firstBitIndex / 8;
        int shift = firstBitIndex % 8;

        int hi = 0;
        int lo = 0;
        // Bytes past the end of the array read as zero, which pads a truncated last frame.
        if (shift == 0) {
            if (dataArray.length > arrayStartIndex) {
                lo = dataArray[arrayStartIndex];
            }
        } else {
            if (dataArray.length > (arrayStartIndex + 1)) {
                hi = (dataArray[arrayStartIndex + 1] & 0xFF) << (8 - shift);
            }
            if (dataArray.length > arrayStartIndex) {
                lo = (dataArray[arrayStartIndex] & 0xFF) >> shift;
            }
        }
        return (byte) (hi | lo);
    }

    /**
     * Copies what exists from startByte and leaves the rest zero; a startByte at or past the end
     * gives an all-zero buffer.
     */
    public static ByteBuffer copyAndFillIfNeeded(byte[] dataArray, int length, int startByte) {

        final int size = 2 * ((length + 15) / 16);
        ByteBuffer newOverlayBuffer = ByteBuffer.allocate(size);

        if (startByte < dataArray.length) {
            newOverlayBuffer.put(dataArray, startByte, Math.min(size, dataArray.length - startByte));
        }
        newOverlayBuffer.rewind();
        return newOverlayBuffer;
    }
}
