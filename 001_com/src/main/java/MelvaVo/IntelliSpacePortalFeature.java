package MelvaVo;

import Viewer.Feature.FrameExtender;
import Viewer.Feature.ViewerFeature;
import Viewer.Gui.Mainframe.ViewerFrame2;
import Viewer.Session.ViewerSession;

/**
 * Launcher feature of the IntelliSpace Portal plug-in. Its settings (PacsSettings: the plug-in
 * path and the PACS device name) live under the launch path; the frame extender comes from the
 * version facade the settings deliver.
 */
public class IntelliSpacePortalFeature extends ThirdPartyLauncherFeature {
    static final String NAME = "IntelliSpacePortal";

    public IntelliSpacePortalFeature() {
        super(NAME);
    }

    @Override
    public String getName() {
        return "IntelliSpace Portal";
    }

    @Override
    public String[] getPropertyKeys() {
        return new String[] {APPLICATION_PATH_KEY, PacsSettings.PACS_NAME_KEY};
    }

    @Override
    public ViewerFeature createFeature(ViewerSession session) {
        return new PacsSettings(getLaunchPath(), session, getName());
    }

    @Override
    protected FrameExtender createDefaultFrameExtender(VersionedFeature feature, ViewerFrame2 frame) {
        // Without a version facade this integration adds nothing to the frame.
        return null;
    }
}
