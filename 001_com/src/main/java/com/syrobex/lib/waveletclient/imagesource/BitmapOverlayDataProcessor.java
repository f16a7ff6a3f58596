package com.syrobex.lib.waveletclient.imagesource;

import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ListMultimap;
import com.google.common.collect.Multimaps;
import com.syrobex.lib.imaging.BitmapOverlay;
import com.syrobex.lib.imaging.BitmapOverlayDescriptor;
import com.syrobex.lib.imaging.BitmapOverlays;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.CompressionUtils;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Collection;

/** A class for processing bitmap overlay data and associating it with an image.
 * 
 * This is an internal class not intended for use by clients.
 */
public class BitmapOverlayDataProcessor { 
    /**
     * Maps each overlay SOP UID to its images and their overlay descriptors.
     */
    private final SeriesHeader mSeriesHeader;
    /**
     * Synchronized so overlays can be added while other threads read them; each image can hold
     * several overlays.
     */
    private final ListMultimap<ImageId, BitmapOverlay> mImageIdToBitmapOverlays =
            Multimaps.synchronizedListMultimap(ArrayListMultimap.<ImageId, BitmapOverlay>create());

    /** Constructs a new instance of a bit map overlay data processor.
     * @param header the series header describing the images and their overlays
     */
    public BitmapOverlayDataProcessor(SeriesHeader header) {
        mSeriesHeader = header;
    }

    /** Process overlay data for a single overlay.
     * @param overlaySopUid the SOP instance UID corresponding to this overlay
     * @param overlayNumber the DICOM overlay number (1 to 16) for this overlay
     * @param compressedBitmapData in internal j2c format GZIP compressed bitmap data
     */
    public void processBitmapOverlayData(String overlaySopUid, int overlayNumber, byte[] compressedBitmapData) {
        // Reports sizes through the default debug manager before any decompression is attempted.
        DebugManager.getDefault().printDebug(
                String.format("Processing bitmap overlay data of SOP instance UID [%s] for overlay number [%d] with"
                        + " compressed bitmap data size of [%d] bytes",
                        overlaySopUid, overlayNumber, compressedBitmapData.length));
        byte[] uncompressedBitmapData;
        try {
            // A failed decompression is logged and the overlay is dropped; it does not throw to
            // the caller.
            uncompressedBitmapData = CompressionUtils.gunzip(compressedBitmapData);
        } catch (IOException e) {
            DebugManager.getDefault().printException(
                    String.format("Unable to decompress overlay data of SOP instance UID [%s] for overlay number [%d]",
                            overlaySopUid, overlayNumber), e);
            return;
        }

        // One overlay SOP UID can map to several images, and each gets its own BitmapOverlay cut
        // from the same decompressed data.
        for (ImageId imageId : mSeriesHeader.findImageIds(overlaySopUid)) {
            Optional<BitmapOverlayDescriptor> desc = findBitmapOverlayDescriptor(mSeriesHeader, imageId, overlayNumber);
            // Images with no descriptor for this overlay number are skipped.
            if (!desc.isPresent()) continue;
            BitmapOverlay overlay = 
                    createBitmapOverlay(imageId, desc.get(), uncompressedBitmapData);
            // Processing the same overlay again adds a duplicate entry, because the multimap keeps
            // lists.
            mImageIdToBitmapOverlays.put(imageId, overlay);
        }
    }

    private static BitmapOverlay createBitmapOverlay(ImageId imageId,
            BitmapOverlayDescriptor desc, byte[] uncompressedBitmapData) {
        ByteBuffer overlayFrameData = BitmapOverlays.extractOverlayFrameData(desc, uncompressedBitmapData);
        return new BitmapOverlay(desc, imageId, overlayFrameData);
    }
    
    /**
     * Returns the first descriptor with the given overlay number, or absent if none matches.
     */
    private static Optional<BitmapOverlayDescriptor> findBitmapOverlayDescriptor(
            SeriesHeader header, ImageId id, final int overlayNumber) {
        ImmutableList<BitmapOverlayDescriptor> props = ImmutableList.copyOf(header.getImageBitmapOverlayDescriptors(id));
        Predicate<BitmapOverlayDescriptor> overlayNumberMatcher = new Predicate<BitmapOverlayDescriptor>() {
            @Override public boolean apply(BitmapOverlayDescriptor desc) {
                return desc.getOverlayNumber() == overlayNumber;
            }
        };
        Collection<BitmapOverlayDescriptor> matchingDescriptors = Collections2.filter(props, overlayNumberMatcher);
        if (!matchingDescriptors.isEmpty()) {
            return Optional.of(matchingDescriptors.iterator().next());
        }
        return Optional.absent();
    }
    
    /** Retrieve bitmap overlays.
     * @param imageId the image whose overlays are returned
     * @return an immutable list of bitmap overlays
     */
    public ImmutableList<BitmapOverlay> getBitmapOverlays(ImageId imageId) {
        // Copies the list, so callers get a snapshot that later additions do not change; an
        // unknown image gives an empty list.
        return ImmutableList.copyOf(mImageIdToBitmapOverlays.get(imageId));
    }
}
