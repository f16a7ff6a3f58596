package Viewer.Imaging.Dataset;

import com.syrobex.lib.imaging.ImageId;

/**
 * <p>Implements a store for double values keyed by image id.</p>
 */
public interface ImageValueStore
{
    /** <p>Associates a double value to the given imageId.</p> */
    void setCalibrationFactor(ImageId imageId, double scale);

    /** <p>Retrieves a double value associated with imageId.</p> */
    double getCalibrationFactor(ImageId imageId);

    /** <p>Returns true if imageId contains a double value.</p> */
    boolean hasCalibrationFactor(ImageId imageId);

    /** <p>Removes a double value associated with imageId.</p> */
    void removeCalibrationFactor(ImageId imageId);
}
