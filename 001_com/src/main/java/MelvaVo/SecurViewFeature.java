/*
 * Feature descriptor for SecurView. It creates one SecurViewSession per viewer session, passing
 * the launch path as that session's preference node key. Its frame extender is built from the
 * session handler already registered for this feature. It exposes the preference keys for the
 * output path and the output file name.
 */
package MelvaVo;

import Viewer.Feature.FeatureException;
import Viewer.Feature.FrameExtender;
import Viewer.Feature.ViewerFeature;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewerSession;

public class SecurViewFeature extends ThirdPartyLauncherFeature {
    static final String FEATURE_NAME = "SecurView";
    static final String DISPLAY_NAME = "SecurView";

    static final String OUTPUT_PATH_KEY = "outputFilePath";

    static final String OUTPUT_NAME_KEY = "outputFileName";

    static final int DROP_INTERVAL_MILLIS = 2000;

    public SecurViewFeature() {
        super("SecurView");
    }

    @Override
    public String getName() {
        return "SecurView";
    }

    @Override
    protected FrameExtender createDefaultFrameExtender(VersionedFeature parent,
        ViewingFrame mainFrame) {
        // The cast relies on the handler registered for this feature being the SecurViewSession
        // that createFeature returned.
        SecurViewSession session = (SecurViewSession) mainFrame.getSession().getFeatureHandler(this);
        return new SecurViewFrameExtender(mainFrame, session);
    }

    @Override
    public String[] getPropertyKeys() {
        return new String[] { "outputFilePath", "outputFileName" };
    }

    @Override
    public ViewerFeature createFeature(ViewerSession session) throws FeatureException {
        try {
            return new SecurViewSession(session, getName(), getLaunchPath());
        } catch (Exception e) {
            throw new FeatureException("SecureView failed to initialize ", e);
        }
    }
}
