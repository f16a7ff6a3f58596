package com.syrobex.lib.waveletclient.imagesource;

import com.google.common.collect.ImmutableSet;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;

/**
 * Interface for the source of images and associated values from a single series of a study.
 *
 */
public interface SeriesImageSource {
    
    /** Initialize the SeriesImageSource. This method must be called before any other
     * interface method is executed.
     * @param compressionRatioCalculator strategy for determining compression ratios
     * @throws SeriesImageSourceException if there is a problem in initialization
     */
    void initialize(CompressionRatioCalculator compressionRatioCalculator)
            throws SeriesImageSourceException;
        
    /** Close resources associated with this object. After this method is called, no more methods
     * may be called on this object.
     */
    void close();
    
    /** Get the series header for the series that this object represents.
     *
     * @return the series header
     */
    SeriesHeader getSeriesHeader();
    
    /** Requests that the specified non-blending images be made available for optional asynchronous
     * retrieval by the application.
     *
     * @param needImages a set of the images needing retrieval
     */
    void requestImages(ImmutableSet<ImageId> needImages);
    
    /** Requests that the specified non-blending images and blending images be made available for
     * optional asynchronous retrieval by the application.
     *
     * @param needImages a set of the images needing retrieval
     * @param needBlendingImages a set of the blending images needing retrieval
     */
    void requestImages(ImmutableSet<ImageId> needImages, ImmutableSet<ImageId> needBlendingImages);

    /** Set the SeriesImageReceiver object to be called when a previously requested image has
     * been received and is available for application retrieval.
     *
     * @param receiver notification location
     */
    void setImageReceiver(SeriesImageReceiver receiver);
    
    /** Set the object that logs the overall memory usage of the server compressed set
     * of images for the series.
     * @param listener logging instance
     */
    void setCompressedImageAllocationListener(CompressedImageAllocationListener listener);
}
