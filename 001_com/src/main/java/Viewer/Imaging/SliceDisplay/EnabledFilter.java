/*
 * Applies its overlay character only while the overlay's display mode reports enabled, checked
 * again on every call.
 */
package Viewer.Imaging.SliceDisplay;

import Viewer.Imaging.SliceDisplay.RenderableOverlay.CharacterOverlay;

final class EnabledFilter extends CharacterOverlay {
    EnabledFilter(String label) {
        super(label);
    }

    @Override
    public boolean isApplicable(Overlay overlay) {
        return overlay.getDisplayMode().isEnabled();
    }
}
