/*
 * Adds a preview overlay lister to a viewing frame's view container at construction, passing the
 * fixed priority 700 when registering it.
 */
package MelvaVo;

import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.ViewingFrame;

public class PreviewFrameExtender extends FrameExtender {
    private static final int previewToolPriority = 700;

    PreviewFrameExtender(ViewingFrame w) {
        super(w.getSession());
        w.getViewingAreaContainer().addViewItem(this.createPreviewOverlay(), previewToolPriority);
    }

    private ImageViewLister createPreviewOverlay() {
        return new PreviewOverlayFactory(this);
    }
}
