package MelvaVo;

/**
 * Launcher feature of the Artefact integration.
 */
public class ArtefactFeature extends ExternalViewerLauncherFeature {
    static final String NAME = "Artefact";

    public ArtefactFeature() {
        super(NAME, "Artefact Integration");
    }
}
