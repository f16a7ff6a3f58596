package MelvaVo;

import Viewer.Feature.FrameExtender;
import Viewer.Feature.ViewerFeature;
import Viewer.Gui.Mainframe.ViewerFrame2;
import Viewer.Session.ViewerSession;

/**
 * Launcher feature of the GE AW integration. Its settings (GeAwFeature2) live under the launch
 * path and track the sessions one GeAwLauncher opens.
 */
public class GeAwFeature extends ThirdPartyLauncherFeature {
    static final String NAME = "GEAW";

    public GeAwFeature() {
        super(NAME);
    }

    @Override
    public String getName() {
        return "GE AW";
    }

    @Override
    public String[] getPropertyKeys() {
        return new String[] {GeAwFeature2.applicationPathKey, GeAwFeature2.pacsServerKey, GeAwFeature2.geAwServerKey};
    }

    @Override
    public ViewerFeature createFeature(ViewerSession session) {
        return new GeAwFeature2(getLaunchPath(), session, new GeAwLauncher(), getConfigName());
    }

    @Override
    protected FrameExtender createDefaultFrameExtender(VersionedFeature feature, ViewerFrame2 frame) {
        return new GeAwFrameExtender(getName(), frame, (GeAwFeature2) feature);
    }
}
