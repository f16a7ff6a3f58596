package Viewer.Load;

import Viewer.Imaging.Dataset.ImageEntry;

/**
 * Releases the entry after its header task; owner is stored but not used.
 */
class ImageUpdateTask implements Runnable {

    final ImageEntry image;
    final ImageCacheUpdater owner;

    ImageUpdateTask(ImageCacheUpdater owner, ImageEntry image) {
        this.owner = owner;
        this.image = image;
    }

    @Override
    public void run() {
        image.release();
    }
}
