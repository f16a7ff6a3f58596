/*
 * Event reporting a quality status for one image of one series, identified by series UID and
 * ImageId. The UID and the image id must be non-null, while status is stored unchecked and may be
 * null.
 */
package Viewer.Event;

import com.google.common.base.Preconditions;
import com.syrobex.lib.imaging.ImageId;

import java.util.EventObject;

public class ImageQualityEvent extends EventObject
{
    private final String seriesUid;
    private final ImageId imageId;
    private final ImageQualityStatus status;

    public ImageQualityEvent(Object source, String seriesUid, ImageId imageId, ImageQualityStatus status)
    {
        super(source);
        // Guava's checkNotNull throws NullPointerException here, so a missing UID or image id
        // fails at construction rather than later in a listener.
        this.seriesUid = Preconditions.checkNotNull(seriesUid);
        this.imageId = Preconditions.checkNotNull(imageId);
        this.status = status;
    }

    public String getSeriesUid()
    {
        return seriesUid;
    }

    public ImageQualityStatus getStatus()
    {
        return status;
    }

    public ImageId getImageId()
    {
        return imageId;
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("ImageQualityEvent seriesUid=[").append(seriesUid).append("] ");
        sb.append("imageId=[").append(imageId).append("] ");
        sb.append("status=[").append(status).append("]");
        return sb.toString();
    }
}
