package MelvaVo;

/**
 * Launcher feature of the IRD RIS integration.
 */
public class IrdRisFeature extends ExternalViewerLauncherFeature {
    static final String NAME = "IRDRIS";

    public IrdRisFeature() {
        super(NAME, "IRD RIS Integration");
    }
}
