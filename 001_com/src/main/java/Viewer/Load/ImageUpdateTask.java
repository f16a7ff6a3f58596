/*
 * Runnable that releases one VolumeImageBuffer when run; ImageCacheUpdater schedules it alongside
 * the header task for uncached images.
 */
package Viewer.Load;

import Viewer.Imaging.Dataset.VolumeImageBuffer;

class ImageUpdateTask implements Runnable {

    final VolumeImageBuffer image;
    final ImageCacheUpdater owner;

    ImageUpdateTask(ImageCacheUpdater owner, VolumeImageBuffer image) {
        this.owner = owner;
        this.image = image;
    }

    @Override
    public void run() {
        image.release();
    }
}
