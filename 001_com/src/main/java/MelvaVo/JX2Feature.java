/*
 * Feature descriptor for JX2. It creates a Jx2Integration for each viewer session and reports the
 * name "JX2 Integration", while the launcher base class receives "JX2". It supplies no frame
 * extender.
 */
package MelvaVo;

import Viewer.Feature.FrameExtender;
import Viewer.Feature.ViewerFeature;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewerSession;

public class JX2Feature extends ThirdPartyLauncherFeature {
    public static final String NAME = "JX2";

    public JX2Feature() {
        super("JX2");
    }

    @Override
    public ViewerFeature createFeature(ViewerSession session) {
        return new Jx2Integration(session, getName());
    }

    @Override
    public String getName() {
        return "JX2 Integration";
    }

    @Override
    protected FrameExtender createDefaultFrameExtender(VersionedFeature feature,
        ViewingFrame mainFrame) {
        return null;
    }
}
