package MelvaVo;

import Viewer.Feature.FrameExtender;
import Viewer.Feature.ViewerFeature;
import Viewer.Gui.Mainframe.ViewerFrame2;
import Viewer.Session.ViewerSession;

/**
 * Launcher feature of an external application integration. Its settings (the application path) live under the
 * launch path; the frame extender comes from the version facade the settings deliver.
 */
public abstract class ExternalViewerLauncherFeature extends ThirdPartyLauncherFeature {
    private final String displayName;

    protected ExternalViewerLauncherFeature(String name, String displayName) {
        super(name);
        this.displayName = displayName;
    }

    @Override
    public String getName() {
        return displayName;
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
