/*
 * Runnable that runs the owner's loadImage for one image ID, so loading can wait on the local
 * storage worker queue.
 */
package Viewer.Load;

import com.syrobex.lib.imaging.ImageId;

class LoadImageTask implements Runnable {

    final ImageCacheUpdater owner;
    final ImageId imageId;

    LoadImageTask(ImageCacheUpdater owner, ImageId imageId) {
        this.owner = owner;
        this.imageId = imageId;
    }

    @Override
    public void run() {
        owner.loadImage(imageId);
    }
}
