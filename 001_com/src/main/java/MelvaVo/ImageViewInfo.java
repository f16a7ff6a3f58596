/*
 * Captures an ImageView's displayed image id, current series UID and image completeness once, at
 * construction. The getters return those stored values, so later changes to the view are not
 * reflected.
 */
package MelvaVo;

import Viewer.Gui.ViewingArea.ImageView;

import com.syrobex.lib.imaging.ImageId;

public class ImageViewInfo
        implements
        ImageInfo {

    private final String seriesUid;
    private final boolean roiComplete;
    private final ImageId imageId;

    /**
     * The view must already have a slice display with a current series and a dataset, because each
     * read walks those objects.
     */
    public ImageViewInfo(ImageView source) {
        this.imageId = readImageId(source);
        this.seriesUid = readSeriesUid(source);
        this.roiComplete = readRoiComplete(source);
    }

    @Override
    public String getSeriesUid() {
        return seriesUid;
    }

    @Override
    public boolean isRoiComplete() {
        return roiComplete;
    }

    @Override
    public ImageId getImageId() {
        return imageId;
    }

    private static String readSeriesUid(ImageView source) {
        return source.getSliceDisplay().getCurrentSeries().getSeriesInfo().getSeriesInstanceUid();
    }

    private static ImageId readImageId(ImageView source) {
        return source.getDisplayedImageId();
    }

    private static boolean readRoiComplete(ImageView source) {
        // The displayed image id is read again here rather than taken from the field, and then
        // checked for completeness against the view's dataset.
        return source.getDataset().isImageComplete(source.getDisplayedImageId());
    }

}
