/*
 * Pairs an image id with a request distance so the streaming loader can carry both together.
 */
package Viewer.Imaging.Dataset;

import com.syrobex.lib.imaging.ImageId;

public class ImageRequestKey {
    private final ImageId imageId;
    private final int distance;

    ImageRequestKey(ImageId imageId, int distance) {
        this.imageId = imageId;
        this.distance = distance;
    }

    ImageId getImageId() {
        return this.imageId;
    }

    int getDistance() {
        return this.distance;
    }

    /**
     * Equality and hash use only the image id. Two keys for the same image with different
     * distances therefore count as the same key, for example in a map or set.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof ImageRequestKey)) {
            return false;
        }
        ImageRequestKey rhs = (ImageRequestKey)obj;
        return this.imageId.equals(rhs.imageId);
    }

    public int hashCode() {
        return this.imageId.hashCode();
    }

    public String toString() {
        return this.getClass().getName() + ": " + this.imageId + "(" + this.distance + ")";
    }
}
