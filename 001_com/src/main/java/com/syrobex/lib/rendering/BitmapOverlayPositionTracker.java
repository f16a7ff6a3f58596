package com.syrobex.lib.rendering;

import java.awt.Point;
import java.awt.Rectangle;

/**
 * Walks the region of interest row by row, tracking which 16-bit block and bit of the packed
 * overlay hold the current pixel.
 */
class BitmapOverlayPositionTracker {

    private static final int BLOCK_SIZE = 16;

    private final Rectangle mOverlayRectangle;
    private final Rectangle mRoiRect;
    private int mCurrentX = 0;
    private int mCurrentY = 0;
    private int mBlockPosition;
    private int mBitPosition;

    BitmapOverlayPositionTracker(Rectangle overlayRect, Rectangle roiRect) {
        mOverlayRectangle = overlayRect;
        // Scanning is limited to the part of the region that overlaps the overlay; an empty
        // intersection means nothing is scanned.
        mRoiRect = mOverlayRectangle.intersection(roiRect);

        mCurrentX = mRoiRect.x;
        mCurrentY = mRoiRect.y;
        computePosition();
    }

    int getBlockPosition() {
        return mBlockPosition;
    }

    int getBitPosition() {
        return mBitPosition;
    }

    Point getCurrentPixel() {
        return new Point(mCurrentX, mCurrentY);
    }

    boolean hasPixelToScan() {
        return !mRoiRect.isEmpty() && mCurrentY < mRoiRect.y + mRoiRect.height;
    }

    boolean contains(Point p) {
        return mRoiRect.contains(p.x, p.y);
    }

    void advanceToNextBlock() {
        // The current block covers pixels from mCurrentX up to mCurrentX + 16 - bit; if that
        // reaches the region's right edge, move to the next row.
        if(mCurrentX + (BLOCK_SIZE - mBitPosition) >= mRoiRect.x + mRoiRect.width) {
            /*
             * We have reached the end of the row, reset scan X to the start of
             * the current row and increment the scan Y.
             */
            mCurrentX = mRoiRect.x;
            mCurrentY++;
            computePosition();

        } else {
            // E.g. at bit 5 the next block starts 11 pixels further along.
            mCurrentX += BLOCK_SIZE - mBitPosition; //Next X value period (exclusive) of the current block
            mBlockPosition++;
            mBitPosition = 0;//First bit in a block
        }
    }

    /*
     * Computes the block and bit position of the current X, Y position,
     * relative to the start of the overlay. Assumes that the current X, Y
     * positions are in a valid state.
     */
    private void computePosition() {
        if(mCurrentY >= mRoiRect.y + mRoiRect.height) {
            //At the end of the ROI, further computation would result in garbage
            return;
        }
        // Overlay bits are packed row-major with no row padding, so a row may end mid-block; e.g.
        // width 20, pixel (3,1) is offset 23, block 1 bit 7.
        int pixelOffsetFromOverlayStartPosition = (mCurrentX - mOverlayRectangle.x) + 
            (mCurrentY - mOverlayRectangle.y) * mOverlayRectangle.width;

        mBlockPosition = pixelOffsetFromOverlayStartPosition /BLOCK_SIZE;
        mBitPosition = pixelOffsetFromOverlayStartPosition % BLOCK_SIZE;
    }
}
