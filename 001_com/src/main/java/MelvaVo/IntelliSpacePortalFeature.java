package MelvaVo;

import Viewer.Feature.FrameExtender;
import Viewer.Feature.ViewerFeature;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewerSession;

import com.google.common.collect.ImmutableList;

/**
 * Launcher feature of the IntelliSpace Portal plug-in. Its settings (PacsSettings: the plug-in
 * path and the PACS device name) live under the launch path; each frame gets the launch action and
 * its preference page.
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
    protected FrameExtender createDefaultFrameExtender(VersionedFeature feature, ViewingFrame frame) {
        final PacsSettings settings = (PacsSettings) feature;
        final IntelliSpacePortalAction action = new IntelliSpacePortalAction(frame, settings);
        return new HandlerFrameExtender(frame, action) {
            @Override
            public ImmutableList getDefaultItems() {
                return ImmutableList.of(new PacsSettingsPage(settings.getSession(), settings, action, getName()));
            }
        };
    }
}
