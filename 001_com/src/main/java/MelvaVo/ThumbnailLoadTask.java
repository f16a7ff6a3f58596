package MelvaVo;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.syrobex.viewer.thumbnails.provider.ThumbnailImage;

class ThumbnailLoadTask implements Runnable {
    final ThumbnailImage thumbnail;
    final ImmutableList keyImages;
    final ThumbnailImageReceiver owner;

    ThumbnailLoadTask(ThumbnailImageReceiver owner, ThumbnailImage thumbnail, ImmutableList keyImages) {
        this.owner = owner;
        this.thumbnail = thumbnail;
        this.keyImages = keyImages;
    }

    @Override
    public void run() {
        owner.deliver(thumbnail, keyImages);
        // Assumes a load is pending. If the current index moved while it ran, the indexes differ
        // and the thumbnail of the new index is requested.
        int lastId = ((Integer) owner.loader.pendingIndex.get()).intValue();
        owner.loader.pendingIndex = Optional.absent();
        if (lastId != owner.loader.currentIndex)
            owner.loader.rejectThumbnailRequest();
    }
}
