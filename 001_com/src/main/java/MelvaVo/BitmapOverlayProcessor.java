/*
 * Turns gzip-compressed overlay data for one SOP instance and overlay number into bitmap overlays,
 * one per matching image of the series read through the series reader. Each overlay goes straight
 * to the display model of its image's dataset when one exists; otherwise it waits in a shared
 * pending list until publishPendingOverlays is given a dataset that contains its image.
 */
package MelvaVo;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.SeriesReader;
import Viewer.Util.Log;

import com.syrobex.lib.imaging.BitmapOverlay;
import com.syrobex.lib.imaging.BitmapOverlayDescriptor;
import com.syrobex.lib.imaging.BitmapOverlays;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.tools.lib.CompressionUtils;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

/**
 * Handles incoming bitmap overlay data, extracts and wraps each overlay in an {@link BitmapOverlay} object
 * and registers the latter with the overlay manager using {@link BitmapOverlayManager#addOverlay(BitmapOverlay)}.
 */
public class BitmapOverlayProcessor {

    private final SeriesReader dataset;
    /**
     * Holds overlays whose image had no dataset yet; the list is also locked explicitly, so
     * checking for a manager and buffering happen as one step against the scan in
     * pendingOverlaysFor.
     */
    private final List pendingOverlays = Collections.synchronizedList( new LinkedList() );

    public BitmapOverlayProcessor( SeriesReader dataset ) {
        this.dataset = dataset;
    }

    public void processOverlayData( String sopInstanceUID, int overlayNumber, byte[] compressedData ) {
        Log.debug( String.format("Processing bitmap overlay data of SOP instance UID [%s] for overlay number [%d] with compressed bitmap data size of [%d] bytes",
                sopInstanceUID, overlayNumber, compressedData.length) );

        SeriesHeader seriesHeader = dataset.getSeriesHeader();
        // Without a series header no image ids or descriptors can be looked up, so the data is
        // logged and dropped.
        if ( seriesHeader == null ) {
            Log.error( "This should never happen! Cannot handle bitmap overlay data: series header is not available (null)." );
            return;
        }

        try {
            byte[] data = CompressionUtils.gunzip( compressedData );
            // The same decompressed data is reused for every image id found for the instance; an
            // image with no descriptor for this overlay number is skipped.
            for (Object objImageId : seriesHeader.findImageIds( sopInstanceUID )) {
                ImageId imageId = (ImageId) objImageId;
                BitmapOverlayDescriptor descriptor = findDescriptor( seriesHeader, imageId, overlayNumber );
                if ( descriptor != null ) {
                    ByteBuffer bb = BitmapOverlays.extractOverlayFrameData( descriptor, data );
                    BitmapOverlay overlay = new BitmapOverlay( descriptor, imageId, bb );
                    
                    // Publish immediately if we can, or buffer the data
                    BitmapOverlayManager overlayManager;
                    // Lookup and buffering share the lock that pendingOverlaysFor holds while
                    // scanning; the manager call itself is made after the lock is released.
                    synchronized ( pendingOverlays ) {
                        overlayManager = getOverlayManager( imageId );
                        if ( overlayManager == null ) {
                            pendingOverlays.add( overlay );
                        }
                    }
                    if ( overlayManager != null ) {
                        overlayManager.addOverlay( overlay );
                    }
                }                
            }
        } catch ( IOException e ) {
            // Any IOException ends the whole call, so image ids not yet handled get no overlay
            // either.
            Log.exception( String.format("Unable to decompress overlay data of SOP instance UID [%s] for overlay number [%d]", 
                    sopInstanceUID, overlayNumber), e );
        }        
    }

    private static BitmapOverlayDescriptor findDescriptor( SeriesHeader seriesHeader, ImageId imageId, int overlayNumber ) {
        // The list is copied because CollectionUtils.filter removes non-matching elements in
        // place; with overlay numbers 0, 2, 2 and overlayNumber 2, the first descriptor numbered 2
        // is returned, and null if none match.
        List descriptors = new ArrayList( seriesHeader.getImageBitmapOverlayDescriptors( imageId ) );
        CollectionUtils.filter( descriptors, new OverlayNumberPredicate( overlayNumber ) );
        return !descriptors.isEmpty() ? (BitmapOverlayDescriptor) descriptors.get( 0 ) : null;
    }
    
    /**
     * A null result means the image has no dataset yet and its overlay must be buffered.
     */
    protected BitmapOverlayManager getOverlayManager( ImageId imageId ) {
        ImageDataset imageDataset = dataset.getDatasetFor( imageId );
        return imageDataset != null ? imageDataset.getDisplayModel() : null;
    }

    public void publishPendingOverlays( ImageDataset imageDataset ) {
        for (Object objBitmapOverlay : pendingOverlaysFor( imageDataset )) {
            BitmapOverlay overlay = (BitmapOverlay) objBitmapOverlay;
            imageDataset.getDisplayModel().addOverlay( overlay );
            // The loop runs over a snapshot from pendingOverlaysFor, so removing from the pending
            // list here does not disturb it.
            pendingOverlays.remove( overlay );
        }
    }


    private List pendingOverlaysFor( ImageDataset dataset ) {
        List overlays = new ArrayList();
        synchronized ( pendingOverlays ) {
            for (Object objBitmapOverlay : pendingOverlays) {
                BitmapOverlay overlay = (BitmapOverlay) objBitmapOverlay;
                if ( dataset.getImageIds().contains( overlay.getImageId() ) ) {
                    overlays.add( overlay );
                }
            }
        }
        return overlays;
    }

}
