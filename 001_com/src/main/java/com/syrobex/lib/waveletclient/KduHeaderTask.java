package com.syrobex.lib.waveletclient;

import java.util.Arrays;

/**
 * A chunk of header data for a wavelet image. The valid bytes are copied, since the message buffer is reused.
 */
class KduHeaderTask implements StreamingImageTask {

    private final KduIncomingStreamingImage mStreamingImage;
    private final byte[] mData;

    public KduHeaderTask(WaveletClient client, KduIncomingStreamingImage streamingImage, byte[] buffer, int length,
            String sourceObject) {
        mStreamingImage = streamingImage;
        mData = Arrays.copyOf(buffer, length);
    }

    public IncomingStreamingImage getImage() {
        return mStreamingImage;
    }

    public long getSize() {
        return mData.length;
    }

    public void execute() {
        mStreamingImage.addHeaderData(mData, mData.length);
    }
}
