package Viewer.Event;

/**
 * Status types for the ImageQualityEvent.
 */
public final class ImageQualityStatus
{

    /**
     * Shared instances; a new status made through the public constructor is a different object,
     * even with the same text.
     */
    public static final ImageQualityStatus REQUEST = new ImageQualityStatus("Image Quality Request");
    public static final ImageQualityStatus REACHED = new ImageQualityStatus("Image Quality Reached");

    private String description;

    public ImageQualityStatus(String desc)
    {
        this.description = desc;
    }

    /**
     * True for the shared REACHED status: the image is at the quality that was requested.
     */
    public boolean isRequestedQuality()
    {
        return this == REACHED;
    }

    @Override
    public String toString()
    {
        return description;
    }
}
