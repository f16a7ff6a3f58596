package MelvaVo;

/**
 * Launcher feature of the Soft Informatique integration.
 */
public class SoftInformatiqueFeature extends ExternalViewerLauncherFeature {
    static final String NAME = "SoftInformatique";

    public SoftInformatiqueFeature() {
        super(NAME, "Soft Informatique Integration");
    }
}
