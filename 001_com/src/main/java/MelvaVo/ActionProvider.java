package MelvaVo;

import com.google.common.collect.ImmutableList;

/**
 * Offers the current qiVue version's preference panel as this frame's pane in the viewer's
 * preferences.
 */
public class ActionProvider extends HandlerFrameExtender {
    public ActionProvider(Viewer.Gui.Mainframe.ViewingFrame frame, QiVueAction handler) {
        super(frame, handler);
    }

    @Override
    public ImmutableList getDefaultItems() {
        Viewer.Session.ViewerSession session = this.getSession();
        PeerVueSettings feature = (PeerVueSettings)session.findFeatureHandler(PeerVueSettings.class);
        // Fails if no PeerVue feature version is registered for the current version number.
        return ImmutableList.of(feature.getCurrentVersion().createPreferences(session, this.getHandler()));
    }
}
