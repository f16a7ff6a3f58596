/*
 * Asks a series reader to load one view's active image ids, at a priority set by the view's focus
 * and selection. It can also withdraw that request by scheduling an empty set. load goes ahead
 * only while the readiness filter is enabled. While this request is enabled, load also needs at
 * least one image id still unloaded. Disabling the request triggers an immediate load attempt.
 */
package Viewer.Gui.ViewingArea;

import Viewer.Imaging.Dataset.ActiveImageManager.ActiveImagePriority;
import Viewer.Imaging.Dataset.SeriesReader;

import com.syrobex.lib.imaging.ImageId;

import java.util.Collections;
import java.util.List;

public class ActiveImageRequest {

    ActiveImageRequest(ImageRequestSource imageSource, ImageReadiness filter, SeriesReader loader) {
        this.imageSource = imageSource;
        this.filter = filter;
        this.loader = loader;
    }
    
    public void setEnabled(boolean newOne) {
        enabled = newOne;
        if(!enabled) {
            load();
        }
    }
    
    public void load() {
        if(!filter.isEnabled()) {
            return;
        }
        if(!allLoaded()) {
            return;
        }
        
        loader.scheduleImages(this, imageSource.getActiveIds(), priorityOf(imageSource), true);
    }

    /**
     * Focused views get a FOCUSED_ priority and selected views a SELECTED one; for example,
     * focused but not selected gives FOCUSED_NORMAL, and neither gives NORMAL.
     */
    static ActiveImagePriority priorityOf(ImageRequestSource imageSource) {
        ActiveImagePriority priority = ActiveImagePriority.NORMAL;
        if(imageSource.isFocused()) {
            priority = imageSource.isSelected() ? ActiveImagePriority.FOCUSED_SELECTED : ActiveImagePriority.FOCUSED_NORMAL;
        } else {
            priority = imageSource.isSelected() ? ActiveImagePriority.SELECTED : ActiveImagePriority.NORMAL;
        }
        return priority;
    }
    
    /**
     * Returns true when disabled or when any id is unloaded; returns false only when enabled and
     * every id is loaded, which includes an empty id list.
     */
    private boolean allLoaded() {
        if(!enabled) return true;
        for(ImageId id : (List<ImageId>)imageSource.getImageIds()) {
            if(!filter.isLoaded(id)) return true;
        }
        return false;
    }
    
    public void releaseIfUnneeded() {
        if(!allLoaded()) {
            release();
        }
    }
    
    private void release() {
        loader.scheduleImages(this, Collections.emptySet(), ActiveImagePriority.NORMAL, false);
    }
    
    public void dispose() {
        release();
        loader.getActiveImageManager().unregister(this);
    }
    
    private final ImageRequestSource imageSource;
    private final ImageReadiness filter;
    private final SeriesReader loader;
    private volatile boolean enabled = true;
}
