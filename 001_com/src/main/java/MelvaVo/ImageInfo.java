/*
 * Read-only view of an image: its series UID, image id and ROI completion flag.
 */
package MelvaVo;

import com.syrobex.lib.imaging.ImageId;

public interface ImageInfo {

    String getSeriesUid();

    boolean isRoiComplete();

    ImageId getImageId();
}
