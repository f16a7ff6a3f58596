/*
 * Supplies, for each image view it is asked about, a one-element list holding a new
 * OverlayRenderer for that view; the owning extender is only stored.
 */
package MelvaVo;

import Viewer.Gui.ViewingArea.ImageView;

import java.util.Collections;
import java.util.List;

class PreviewOverlayFactory implements ImageViewLister {
    final PreviewFrameExtender owner;

    PreviewOverlayFactory(PreviewFrameExtender b) {
        owner = b;
    }

    @Override
    public List listImages(ImageView view) {
        OverlayRenderer layer = new OverlayRenderer(view);
        return Collections.singletonList(layer);
    }
}
