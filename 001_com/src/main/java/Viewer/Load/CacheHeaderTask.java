/*
 * Runnable that calls the owner's cacheHeader for one image ID, scheduled with a release task for
 * images not yet cached.
 */
package Viewer.Load;

import com.syrobex.lib.imaging.ImageId;

class CacheHeaderTask implements Runnable {

    final ImageCacheUpdater owner;
    final ImageId imageId;

    CacheHeaderTask(ImageCacheUpdater owner, ImageId imageId) {
        this.owner = owner;
        this.imageId = imageId;
    }

    @Override
    public void run() {
        owner.cacheHeader(imageId);
    }
}
