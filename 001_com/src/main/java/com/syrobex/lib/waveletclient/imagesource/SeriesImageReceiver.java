package com.syrobex.lib.waveletclient.imagesource;

import com.syrobex.lib.imaging.BitmapOverlay;
import com.syrobex.lib.waveletclient.WritableImageBuffer;
import com.google.common.collect.ImmutableList;

/** Interface to which images are sent when they are received from the server by a running WaveletSeriesImageSource.
 * It is the responsibility of the implementation of this interface to notify the application drawing the images
 * that it needs to refresh to display new the new image.
 */
public interface SeriesImageReceiver {
    /**
     * Do-nothing receiver that drops both images and exceptions.
     */
    SeriesImageReceiver NULL_INSTANCE = new SeriesImageReceiver() {
        @Override
        public void imageReceived(ReceivedImage receivedImage) {
        }

        @Override
        public void exceptionOccurred(Exception e) {
        }
    };
    
    /** Interface through which client may access a received image.
     */
    public interface ReceivedImage {
        /** Gets the ImageDescriptor. 
         * @return the descriptor of the received image
         */
        ImageDescriptor getImageDescriptor();

        /** Gets the BitmapOverlays.
         * 
         * @return the bitmap overlays of the received image
         */
        ImmutableList<BitmapOverlay> getBitmapOverlays();

        /** Supply image data to the caller's image buffer.
         * @param imageData the buffer that receives the image data
         * @throws SeriesImageSourceException if the image data cannot be supplied
         */
        void copyImageData(WritableImageBuffer imageData) throws SeriesImageSourceException;
    }
    
    /** Called when an image is made available for display.
     * 
     * @param receivedImage the received image
     */
    void imageReceived(ReceivedImage receivedImage);
    
    /** Called when an exception occurs.
     * 
     * @param e the exception that occurred
     */
    void exceptionOccurred(Exception e);
}
