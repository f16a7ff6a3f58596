package MelvaVo;

/**
 * Launcher feature of the InteleRIS integration.
 */
public class InteleRisFeature extends ExternalViewerLauncherFeature {
    static final String NAME = "InteleRIS";

    public InteleRisFeature() {
        super(NAME, "InteleRIS Integration");
    }
}
