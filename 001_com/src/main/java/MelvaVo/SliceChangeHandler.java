package MelvaVo;

import com.syrobex.lib.imaging.ImageId;

/**
 * Receives the image updates of the dataset shown in a thumbnail.
 */
public interface SliceChangeHandler {

    /**
     * Called when an image of the dataset has been updated.
     */
    public void onImageChanged(ImageId imageId);

    /**
     * Called when the thumbnail should be refreshed as a whole.
     */
    public void onRefresh();
}
