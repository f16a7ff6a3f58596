/*
 * Runs as a queued streaming-image task once the header chunks of a wavelet image have arrived. It
 * asks the image to check the collected header. If the check fails, it logs the failure on the
 * client and gives the client a disconnect message, with code 2, that names the source object.
 */
package com.syrobex.lib.waveletclient;

import com.syrobex.lib.j2cprotocol.Message;

/**
 * Ends the header of a wavelet image; a header that is not a JPEG 2000 codestream disconnects.
 */
class KduHeaderCompleteTask implements StreamingImageTask {

    private final WaveletClient mClient;
    private final KduIncomingStreamingImage mStreamingImage;
    private final String mSourceObject;

    public KduHeaderCompleteTask(WaveletClient client, KduIncomingStreamingImage streamingImage, String sourceObject) {
        mClient = client;
        mStreamingImage = streamingImage;
        mSourceObject = sourceObject;
    }

    public IncomingStreamingImage getImage() {
        return mStreamingImage;
    }

    /**
     * The task carries no bytes, so its size is zero.
     */
    public long getSize() {
        return 0;
    }

    public void execute() {
        if (!mStreamingImage.setHeaderComplete()) {
            StreamingImageException error = new StreamingImageException("Invalid wavelet header for "
                    + mStreamingImage.getImageId());
            mClient.error("Caught exception - disconnecting: " + error, error);
            mClient.setDisconnectMessage(Message.createDisconnectMessage(mSourceObject, 2, error));
        }
    }
}
