/*
 * Keeps a calibration factor per image in a synchronized map. Only positive values are accepted,
 * and images without an entry fall back to 1.
 */
package Viewer.Imaging.Dataset;

import com.syrobex.lib.imaging.ImageId;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class CalibrationFactorMap implements ImageValueStore {
    private final Map factors = Collections.synchronizedMap(new HashMap());
    
    @Override
    public void setCalibrationFactor(ImageId imageId, double factor) {
        // Zero and negative factors throw before anything is stored, so any stored value is
        // strictly positive.
        if (factor <= 0) {
            throw new IllegalArgumentException("Calibration factor must be positive: " + factor);
        }
        factors.put(imageId, new Double(factor));
    }
    
    @Override
    public double getCalibrationFactor(ImageId imageId) {
        Double factor = (Double)factors.get(imageId);
        // An image with no entry reads as 1, the neutral factor, so a caller that needs to tell
        // absence apart must ask hasCalibrationFactor.
        return factor == null ? 1 : factor.doubleValue();
    }
    
    @Override
    public boolean hasCalibrationFactor(ImageId imageId) {
        return factors.containsKey(imageId);
    }
    
    @Override
    public void removeCalibrationFactor(ImageId imageId) {
        factors.remove(imageId);
    }
}
