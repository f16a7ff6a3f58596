/*
 * Server-URL settings stored under ResolutionMdLauncher's launch path.
 */
package MelvaVo;

import Viewer.Session.ViewerSession;

public class ResolutionMdFeature extends ServerUrlSettings {
    public ResolutionMdFeature(ViewerSession session, String launcherName) {
        super(session, ResolutionMdLauncher.LAUNCH_PATH, launcherName);
    }
}
