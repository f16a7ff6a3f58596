package MelvaVo;

/**
 * Launcher feature of the CCMC document viewer integration.
 */
public class CcmcDocViewerFeature extends ExternalViewerLauncherFeature {
    static final String NAME = "CCMCDocViewer";

    public CcmcDocViewerFeature() {
        super(NAME, "CCMC Document Viewer");
    }
}
