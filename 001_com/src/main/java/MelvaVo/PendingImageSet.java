/*
 * Holds the caller's set of image ids without copying it and a fixed finished flag; removeImage
 * removes from that set and reports whether the id was present.
 */
package MelvaVo;

import com.syrobex.lib.imaging.ImageId;

import java.util.Set;

class PendingImageSet {
    private final Set imageIds;
    private final boolean finished;

    PendingImageSet(Set imageIds, boolean finished) {
        this.imageIds = imageIds;
        this.finished = finished;
    }

    final boolean removeImage(ImageId imageId) {
        return imageIds.remove(imageId);
    }

    final boolean isFinished() {
        return finished;
    }
}
