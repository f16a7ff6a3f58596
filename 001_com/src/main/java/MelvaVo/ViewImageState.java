/*
 * Immutable snapshot of one image view's state for display and comparison. One constructor makes a
 * placeholder from a series UID alone, with every flag false and no image id. The other reads
 * focus, series presence and series identity from an ImageView and takes the image id, series UID
 * and ROI flag from an ImageInfo. equals and hashCode use all six fields, so two snapshots match
 * only when every one of them agrees.
 */
package MelvaVo;

import Viewer.Gui.ViewingArea.ImageView;

import com.syrobex.lib.imaging.ImageId;

class ViewImageState
        implements
        ImageState {

    private final String label;
    private final boolean validData;
    private final boolean selected;
    private final boolean roiComplete;
    private final boolean referencedSeries;
    private final ImageId imageId;

    /**
     * Placeholder state: the series UID becomes the label, and toString reports invalid data and
     * no imageId.
     */
    public ViewImageState(String seriesUid) {
        this.label = seriesUid;
        this.validData = false;
        this.selected = false;
        this.roiComplete = false;
        this.referencedSeries = false;
        this.imageId = null;
    }

    /**
     * The info is expected to describe the same view; the label comes from its series UID, not
     * from the view.
     */
    public ViewImageState(ImageView source, ImageInfo info) {
        this.selected = source.isFocused();
        this.validData = readValidData(source);
        this.referencedSeries = isReferencedSeries(source);
        this.imageId = info.getImageId();
        this.label = info.getSeriesUid();
        this.roiComplete = info.isRoiComplete();
    }

    private static boolean readValidData(ImageView source) {
        return source.getSliceDisplay().hasSeries();
    }

    /**
     * The test uses reference identity: the flag is true when the displayed series is a different
     * object from the view's dataset.
     */
    private static boolean isReferencedSeries(ImageView source) {
        return source.getSliceDisplay().getCurrentSeries() != source.getDataset();
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public boolean isRoiComplete() {
        return roiComplete;
    }

    @Override
    public ImageId getImageId() {
        return imageId;
    }

    /**
     * Empty parts still add their separating spaces. For example, label "S1" with valid data, no
     * image id and no other flags gives "S1[ (valid data) (no imageId)   ]".
     */
    @Override
    public String toString() {
        String result = "";
        String validM = validData ? "(valid data)" : "(invalid data)";
        String imageIdM = imageId != null ? "(imageId:" + imageId.getSeriesHeaderIndex()
                + ")" : "(no imageId)";
        String selectM = selected ? "(selected) " : "";
        String roiCompleteM = roiComplete ? "(ROI complete)" : "";
        String referenceM = referencedSeries ? "(referenced series)" : "";
        result = label + "[ " + validM + " " + imageIdM + " " + roiCompleteM + " " + selectM + " "
                + referenceM + "]";
        return result;
    }

    /**
     * 1231 and 1237 are the values Boolean.hashCode returns for true and false; a null label or
     * image id adds 0.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (validData ? 1231 : 1237);
        result = prime * result + ((imageId == null) ? 0 : imageId.hashCode());
        result = prime * result + (roiComplete ? 1231 : 1237);
        result = prime * result + (referencedSeries ? 1231 : 1237);
        result = prime * result + (selected ? 1231 : 1237);
        result = prime * result + ((label == null) ? 0 : label.hashCode());
        return result;
    }

    /**
     * The classes must match exactly, so an instance of a subclass never equals a ViewImageState.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        ViewImageState other = (ViewImageState) obj;

        if (validData != other.validData)
            return false;

        if (imageId == null) {
            if (other.imageId != null)
                return false;
        } else if (!imageId.equals(other.imageId))
            return false;

        if (roiComplete != other.roiComplete)
            return false;

        if (referencedSeries != other.referencedSeries)
            return false;

        if (selected != other.selected)
            return false;
        if (label == null) {
            if (other.label != null)
                return false;
        } else if (!label.equals(other.label))
            return false;
        return true;
    }

}
