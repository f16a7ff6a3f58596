/*
 * Adapter for commons-collections that wraps each OverlayDescriptor in a TextOverlayItem bound to
 * one overlay.
 */
package Viewer.Imaging.SliceDisplay;

import org.apache.commons.collections.Transformer;

class OverlayItemTransformer implements Transformer {
    final Overlay overlay;

    OverlayItemTransformer(Overlay overlay) {
        this.overlay = overlay;
    }

    @Override
    public Object transform(final Object input) {
        return new TextOverlayItem(overlay, (OverlayDescriptor) input);
    }
}
