/*
 * Keeps one bounding-box result per image id in a map guarded by the object's monitor. The two
 * getters read either the bounds or the selection strategy from the stored result and return null
 * when the image has no entry. The other public methods are aliases that forward to these
 * synchronized methods and so share the same lock.
 */
package Viewer.Imaging.Dataset;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.viewer.dicomstorage.BoundingBoxProcessor.BoundingBoxSelectionStrategyId;
import com.syrobex.viewer.dicomstorage.BoundingBoxResult;

import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Map;

/**
 * The BoundingBoxCache has methods to implement a thread safe cache for per-image bounding boxes.
 */
public class BoundingBoxCache {

    private final Map boundingBoxes;
    
    public BoundingBoxCache() {
        // A plain HashMap, so every access must stay inside a synchronized method of this class.
        this.boundingBoxes = new HashMap();
    }
    
    public synchronized Rectangle getBoundingBox(ImageId imageId) {
        BoundingBoxResult result = (BoundingBoxResult)this.boundingBoxes.get(imageId);
        if (result != null) {
            return result.getBounds();
        }
        return null;
    }
    
    public synchronized BoundingBoxSelectionStrategyId getSelectionStrategy(ImageId imageId) {
        BoundingBoxResult result = (BoundingBoxResult)this.boundingBoxes.get(imageId);
        if (result != null) {
            return result.getStrategyId();
        }
        return null;
    }
    
    public synchronized void putBoundingBox(ImageId imageId, BoundingBoxResult bounds) {
        // Nulls are rejected, so a missing entry is the only way the map lookups return null.
        if (imageId == null || bounds == null)
            throw new IllegalArgumentException("Null argument passed");
        // A second put for the same image replaces the earlier result.
        boundingBoxes.put(imageId, bounds);
    }

    /** Same as {@link #getSelectionStrategy(ImageId)}. */
    public BoundingBoxSelectionStrategyId getStrategyId(ImageId imageId) {
        return getSelectionStrategy(imageId);
    }

    /** Same as {@link #getSelectionStrategy(ImageId)}. */
    public BoundingBoxSelectionStrategyId getValueAt(ImageId imageId) {
        return getSelectionStrategy(imageId);
    }

    /** Same as {@link #putBoundingBox(ImageId, BoundingBoxResult)}. */
    public void setBoundingBox(ImageId imageId, BoundingBoxResult bounds) {
        putBoundingBox(imageId, bounds);
    }

    /** Same as {@link #putBoundingBox(ImageId, BoundingBoxResult)}. */
    public void setBoundingBoxResult(ImageId imageId, BoundingBoxResult bounds) {
        putBoundingBox(imageId, bounds);
    }
}
