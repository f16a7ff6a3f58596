package MelvaVo;

/**
 * Launcher feature of the Hermes viewer integration.
 */
public class HermesViewerFeature extends ExternalViewerLauncherFeature {
    static final String NAME = "HermesViewer";

    public HermesViewerFeature() {
        super(NAME, "Hermes Viewer");
    }
}
