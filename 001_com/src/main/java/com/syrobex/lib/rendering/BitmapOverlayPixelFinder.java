/*
 * Finds the set pixels of a packed one-bit-per-pixel overlay inside a region of interest, and
 * returns them in batches. The data is read as little-endian 16-bit words. A
 * BitmapOverlayPositionTracker holds the scan state: the current pixel and its word and bit index,
 * clipped to the overlay rectangle intersected with the region. Each findNextActivePixels call
 * reads words until one yields in-region pixels, and returns them as Points in image coordinates.
 * It returns null once the scan is done, so callers loop until null.
 */
package com.syrobex.lib.rendering;

import com.syrobex.lib.imaging.BitmapOverlay;
import com.syrobex.lib.imaging.BitmapOverlayDescriptor;

import java.awt.Point;
import java.awt.Rectangle;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;

public class BitmapOverlayPixelFinder {

    private final Rectangle mOverlayRectangle;
    private final ShortBuffer mOverlayDataBuffer;
    private final BitmapOverlayPositionTracker mPositionTracker;

    public static ShortBuffer getOverlayDataAsShortBuffer(ByteBuffer overlayDataBuffer) {
        // Setting the order changes the passed buffer itself. The short view starts at that
        // buffer's current position.
        return overlayDataBuffer.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
    }

    public BitmapOverlayPixelFinder(BitmapOverlay overlay, Rectangle regionOfInterest) {
        mOverlayRectangle = getOverlayRectangle(overlay.getDescriptor());
        mOverlayDataBuffer = getOverlayDataAsShortBuffer(overlay.getOverlayData());
        mPositionTracker = new BitmapOverlayPositionTracker(mOverlayRectangle, regionOfInterest);
    }

    public BitmapOverlayPixelFinder(BitmapOverlay overlay) {
        // With no region given, the whole overlay rectangle is scanned.
        this(overlay, getOverlayRectangle(overlay.getDescriptor()));
    }

    public List findNextActivePixels() {
        // Indexed get does not move the buffer position, so hasRemaining only stops the scan on an
        // empty buffer. The tracker decides the real end.
        while(mOverlayDataBuffer.hasRemaining() && mPositionTracker.hasPixelToScan()) {
            short currentBlock = mOverlayDataBuffer.get(mPositionTracker.getBlockPosition());

            if(currentBlock == 0) {
                mPositionTracker.advanceToNextBlock();

            } else {
                List list = getActivePixels(currentBlock, mPositionTracker.getCurrentPixel(), (byte)mPositionTracker
                    .getBitPosition());
                mPositionTracker.advanceToNextBlock();
                // A word can have set bits that all lie past the right edge of the region. The
                // scan then goes on instead of returning an empty list.
                if(!list.isEmpty()) {
                    return list;
                }
            }
        }
        return null;
    }

    private List getActivePixels(short block, Point currentPixel, byte startingBitPosition) {
        List pixels = new ArrayList(16);
        // Bits below the starting bit are pixels to the left of the current one, so they are
        // skipped. For example, starting at bit 5, bit 7 maps to the current x + 2.
        for(byte i = startingBitPosition; i < 16; i++) {
            if(isPixelActive(block, i)) {
                Point pixel = new Point(currentPixel);
                // Bits that run into the next overlay row still get larger x values. The contains
                // check drops them, and the tracker reaches that row on its own.
                pixel.translate(i - startingBitPosition, 0);
                if(mPositionTracker.contains(pixel)) {
                    pixels.add(pixel);
                }
            }
        }
        return pixels;
    }

    private static boolean isPixelActive(short block, byte position) {
        // Bit 0 is the first pixel of a word. For example, block 0x0005 has bits 0 and 2 active.
        return (block >> position & 0x1) == 1;
    }

    private static Rectangle getOverlayRectangle(BitmapOverlayDescriptor descriptor) {
        Point internalRepresentationOriginPoint = new Point(descriptor.getOverlayOrigin());
        /*
         * 'Overlay Origin' point defines the starting pixel in the DICOM
         * representation of the overlay. This point is indexed from 1 instead
         * of 0, translate the origin to start on 0.
         */
        internalRepresentationOriginPoint.translate(-1, -1);

        // For example, origin (10, 20) with a 64x32 overlay gives Rectangle(9, 19, 64, 32).
        return new Rectangle(internalRepresentationOriginPoint, descriptor.getOverlayDimension());
    }
}
