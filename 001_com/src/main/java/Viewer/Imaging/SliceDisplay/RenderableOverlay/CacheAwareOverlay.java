package Viewer.Imaging.SliceDisplay.RenderableOverlay;

import Viewer.Imaging.SliceDisplay.Overlay;

/**
 * An overlay that notifies (by means of {@code hasChanged}) when
 * the cached image data is no longer valid
 */
public interface CacheAwareOverlay extends OverlayRenderable{

    /**
     * Determines if the overlay passed is different than the one that last
     * populated this cached object.
     *
     * @return True if the overlay is different than the one used previously
     */
    boolean hasChanged(Overlay overlay);
}
