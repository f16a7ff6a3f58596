/*
 * Callbacks for streaming needs, transfer preparation, per-image info and overlay arrival, image
 * updates, series completion and errors.
 */
package com.syrobex.lib.waveletclient;

public interface WaveletClientListener
{
    void requireStreaming(boolean streamingRequired);
    void prepareForDataTransfer();
    void sopInstanceInfoComplete(String sopInstanceUid);
    void bitmapOverlayDataReceived(String sopInstanceUid, int overlayId, byte[] rgbaData);
    void imageUpdated(IncomingStreamingImage image);
    void seriesStreamingComplete();
    void reportError(Throwable error);
}
