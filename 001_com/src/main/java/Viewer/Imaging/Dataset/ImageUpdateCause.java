/*
 * Labels image update events with a reason, either one of the three shared constants or a new
 * instance. Causes compare by identity, since equals is not overridden.
 */
package Viewer.Imaging.Dataset;

public final class ImageUpdateCause {
    public static final ImageUpdateCause UNKNOWN = new ImageUpdateCause("Unknown");
    public static final ImageUpdateCause IMAGE_QUALITY_REQUEST = new ImageUpdateCause("Image Quality Request");
    public static final ImageUpdateCause IMAGE_QUALITY_REACHED = new ImageUpdateCause("Image Quality Reached");
    private final String description;

    public ImageUpdateCause(String description) {
        this.description = description;
    }

    public String toString() {
        return this.description;
    }
}
