package MelvaVo;

/**
 * Launcher feature of the MedInformatix integration.
 */
public class MedInformatixFeature extends ExternalViewerLauncherFeature {
    static final String NAME = "MedInformatix";

    public MedInformatixFeature() {
        super(NAME, "MedInformatix Integration");
    }
}
