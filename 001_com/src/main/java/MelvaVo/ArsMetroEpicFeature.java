/*
 * Integrates a launcher feature into each session: createFeature builds an EpicFeature for the
 * session, and viewer-type frames get an EpicFrameExtender bound to that settings object.
 * configureSettings runs the parent's copying first and then adds the output file path to the
 * preference node under the launch path.
 */
package MelvaVo;

import Viewer.Feature.FrameExtender;
import Viewer.Feature.FrameExtender.FrameType;
import Viewer.Feature.ViewerFeature;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewerSession;

import java.util.Map;

/* Ars Metro Epic integration feature. */
public class ArsMetroEpicFeature extends ThirdPartyLauncherFeature {
    private static final String FEATURE_NAME = "ArsMetroEpic";
    private static final String OUTPUT_FILE_PATH = "outputFilePath";

    public ArsMetroEpicFeature() {
        super(FEATURE_NAME);
    }

    @Override
    public String getName() {
        return "Ars Metro Epic Integration";
    }

    @Override
    protected FrameExtender createDefaultFrameExtender(VersionedFeature settings, ViewingFrame mainFrame) {
        // Frames of any other type get null instead of an extender.
        if (mainFrame.getFrameType() != FrameType.VIEWER) {
            return null;
        }
        // The cast needs settings to be an EpicFeature; createFeature above returns exactly that
        // type.
        return new EpicFrameExtender(mainFrame.getSession(), (EpicFeature) settings);
    }

    @Override
    public ViewerFeature createFeature(ViewerSession session) {
        return new EpicFeature(session, this);
    }

    @Override
    public void configureSettings(PreferenceNode preferences, Map settings) {
        super.configureSettings(preferences, settings);
        PreferenceNode node = preferences.getNode(getLaunchPath());
        // The lookup key is the config name, a hyphen and the property; a config name X reads
        // X-outputFilePath.
        setPropertyIfPresent(node, OUTPUT_FILE_PATH, settings.get(getConfigName() + "-" + OUTPUT_FILE_PATH));
    }
}
