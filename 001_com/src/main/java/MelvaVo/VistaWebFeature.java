package MelvaVo;

/**
 * Launcher feature of the VistaWeb integration.
 */
public class VistaWebFeature extends ExternalViewerLauncherFeature {
    static final String NAME = "VistaWeb";

    public VistaWebFeature() {
        super(NAME, "VistaWeb Integration");
    }
}
