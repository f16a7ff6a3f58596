package com.syrobex.lib.waveletclient;

/** Interface to allow an image to be written to an arbitrary image buffer. 
 */
public interface WritableImageBuffer {
    /**
     * Number of samples the buffer holds, not bytes.
     */
    int size();
    
    /**
     * Put a run of pixels into the image buffer.
     * 
     * @param pixelData the samples to write
     * @param offset the sample offset in the buffer at which to start writing
     * @param length the number of samples to write
     * @param rows indicates the number of rows for which the data is being delivered; must be 1 for current implementations
     */
    void setImagePixels(short[] pixelData, final int offset, final int length, final int rows);
}
