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
        // Assumes a request is pending. If another one arrived during delivery, the ids differ and
        // a new refresh is requested.
        int lastId = ((Integer) owner.loader.pendingRequestId.get()).intValue();
        owner.loader.pendingRequestId = Optional.absent();
        if (lastId != owner.loader.lastRequestId)
            owner.loader.requestRefresh();
    }
}
