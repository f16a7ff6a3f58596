/*
 * Turns off its box indicator when the view model's layer index is 2 and otherwise uses the
 * inherited applicability rule.
 */
package Viewer.Imaging.SliceDisplay;

import Viewer.Imaging.SliceDisplay.RenderableOverlay.BoxIndicator;

final class HiddenStateFilter extends BoxIndicator {
    @Override
    public boolean isApplicable(Overlay overlay) {
        if (overlay.getViewModel().getLayerIndex() == 2) {
            return false;
        } else {
            return super.isApplicable(overlay);
        }
    }
}
