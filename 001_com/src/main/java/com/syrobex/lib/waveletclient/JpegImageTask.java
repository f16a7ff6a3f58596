/*
 * Executor task that hands one chunk of JPEG data to its streaming image. The chunk is copied when
 * the task is built, so later changes to the caller's array do not affect the data delivered. The
 * task's size is the chunk's length in bytes.
 */
package com.syrobex.lib.waveletclient;

import java.util.Arrays;

class JpegImageTask implements StreamingImageTask {

    private final JpegIncomingStreamingImage mStreamingImage;
    private final byte[] mBuffer;

    public JpegImageTask(JpegIncomingStreamingImage streamingImage, byte[] buffer) {
        mStreamingImage = streamingImage;
        mBuffer = Arrays.copyOf(buffer, buffer.length);
    }

    @Override
    public IncomingStreamingImage getImage() {
        return mStreamingImage;
    }

    @Override
    public long getSize() {
        return mBuffer.length;
    }

    @Override
    public void execute() {
        mStreamingImage.transferData(mBuffer);
    }

}
