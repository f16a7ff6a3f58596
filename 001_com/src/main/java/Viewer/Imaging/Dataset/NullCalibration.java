/*
 * A singleton calibration store for images that cannot be calibrated. Every read gives factor 1
 * and no stored value, removal does nothing, and setting a factor throws IllegalStateException.
 */
package Viewer.Imaging.Dataset;

import com.syrobex.lib.imaging.ImageId;

public class NullCalibration implements ImageValueStore {
    private static final ImageValueStore INSTANCE = new NullCalibration();
    
    public static ImageValueStore getInstance() {
        return INSTANCE;
    }
    
    /**
     * The private constructor keeps INSTANCE as the only object.
     */
    private NullCalibration() {}

    @Override
    public void setCalibrationFactor(ImageId imageId, double factor) {
        throw new IllegalStateException("Image cannot be calibrated");
    }

    @Override
    public double getCalibrationFactor(ImageId imageId) {
        return 1.0;
    }

    @Override
    public boolean hasCalibrationFactor(ImageId imageId) {
        return false;
    }

    @Override
    public void removeCalibrationFactor(ImageId imageId) {
    }
}
