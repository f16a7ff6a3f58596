/*
 * Executor task that marks a Kakadu streaming image as complete; it carries no data, so its size
 * is zero.
 */
package com.syrobex.lib.waveletclient;

class ImageCompleteTask implements StreamingImageTask {

    private final KduIncomingStreamingImage mStreamingImage;

    public ImageCompleteTask(KduIncomingStreamingImage streamingImage) {
        mStreamingImage = streamingImage;
    }

    @Override
    public IncomingStreamingImage getImage() {
        return mStreamingImage;
    }

    @Override
    public long getSize() {
        return 0;
    }

    @Override
    public void execute() {
        mStreamingImage.setImageComplete();
    }
}
