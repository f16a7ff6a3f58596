/*
 * Factory for the preview overlay feature: it names itself Preview Tool, reports itself disabled,
 * and builds a PreviewFrameExtender only for viewer-type ViewingFrame frames.
 */
package MelvaVo;

import Viewer.Feature.FrameExtender;
import Viewer.Feature.FrameExtender.FrameType;
import Viewer.Feature.FrameExtenderFactory;
import Viewer.Gui.Mainframe.ViewerFrame;
import Viewer.Gui.Mainframe.ViewingFrame;

public class PreviewToolFeature extends FrameExtenderFactory {
    private static final String previewToolName = "Preview Tool";

    @Override
    public FrameExtender createExtender(ViewerFrame c) {
        // Only viewer type ViewingFrame frames get the preview overlay; all others get no
        // extender.
        return c instanceof ViewingFrame && c.getFrameType() == FrameType.VIEWER ? new PreviewFrameExtender((ViewingFrame)c) : null;
    }

    @Override
    public String getName() {
        return previewToolName;
    }

    @Override
    public boolean isEnabled() {
        // Returns false regardless of session or frame state.
        return false;
    }
}
