package MelvaVo;

import Viewer.Feature.FrameExtender;
import Viewer.Feature.ViewerFeature;
import Viewer.Gui.Mainframe.ViewerFrame2;
import Viewer.Session.ViewerSession;

/**
 * Launcher feature of the VistaWeb integration. Its settings (the application path) live under the launch path;
 * the frame extender comes from the version facade the settings deliver.
 */
public class VistaWebFeature extends ThirdPartyLauncherFeature {
    static final String NAME = "VistaWeb";

    public VistaWebFeature() {
        super(NAME);
    }

    @Override
    public String getName() {
        return "VistaWeb Integration";
    }

    @Override
    public ViewerFeature createFeature(ViewerSession session) {
        return new ExternalViewerSettings(getLaunchPath(), session, getName());
    }

    @Override
    protected FrameExtender createDefaultFrameExtender(VersionedFeature feature, ViewerFrame2 frame) {
        // Without a version facade this integration adds nothing to the frame.
        return null;
    }
}
