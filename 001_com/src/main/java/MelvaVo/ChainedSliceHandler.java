/*
 * Slice handler placed in front of another for filtered datasets. On an image change it copies
 * that id's key image snapshot from the key image series into the displayed dataset, then passes
 * the id on. This way the next handler renders the updated content. Refresh calls go straight
 * through.
 */
package MelvaVo;

import Viewer.KeyImage.KeyImageSeries;

import com.syrobex.lib.imaging.ImageId;

class ChainedSliceHandler implements SliceChangeHandler {
    final ThumbnailBuilder owner;
    final SliceChangeHandler next;

    ChainedSliceHandler(ThumbnailBuilder owner, SliceChangeHandler next) {
        this.owner = owner;
        this.next = next;
    }

    @Override
    public void onImageChanged(ImageId imageId) {
        KeyImageSeries dataset = (KeyImageSeries) owner.getDataset();
        owner.sliceDisplay.getDisplayedDataset().applyKeyImage(imageId, dataset.getImage(imageId));
        next.onImageChanged(imageId);
    }

    @Override
    public void onRefresh() {
        next.onRefresh();
    }
}
