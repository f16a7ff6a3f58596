package MelvaVo;

import Viewer.Feature.FrameExtender;
import Viewer.Feature.ViewerFeature;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewerSession;

/**
 * Launcher feature of the GE AW integration. Its settings (GeAwSettings) live under the launch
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
        return new String[] {GeAwSettings.applicationPathKey, GeAwSettings.pacsServerKey, GeAwSettings.geAwServerKey};
    }

    @Override
    public ViewerFeature createFeature(ViewerSession session) {
        return new GeAwSettings(getLaunchPath(), session, new GeAwLauncher(), getConfigName());
    }

    @Override
    protected FrameExtender createDefaultFrameExtender(VersionedFeature feature, ViewingFrame frame) {
        return new GeAwFrameExtender(getName(), frame, (GeAwSettings) feature);
    }
}
