/*
 * Base slice handler. When an updated image id is null or equals the normalized id of the image
 * that is shown, it marks the source image as modified and rebuilds the thumbnail, and it ignores
 * any other id. A refresh only republishes the provider settings.
 */
package MelvaVo;

import com.syrobex.lib.imaging.ImageId;

class ThumbnailSliceHandler implements SliceChangeHandler {
    final ThumbnailBuilder owner;

    ThumbnailSliceHandler(ThumbnailBuilder owner) {
        this.owner = owner;
    }

    @Override
    public void onImageChanged(ImageId currentImageId) {
        if (!isStale(currentImageId)) {
            return;
        }
        owner.sliceDisplay.markSourceImageModified();
        owner.refreshThumbnail();
    }

    private boolean isStale(ImageId candidate) {
        return (candidate == null) || (candidate.equals(currentImageId()));
    }

    /**
     * Returns null when no valid image is shown, so in that case only a null update passes the
     * check.
     */
    private ImageId currentImageId() {
        if (!owner.sliceDisplay.hasValidImage()) {
            return null;
        }
        ImageId current = owner.sliceDisplay.getCurrentImageId();
        return owner.sliceDisplay.getActiveDatasetView().normalizeImageId(current);
    }

    @Override
    public void onRefresh() {
        owner.updateThumbnail();
    }
}
