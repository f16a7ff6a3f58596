/*
 * Version factory whose monitor methods accept every feature, report it ready and ignore
 * configuration calls. It creates QiVueUrl handlers and wraps a fresh one in an ActionProvider for
 * each frame extender. Its preference page is built from the session's PeerVueSettings handler and
 * the given handler, which must be a QiVueAction.
 */
package MelvaVo;

import Viewer.Feature.FrameExtender;

public class ViewerFeatureFactory implements PeerVueMonitor {
    public boolean canUse(PeerVueSettings feature) {
        return true;
    }

    public void register(PeerVueSettings feature) {
    }

    public void configure(String key, String value) {
    }

    public void reset(String key) {
    }

    public boolean isReady(PeerVueSettings feature) {
        return true;
    }

    public FrameExtender createFrameExtender(VersionedFeature feature, Viewer.Gui.Mainframe.ViewingFrame frame) {
        QiVueUrl handler = (QiVueUrl)this.createHandler(feature, frame);
        return new ActionProvider(frame, handler);
    }

    public LaunchHandler createHandler(VersionedFeature feature, Viewer.Gui.Mainframe.ViewingFrame frame) {
        return new QiVueUrl((PeerVueSettings)feature, frame);
    }

    public Viewer.Preferences.PreferencePanel createPreferences(Viewer.Session.ViewerSession session, LaunchHandler handler) {
        return new TraumaCadPreferencesPage(session, (ServerUrlSettings)session.findFeatureHandler(PeerVueSettings.class), (QiVueAction)handler);
    }
}
